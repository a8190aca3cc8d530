/*
 * Holds two optional strings. Each getter turns an unset or null value into an empty string, so
 * callers never receive null.
 */
package cn.telleto.android.digitize.account;

public final class PairHolder {
	private String m1;
	private String m2;

	public PairHolder() {
		m1 = null;
		m2 = null;
	}

	public final String getPrimary() {
		if (m1 == null) {
			return "";
		}
		return m1;
	}

	public final void setPrimary(String value) {
		m1 = value;
	}

	public final String getSecondary() {
		if (m2 == null) {
			return "";
		}
		return m2;
	}

	public final void setSecondary(String value) {
		m2 = value;
	}
}
