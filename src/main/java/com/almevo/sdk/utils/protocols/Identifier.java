/*
 * Single-method interface that returns an int id.
 */
package com.almevo.sdk.utils.protocols;

@FunctionalInterface
public interface Identifier {
    int id();
}
