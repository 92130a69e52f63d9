package com.igexin.sdk.message;

/**
 * Stand-in for the Getui push SDK (not served by the registry): a command result. The stand-in
 * runs no commands, so none is ever sent.
 */
public class GTCmdMessage {
}
