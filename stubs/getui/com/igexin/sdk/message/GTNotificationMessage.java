package com.igexin.sdk.message;

/**
 * Stand-in for the Getui push SDK (not served by the registry): a notification shown by the SDK.
 * The stand-in shows none, so none is ever sent.
 */
public class GTNotificationMessage {
}
