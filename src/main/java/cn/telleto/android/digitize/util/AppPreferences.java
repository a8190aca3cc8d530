package cn.telleto.android.digitize.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import cn.telleto.android.digitize.app.DigitizeApplication;

/**
 * 应用配置，保存在"wjs_sc32_config"配置文件中。Every getter reads the file and every setter
 * commits to it at once, so a value outlives this instance and the process.
 */
public final class AppPreferences {
	private static AppPreferences instance = null;

	private AppPreferences() {
	}

	public static AppPreferences getInstance() {
		if (instance == null) {
			instance = new AppPreferences();
		}
		return instance;
	}

	private static SharedPreferences prefs() {
		return DigitizeApplication.getInstance().getSharedPreferences("wjs_sc32_config", Context.MODE_PRIVATE);
	}

	private static String getString(String key, String def) {
		return prefs().getString(key, def);
	}

	private static void putString(String key, String value) {
		prefs().edit().putString(key, value).commit();
	}

	private static long getLong(String key, long def) {
		return prefs().getLong(key, def);
	}

	private static void putLong(String key, long value) {
		prefs().edit().putLong(key, value).commit();
	}

	private static int getInt(String key, int def) {
		return prefs().getInt(key, def);
	}

	private static void putInt(String key, int value) {
		prefs().edit().putInt(key, value).commit();
	}

	private static boolean getBoolean(String key, boolean def) {
		return prefs().getBoolean(key, def);
	}

	private static void putBoolean(String key, boolean value) {
		prefs().edit().putBoolean(key, value).commit();
	}

	/**
	 * 以任意键保存的值，如词库包名对应的目录或md5
	 */
	public static void putStringPref(String key, String value) {
		putString(key, value);
	}

	public static void putBooleanPref(String key, boolean value) {
		putBoolean(key, value);
	}

	public static String getStringPref(String key, String def) {
		return getString(key, def);
	}

	/** 客户端id */
	public final String getClientId() {return getString("client_id", "");}
	public final void setClientId(String s) {putString("client_id", s);}

	/** 已保存的版本号，0表示首次启动 */
	public final int getVersionCode() {return getInt("version_code", 0);}
	public final void setVersionCode(int i) {putInt("version_code", i);}

	public final boolean isNewVersion() {return getBoolean("new_version", false);}
	public final void setNewVersion(boolean b) {putBoolean("new_version", b);}

	public final long getLastUpdateTime() {return getLong("last_update_time", 0);}
	public final void setLastUpdateTime(long l) {putLong("last_update_time", l);}

	/**
	 * 服务器时间及其记录时的开机时长。Until the server has given its time, the device clock
	 * stands in for it, so DateUtil.currentServerTime() reads the device time.
	 */
	public final long getServerTime() {return getLong("server_time", System.currentTimeMillis());}
	public final void setServerTime(long l) {putLong("server_time", l);}

	public final long getAppStartTime() {return getLong("app_start_time", SystemClock.elapsedRealtime());}
	public final void setAppStartTime(long l) {putLong("app_start_time", l);}

	public final void setTimeGap(long l) {putLong("time_gap", l);}

	/** 试用期起止时间（毫秒），0表示未取得 */
	public final long getStartLine() {return getLong("start_line", 0);}
	public final void setStartLine(long l) {putLong("start_line", l);}

	public final long getDeadLine() {return getLong("dead_line", 0);}
	public final void setDeadLine(long l) {putLong("dead_line", l);}

	/** 有效期内、外每天可查词数，服务器未给出时为默认值 */
	public final int getValidateSearchWordTime() {return getInt("validate_search_word_time", 20);}
	public final void setValidateSearchWordTime(int i) {putInt("validate_search_word_time", i);}

	public final int getInvalidateSearchWordTime() {return getInt("invalidate_search_word_time", 5);}
	public final void setInvalidateSearchWordTime(int i) {putInt("invalidate_search_word_time", i);}

	/** 当天查词次数，形如"yyyyMMdd-次数" */
	public final String getSearchWordTime() {return getString("search_word_time", "");}
	public final void setSearchWordTime(String s) {putString("search_word_time", s);}

	/** 每个词每天可发音次数 */
	public final int getPlaySoundTime() {return getInt("play_sound_time", 3);}

	/** 下载提示，形如"yyyyMMdd:标志" */
	public final String getDownLoadNotice() {return getString("download_notice", "");}
	public final void setDownLoadNotice(String s) {putString("download_notice", s);}

	public final boolean isDictStopFlag() {return getBoolean("dict_stop_flag", false);}
	public final void setDictStopFlag(boolean b) {putBoolean("dict_stop_flag", b);}

	public final String getCikuMd5() {return getString("ciku_md5", "");}
	public final void setCikuMd5(String s) {putString("ciku_md5", s);}

	/** 购买说明与客服信息 */
	public final String getAuthoritySm() {return getString("authority_sm", "");}
	public final void setAuthoritySm(String s) {putString("authority_sm", s);}

	public final String getAuthorityRole1() {return getString("authority_role1", "");}
	public final void setAuthorityRole1(String s) {putString("authority_role1", s);}

