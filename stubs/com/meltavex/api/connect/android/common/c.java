package com.meltavex.api.connect.android.common;

/**
 * Stand-in for the Renren SDK's response base class.
 */
public class c {
}
