/*
 * Loads the native library dcalc when the class is first used and exposes three static native
 * methods that take input data and a password.
 */
package cn.telleto.android.dcalc;

public class Dcalc {
	
	static
	{
		System.loadLibrary("dcalc");
	}
	
	public native static byte[] dcalc1(byte[] inData, int inDataLen, String password, int encode, int token_len, int max_len, int max_item);

	public native static byte[] dcalc2(byte[] inData, int inDataLen, String password, int[] outLen);

	public native static String dcalc3(String inData, String password, String iv, String encode_type, String encode);
}
