/*
 * Plain holder of a login setting with state "0" and level 2 as defaults.
 */
package cn.telleto.android.digitize.account;

public final class LoginConfig {
	public String state = "0";
	public int level = 2;
	public String key = null;
	public String value = null;

	public LoginConfig() {
	}
}
