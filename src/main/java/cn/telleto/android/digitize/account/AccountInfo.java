/*
 * Holds one signed-in user's account fields as public values that callers read and write directly,
 * with nothing validated here. The static helper clears the stored third-party login for a numeric
 * login type.
 */
package cn.telleto.android.digitize.account;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import cn.telleto.android.digitize.util.AppLog;
import cn.telleto.android.digitize.util.AppPreferences;

import com.meltavex.api.connect.android.Renren;

public final class AccountInfo {
	public String sessionToken;
	public String auth;
	public String uid;
	// 0: qq, 1: sina, 2: renren, 4: dict
	public String loginType;
	public String userName;
	public String bindPhone;
	/**
	 * Compared against 1 elsewhere: 1 marks a bought account, and any other value counts as not
	 * bought.
	 */
	public int isBuy;
	public String remainingDays;
	public String authority;
	public String email;

	@Override
	public final String toString() {
		// The leading comma gives output like "AccountInfo:[,user_name=..."; the session token,
		// remaining days and email are left out.
		String ret = "AccountInfo:[";
		ret += ",user_name=" + userName + ",auth=" + auth + ",uid=" + uid + ",login_type=" + loginType + ",authority=" + authority + ",isbuy=" + isBuy
				+ ",bindphone=" + bindPhone + "]";
		return ret;
	}
	
	/**
	 * Clears the stored third-party session that belongs to the given login type.
	 */
	public static void applyLoginType(Context context, String ltype) {
		// A null or non-numeric type makes parseInt throw, the catch only logs it, and nothing is
		// cleared. Type 4 or any other number matches no branch and also clears nothing.
		try {
			AppPreferences pref = AppPreferences.getInstance();
			int type = Integer.parseInt(ltype);
			if(type == 2) {
				Renren renren = new Renren("YOUR_RENREN_API_KEY",
						"YOUR_RENREN_SECRET", "YOUR_RENREN_APP_ID", context);
				renren.b(context);
			} else if(type == 0) {
				pref.setQqToken("") ;
				// Expiry is reset to "0" rather than to an empty string, unlike the token and open
				// id.
				pref.setQqExpiresIn("0");
				pref.setQqOpenId("");
			} else if(type == 1) {
				pref.setSinaToken("") ;
				pref.setSinaExpiresIn("0");
				pref.setSinaOpenId("");
				// The sync manager is created before CookieManager is used, as older WebView
				// versions require. All WebView cookies are then removed, not only those of this
				// login.
				CookieSyncManager.createInstance(context);
				CookieManager cookieManager = CookieManager.getInstance();
				cookieManager.removeAllCookie();
			}
		} catch(Exception e) {
			AppLog.logThrowable("AccountInfo", e);
		}
	}
}
