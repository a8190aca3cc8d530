package com.meltavex.api.connect.android.pay;

/**
 * Stand-in for the Renren pay SDK's IPayListener: the app hands one on and calls none of its
 * members.
 */
public interface IPayListener {
}