	public final String getAuthorityRole2() {return getString("authority_role2", "");}
	public final void setAuthorityRole2(String s) {putString("authority_role2", s);}

	public final String getAuthorityRole3() {return getString("authority_role3", "");}
	public final void setAuthorityRole3(String s) {putString("authority_role3", s);}

	public final String getServicePhone() {return getString("service_phone", "");}
	public final void setServicePhone(String s) {putString("service_phone", s);}

	public final String getServiceTime() {return getString("service_time", "");}
	public final void setServiceTime(String s) {putString("service_time", s);}

	public final long getLastCheckSessionTimeInDetail() {return getLong("last_check_session_time", 0);}
	public final void setLastCheckSessionTimeInDetail(long l) {putLong("last_check_session_time", l);}

	public final long getLastVerifyTime() {return getLong("last_verify_time", 0);}
	public final void setLastVerifyTime(long l) {putLong("last_verify_time", l);}

	/** 生词本：默认单词本id（-999999表示没有），新建单词本所用的本地id（向负数递减） */
	public final int getDefaultCategoryId() {return getInt("default_category_id", -999999);}
	public final void setDefaultCategoryId(int i) {putInt("default_category_id", i);}

	public final int getDefaultIdForCreate() {return getInt("default_id_for_create", -1);}
	public final void setDefaultIdForCreate(int i) {putInt("default_id_for_create", i);}

	/** 推送消息 */
	public final String getNoticeMessage() {return getString("notice_message", "");}
	public final void setNoticeMessage(String s) {putString("notice_message", s);}

	public final String getLastNoticeMessage() {return getString("last_notice_message", "");}
	public final void setLastNoticeMessage(String s) {putString("last_notice_message", s);}

	public final String getNoticeUrl() {return getString("notice_url", "");}
	public final void setNoticeUrl(String s) {putString("notice_url", s);}

	public final long getLastCloseNoticeTime() {return getLong("last_close_notice_time", 0);}
	public final void setLastCloseNoticeTime(long l) {putLong("last_close_notice_time", l);}

	public final String getRecommendVersion() {return getString("recommend_version", "");}
	public final void setRecommendVersion(String s) {putString("recommend_version", s);}

	/** 日志发送配置 */
	public final boolean isSendLogEnabled() {return getBoolean("send_log_enabled", false);}
	public final void setSendLogEnabled(boolean b) {putBoolean("send_log_enabled", b);}

	public final String getSendLogType() {return getString("send_log_type", "");}
	public final void setSendLogType(String s) {putString("send_log_type", s);}

	public final String getSendLogVersion() {return getString("send_log_version", "");}
	public final void setSendLogVersion(String s) {putString("send_log_version", s);}

	public final void setSendLogGap(long l) {putLong("send_log_gap", l);}

	public final void setLastSendLogTime(long l) {putLong("last_send_log_time", l);}

	public final void setLastSendStatisticsTime(long l) {putLong("last_send_statistics_time", l);}

	/** 通知栏快速查词开关，由设置界面切换 */
	public final boolean isShowQuickSearch() {return getBoolean("show_quick_search", false);}
	public final void setSwitchEnabled(boolean b) {putBoolean("show_quick_search", b);}
	/** 启动时应用的设置：通知栏快速查词开关 */
	public final boolean getSettings() {return isShowQuickSearch();}

	/** 学习提醒开关及时间段，形如"08:00-20:00" */
	public final boolean isOpenStudyNotify() {return getBoolean("open_study_notify", false);}
	public final void setNotifyEnabled(boolean b) {putBoolean("open_study_notify", b);}

	public final String getNotifyTime() {return getString("notify_time", "08:00-20:00");}
	public final void setNotifyTime(String s) {putString("notify_time", s);}

	/** 手机绑定 */
	public final void setBindConfig(String s) {putString("bind_config", s);}
	public final void setShowBindConfigDialog(boolean b) {putBoolean("show_bind_config_dialog", b);}
	public final void setBindPhoneUser(String s) {putString("bind_phone_user", s);}
	public final void setHasBindPhoneInCurrentUser(boolean b) {putBoolean("has_bind_phone_in_current_user", b);}

	/** 第三方登录的授权信息 */
	public final void setQqToken(String s) {putString("qq_token", s);}
	public final void setQqOpenId(String s) {putString("qq_open_id", s);}
	public final void setQqExpiresIn(String s) {putString("qq_expires_in", s);}
	public final void setSinaToken(String s) {putString("sina_token", s);}
	public final void setSinaOpenId(String s) {putString("sina_open_id", s);}
	public final String getSinaOpenId() {return getString("sina_open_id", "");}
	public final void setSinaExpiresIn(String s) {putString("sina_expires_in", s);}
	public final String getQqToken() {return getString("qq_token", "");}
	public final String getQqOpenId() {return getString("qq_open_id", "");}
	public final String getQqExpiresIn() {return getString("qq_expires_in", "0");}
	public final String getSinaToken() {return getString("sina_token", "");}
	public final String getSinaExpiresIn() {return getString("sina_expires_in", "0");}
}
