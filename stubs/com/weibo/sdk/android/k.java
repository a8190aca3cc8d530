package com.weibo.sdk.android;

/**
 * Stand-in for the Weibo SDK's service error.
 */
public class k extends Exception {
}
