/*
 * Callback that reports a single boolean status when an ad closes.
 */
package com.almevo.sdk.extend.protocols;

public interface AdsClose {

    void OnEvent(boolean status);
}
