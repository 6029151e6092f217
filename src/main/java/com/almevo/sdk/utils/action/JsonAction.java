package com.almevo.sdk.utils.action;

/**
 * Tutorial hand action as read from JSON. No field of it is read yet.
 */
public class JsonAction {
}
