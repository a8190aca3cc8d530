/*
 * Gives the user name of the login that LoginDao has stored, or an empty string when there is
 * none.
 */
package cn.telleto.android.digitize.data;

import cn.telleto.android.digitize.account.AccountInfo;
import cn.telleto.android.digitize.dao.LoginDao;

/**
 * 本地保存的账号
 */
public final class AccountStore {

	/**
	 * 已登录用户的用户名，没有登录信息时为 ""
	 */
	public static String getUserName() {
		AccountInfo info = LoginDao.loadUserInfo();
		return (info == null || info.userName == null) ? "" : info.userName;
	}
}
