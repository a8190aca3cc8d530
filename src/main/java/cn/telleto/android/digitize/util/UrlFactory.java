/*
 * Builds the request URLs for the dictionary service's endpoints as plain strings. Most builder
 * methods write an endpoint address and their own query parameters into a StringBuilder, often
 * adding a token from SecureUtil computed over one of those values. Each then hands the builder to
 * buildUrl, directly or through cidianBuyRoleUrl; buildUrl appends the shared parameters and a
 * timestamp and returns the final text. Many user-supplied values are URL-encoded with UTF-8
 * first, and a failed encoding is ignored so the raw value is sent. The two sync methods also
 * gather word-book data from MemoDao into a JSON payload.
 */
package cn.telleto.android.digitize.util;

import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

import cn.telleto.android.digitize.account.AccountInfo;
import cn.telleto.android.digitize.dao.LoginDao;
import cn.telleto.android.digitize.dao.MemoDao;
import cn.telleto.android.digitize.memo.FamiliarRecord;
import cn.telleto.android.digitize.memo.MemoCategory;
import cn.telleto.android.digitize.memo.MemoItem;

/**
 * URL工厂类，用于生成各种url，为各种api服务。
 * 
 */
public final class UrlFactory {

	/*
	 * 统一提交的参数有：chn,version,oref,PMOD,MID,ADID,OSV,LT
	 * */

	/**
	 * 客户端向服务器取cid
	 * 
	 * @return url
	 */
	public static String getCidUrl() {
		StringBuilder builder = new StringBuilder();
		builder.append("http://capi.lexicon.example/getcid.php?");
		// The dictionary file name goes into the token together with the ref and the fixed dct
		// suffix; buildUrl later also sends it as chn.
		String dict = StringUtils.getDictFileName();
		String _ref = "n-wjs_sc32";
		builder.append("ref=" + _ref);
		String _mod = Build.MODEL;
		try {
			// The device model and OS release can contain spaces or other reserved characters, so
			// they are encoded; if encoding fails the raw value is sent.
			_mod = URLEncoder.encode(_mod, "UTF-8");
		} catch (UnsupportedEncodingException e) {}
		String _mod_str = "&mod=" + _mod;
		String _sdk = Build.VERSION.RELEASE;
		try {
			_sdk = URLEncoder.encode(_sdk, "UTF-8");
		} catch (UnsupportedEncodingException e) {}
		String _aver_str = "&aver=" + _sdk;
		String _token = SecureUtil.md5HexOrEmptyAlt(_ref + dict + "dct");
		String _token_str = "&token=" + _token;
		
		builder.append(_mod_str);
		builder.append(_aver_str);
		builder.append(_token_str);
		return buildUrl(builder);
	}

	/**
	 * 第三方登录
	 * 
	 * @param type
	 *            第三方类型 0 qq 1 sina 2 renren
	 * @return url
	 */
	public static String thirdPartyLoginUrl(int type, String openid, String userId) {
		StringBuilder builder = new StringBuilder();
		builder.append("http://passport.lexicon.example//rthirduser?");
		// An unknown type leaves the provider empty, so the request still goes out with provider=
		// and a token computed over that empty name.
		String provider = "";
		switch (type) {
		case 0:
			provider = "qzone";
			break;
		case 1:
			provider = "weibo";
			break;
		case 2:
			provider = "renren";
			break;
		}
		String _provider = "provider=" + provider;
		String _openid = "openid=" + openid;
		// Captured before userId is encoded below, so the token is computed over the raw nickname
		// while the URL carries the encoded one.
		String _nickname = "nickname=" + userId;
		try {
			userId = URLEncoder.encode(userId, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		
		StringBuilder sb = new StringBuilder();
		// The signed string is provider, openid, raw nickname and a fixed web field joined with &,
		// ending in a $. Changing any part, or their order, changes the token.
		sb.append(_provider).append("&").append(_openid).append("&").append(_nickname).append("&").append("web=lexicon.example").append("$");
		String _token = "token=" + SecureUtil.md5HexOrEmpty(sb.toString());
		
		String _nickname_str = "&nickname=" + userId;
		
		String _cid = "cid=" + AppPreferences.getInstance().getClientId();
		
		builder.append(_provider);
		builder.append("&").append(_openid);
		builder.append(_nickname_str);
		builder.append("&").append(_token);
		builder.append("&").append(_cid);
		return buildUrl(builder);
	}

	/**
	 * 错误日志上报
	 * 
	 * @param word
	 *            查询的词条
	 * @return url
	 */
	public static String errorReportUrl(String word) {
		StringBuilder builder = new StringBuilder();
		StringBuilder sb = new StringBuilder();
		builder.append("http://client.lexicon.example/feedback.php?");
		sb.append("type=").append("e");
		sb.append("&target=").append("errrpt");
		String _sub = "sub=wjs_sc32";
		sb.append("&").append(_sub);
		String _message = "";
		try {
			// The reported word is encoded so that it arrives as a single message parameter.
			word = URLEncoder.encode(word, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		
		_message += "message=" + word;
		String _cid = "cid=" + AppPreferences.getInstance().getClientId();
		
		sb.append("&" + _message).append("&").append(_cid);
		// The t value is computed from the fixed target name alone; neither the message nor the
		// client id enters it.
		String _tstr = SecureUtil.signPrefixedAlt("errrpt");
		String _token = "t=" + _tstr;
		builder.append(sb.toString());
		builder.append("&").append(_token);
		return buildUrl(builder);
	}
	
	/**
	 * 用户行为日志数据接口
	 * @param data
	 * @return
	 */
	public static String dataRequestUrl(String data, int type) {
		// No endpoint address is written here, so the result starts with dt= and is only a query
		// string plus the shared parameters.
		StringBuilder sb = new StringBuilder();
		String uid = null;
		AccountInfo accountInfo = LoginDao.loadUserInfo();
		if (null != accountInfo) {
			uid = accountInfo.uid;
		}
		// A missing account or an empty uid is sent as 0, and the token is computed over that same
		// uid string.
		if (null == uid || uid.length() == 0) {
			uid ="0";
		}
		String _dt = "dt=wjs_sc32";
		sb.append(_dt);
		String _uid = "&uid=" + uid;
		sb.append(_uid);
		String _token = "&token=" + SecureUtil.signSuffixed(uid);
		sb.append(_token);
		String _cid = "&cid=" + AppPreferences.getInstance().getClientId();
		sb.append(_cid);
		// data is appended as given, without encoding, so the caller must pass a value that is
		// already valid in a query string.
		String _data = "&data=" + data;
		sb.append(_data);
		// Only type 1 adds type=2; any other value leaves the parameter out.
		if (type == 1) {
			sb.append("&type=2");
		}
		return buildUrl(sb);
	}

	/**
	 * 声音url
	 * 
	 * @param name
	 *            查询的词条
	 * @param word
	 *            mp3id
	 * @return url
	 */
	public static String audioUrl(String name, String word) {
		StringBuilder builder = new StringBuilder();
		builder.append("http://audio.lexicon.example/");
		// The word argument forms the file path, e.g. id 123 gives .../123.mp3?t=, and the encoded
		// name follows as the t parameter.
		builder.append(word + ".mp3?t=");
		try {
			name = URLEncoder.encode(name, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		builder.append(name);
		return buildUrl(builder);
	}

	/**
	 * 用户订单绑定接口
	 * @param uid 用户id
	 * @param orderId 订单id
	 * @param auth 用户的auth
	 * @return
	 */
	public static String bindOrderUserUrl(String uid, String orderId, String auth) {
		StringBuilder builder = new StringBuilder();
        builder.append("http://capi.lexicon.example/user/bind_order_user.php?");
        String _auth = "auth=" + auth;
        builder.append(_auth);
        String _cid = "&cid=" + AppPreferences.getInstance().getClientId();
        builder.append(_cid);
        String _dtype = "&dtype=wjs_sc32";
        builder.append(_dtype);
        // bid joins the order id and the uid with a dash, e.g. order 88 and uid 7 give bid=88-7.
        // auth and both ids are sent unencoded.
        String _bid = "&bid=" + orderId + "-" + uid;
        builder.append(_bid);
        return buildUrl(builder);
	}
	
	/**
	 * 用户注册
	 * 
	 * @param userId
	 *            用户id
	 * @param password
	 *            密码
	 * @param contact
	 *            邮箱或手机号
	 * @param code
	 *            验证码
	 * @param isPhoneReg
	 *            是否是手机号注册
	 * @return url，返回的是json格式的数据
	 */
	public static String registerUrl(String userId, String password, String contact, String code, boolean isPhoneReg) {
		StringBuilder builder = new StringBuilder();
		builder.append("http://passport.lexicon.example/mobile/register.json?");
		String _username = "";
		try {
			userId = URLEncoder.encode(userId, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		try {
			password = URLEncoder.encode(password, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		// userId and password were encoded above, so both enter the URL in encoded form.
		_username = "&user[username]=" + userId;
		String _cid = "cid=" + AppPreferences.getInstance().getClientId();
		
		// Phone registration sends the number and captcha as given, while email registration
		// encodes the address for the URL. Both branches compute the token over the raw contact
		// value.
		if (isPhoneReg) {
			builder.append(_username);
			builder.append("&rtype=mobile");
			
			String _phone = "&user[mobile]=" + contact;
			builder.append(_phone);
			
			String _tstr = SecureUtil.signSuffixed(contact);
			String _token = "&token=" + _tstr;
			builder.append(_token);
			
			String _phone_code = "&user[captcha]=" + code;
			builder.append(_phone_code);
		} else {
			String _encodedContact = contact;
			try {
				_encodedContact = URLEncoder.encode(contact, "UTF-8");
			} catch (UnsupportedEncodingException e) {
			}
			builder.append(_username);
			builder.append("&rtype=email");
			
			String _email = "&user[email]=" + _encodedContact;
			builder.append(_email);
			
			// 签名使用未编码的邮箱
			String _tstr = SecureUtil.signSuffixed(contact);
			String _token = "&token=" + _tstr;
			builder.append(_token);
		}
		String _password = "&user[password]=" + password;
		builder.append(_password);
		builder.append("&").append(_cid);
		
		return buildUrl(builder);
	}

	/**
	 * 查询
	 * 
	 * @param word
	 *            查询的词条
	 * @param auth
	 *            取自用户的auth参数
	 * @return url
	 */
	public static String searchUrl(String word, String auth, String nts, boolean isNoResultCall, long serviceNo) {
		StringBuilder builder = new StringBuilder();
		builder.append("http://capi.lexicon.example/dict/search.php?");
		String _q = "";
		try {
			// word is overwritten with its encoded form, so the token below is computed over the
			// encoded word, not the raw one.
			word = URLEncoder.encode(word, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		_q = "q=" + word;
		builder.append(_q);
		String _dzip = "&dzip=1";
		builder.append(_dzip);
		
		String _dtype = "&dtype=wjs_sc32";
		builder.append(_dtype);
		
		String _cid = "&cid=" + AppPreferences.getInstance().getClientId();
		builder.append(_cid);
		
		// An empty nts falls back to 1 before it is both sent and signed.
		if (StringUtils.isEmpty(nts)) {
			nts = "1";
		}
		String _nts = "&nts=" + nts;
		builder.append(_nts);
		
		// The token input is the encoded word, nts and the fixed wjs_sc32 concatenated, e.g. word
		// abc with nts 1 signs abc1wjs_sc32.
		String tstr = SecureUtil.signPrefixed(word + nts + "wjs_sc32");
		String _token = "&token=" + tstr;
		builder.append(_token);
		
		// auth is added only when non-empty, and check=service only for a no-result call; sn
		// always comes last before the shared parameters.
		if (!StringUtils.isEmpty(auth)) {
			String _auth = "&auth=" + auth;
			builder.append(_auth);
		}
		if (isNoResultCall) {
			String _isCheck = "&check=service";
			builder.append(_isCheck);
		}
		builder.append("&sn=").append(serviceNo);
		return buildUrl(builder);
	}

	/**
	 * 给url添加公共参数
	 * 
	 * @param builder
	 *            url
	 * @return 公共api接口
	 */
	public static String buildUrl(StringBuilder builder) {
		// Appends the shared parameters and returns the whole text. The builder must already be
		// inside a query string, because each parameter is added with a leading &. The builder
		// passed in is changed in place.
		String dict = StringUtils.getDictFileName();
		// chn carries the bare dictionary file name, while oref carries it behind the fixed
		// c-wjs_sc32- prefix.
		String chn = "c-wjs_sc32-" + dict;
		builder.append("&chn=").append(dict);
		builder.append("&version=").append(VersionControl.getVersionName());
		builder.append("&oref=").append(chn);
		PreferenceConfig config = PreferenceConfig.getInstance();
        // Each device field is encoded and added only when the result is non-empty, so absent
        // values leave no empty parameter.
        String PMOD = StringUtils.getURLEncodeString(config.getPmod());
        if (!StringUtils.isEmpty(PMOD)) builder.append("&PMOD=").append(PMOD);
        String MID = StringUtils.getURLEncodeString(config.getMid());
        if (!StringUtils.isEmpty(MID)) builder.append("&MID=").append(MID);
        String ADID = StringUtils.getURLEncodeString(config.getAdid());
        if (!StringUtils.isEmpty(ADID)) builder.append("&ADID=").append(ADID);
        String OSV = StringUtils.getURLEncodeString(config.getOsv());
        if (!StringUtils.isEmpty(OSV)) builder.append("&OSV=").append(OSV);
        // LT is the current time in milliseconds, so two calls with the same inputs still give
        // different URLs.
        long LT = System.currentTimeMillis();
		builder.append("&LT=").append(LT);
		return builder.toString();
	}

	/**
	 * 获取软件更新url
	 * 
	 * @return url
	 */
	public static String updateUrl() {
		StringBuilder builder = new StringBuilder();
		builder.append("http://api.lexicon.example/update.php?");
		String _refStr = "ref=n-wjs_sc32";
		builder.append(_refStr);
		String _cidStr = "&cid=" + AppPreferences.getInstance().getClientId();
		builder.append(_cidStr);
		// logver is the stored send-log version, read fresh on each call.
		String _logver = "&logver=" + AppPreferences.getInstance().getSendLogVersion();
		builder.append(_logver);
		return buildUrl(builder);
	}

	/**
	 * 重置密码
	 * 
	 * @param account
	 *            账号
	 * @return url
	 */
	public static String resetPasswordSmsUrl(String account) {
		StringBuilder builder = new StringBuilder();
		builder.append("http://passport.lexicon.example/mobile/get_reset_pwd_sms.json?");
		// The account is sent unencoded, and the token is computed over that same raw value.
		String _account = "mobile=" + account;
		builder.append(_account);
		String _cidStr = "&cid=" + AppPreferences.getInstance().getClientId();
		builder.append(_cidStr);
		String _tokenStr = "&token=" + SecureUtil.signSuffixed(account);
		builder.append(_tokenStr);
		return buildUrl(builder);
	}

	/**
	 * 用户反馈信息
	 * 
	 * @param word
	 *            反馈内容
	 * @param email
	 *            联系方式
	 * @return url
	 */
	public static String feedbackUrl(String word, String email) {
		StringBuilder builder = new StringBuilder();
		StringBuilder sb = new StringBuilder();
		builder.append("http://client.lexicon.example/feedback.php?");
		sb.append("type=").append("e");
		sb.append("&target=").append("feedback");
		sb.append("&sub=").append("wjs_sc32");
		String _message = "";
		try {
			word = URLEncoder.encode(word, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		_message = "message=" + word;
		String _contact = "";
		try {
			email = URLEncoder.encode(email, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		_contact = "contact=" + email;
		String _version = "";
		// If encoding fails, the raw version name is used instead.
		try {
			_version = URLEncoder.encode(VersionControl.getVersionName(),
					"UTF-8");
		} catch (UnsupportedEncodingException e) {
			_version = VersionControl.getVersionName();
		}
		sb.append("&").append(_message);
		sb.append("&").append(_contact);
		sb.append("&").append("version=" + _version);
		String _dictName = "cid=" + AppPreferences.getInstance().getClientId();
		sb.append("&").append(_dictName);
		// As with error reports, t is computed from the fixed target name alone.
		String _tstr = SecureUtil.signPrefixedAlt("feedback");
		sb.append("&").append("t=" + _tstr);
		builder.append(sb.toString());
		return buildUrl(builder);
	}

	/**
	 * @param auth
	 *            用户的auth，可为null
	 * @param cid
	 *            客户端id
	 * @param dtype
	 *            作为ctype参数提交
	 * @return 订单查询url
	 */
	public static String orderUrl(String auth, String cid, String dtype) {
		StringBuilder builder = new StringBuilder();
		builder.append("http://capi.lexicon.example/user/order.php?");
		builder.append("act=");
		builder.append("get");
		// A null auth leaves the auth parameter out entirely, while an empty string still sends
		// auth=.
		if (null != auth) {
			builder.append("&auth=");
			builder.append(auth);
		}
		// Unlike most builders, this one takes the client id from the caller. The dtype argument
		// is sent as ctype, while dtype itself is fixed to wjs_sc32.
		String _cid = "&cid=" + cid;
		builder.append(_cid);
		String _dtype = "&dtype=wjs_sc32";
		builder.append(_dtype);
		String _ctype = "&ctype=" + dtype;
		builder.append(_ctype);
		return buildUrl(builder);
	}

	/**
	 * 词库宝接口请求
	 * 
	 * @return
	 */
	public static String cikubaoUrl() {
		StringBuilder builder = new StringBuilder();
		builder.append("http://api.lexicon.example/cikubao.php?");
		String _dtype = "dtype=wjs_sc32";
		builder.append(_dtype);
		String _cidStr = "&cid=" + AppPreferences.getInstance().getClientId();
		builder.append(_cidStr);
		// cmd5 is the value stored in preferences, sent as is.
		String _cmd5Str = "&cmd5=" + AppPreferences.getInstance().getCikuMd5();
		builder.append(_cmd5Str);
		return buildUrl(builder);
	}

	/**
	 * 记录购买信息
	 * 
	 * @param authStr
	 * @return
	 */
	public static String cidianBuyRoleUrl(String authStr) {
		StringBuilder builder = new StringBuilder();
		builder.append("http://capi.lexicon.example/user/cidian_buy_role.php?");
		// authStr is appended as given and also signed for the token; a null authStr is written as
		// the text null by StringBuilder.
		builder.append("auth=").append(authStr);
		String _cidStr = "&cid=" + AppPreferences.getInstance().getClientId();
		builder.append(_cidStr);
		String _dtype = "&dtype=wjs_sc32";
		builder.append(_dtype);
		String _t = "&token=" + SecureUtil.signSuffixed(authStr);
		builder.append(_t);
		return buildUrl(builder);
	}

	/**
	 * 登陆
	 * 
	 * @param username
	 * @param pwd
	 * @return
	 */
	public static String loginUrl(String username, String pwd) {
		StringBuilder builder = new StringBuilder();
		builder.append("http://passport.lexicon.example/mobile/login.json?");
		String _password = "";
		String _account = username;
		try {
			_account = URLEncoder.encode(username, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
		}
		_password = "account=" + _account;
		String _pwd = "";
		try {
			pwd = URLEncoder.encode(pwd, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		_pwd = "password=" + pwd;
		String _token = "";
		
		// 签名使用未编码的账号
		String _tstr = SecureUtil.signSuffixed(username);
		_token = "token=" + _tstr;
		
		String _cid = "cid=" + AppPreferences.getInstance().getClientId();
		
		// Parameters are joined in the fixed order account, password, token, cid. The password is
		// encoded but does not enter the token.
		builder.append(_password).append("&").append(_pwd).append("&").append(_token).append("&").append(_cid);
		return UrlFactory.buildUrl(builder);
	}

	/**
	 * 获取当前的买入角色
	 * 
	 * @return
	 */
	public static String currentBuyRoleUrl() {
		String authStr = null;
		// With no stored account, the auth passed on is null.
		AccountInfo info = LoginDao.loadUserInfo();
		if (null != info) {
			authStr = info.auth;
		}
		return cidianBuyRoleUrl(authStr);
	}

	/**
	 * 生词本同步接口
	 * @param uid
	 * @return
	 */
	public static String syncUrl(String uid, String auth) {
		// Returns only a query string, with no endpoint address: action=syncScb, auth, token, cid
		// and the URL-encoded JSON as postdata. Any exception is logged, and the parameters
		// appended so far are still passed to buildUrl. A failure while building the JSON
		// therefore yields a URL without action or postdata.
		StringBuilder builder = new StringBuilder();
		try {
			JSONObject json = new JSONObject();
			JSONObject scbJo = null;
			// Each category returned for the uid becomes one object keyed by its id inside scb;
			// scb is left out when there are no categories.
			List<MemoCategory> categories = MemoDao.queryCategories(uid, true, true);
			if (null != categories && categories.size() > 0) {
				int _maxCid = Integer.parseInt("3000000"); 
				int _planCid = Integer.parseInt("1000");
				for (MemoCategory category : categories) {
					JSONObject _jo = new JSONObject();
					String _key = String.valueOf(category.getCategoryId());
					_jo.put("ver", category.getVersion());
					// Stats 1 and 2 send the creation time as nupdated_at together with the name,
					// stat 3 sends it as deleted_at, and any other stat sends only ver.
					switch (category.getStat()) {
					case 1:
						_jo.put("nupdated_at", category.getCreateTime());
						_jo.put("name", category.getName());
						break;
					case 2:
						_jo.put("nupdated_at", category.getCreateTime());
						_jo.put("name", category.getName());
						break;
					case 3:
						_jo.put("deleted_at", category.getCreateTime());
						break;
					}
					// Ids above 0 and below 3000000, except 1000, take their word entries from
					// getMemoSyncPayload. Ids at or below 0, at or above 3000000, or equal to 1000
					// take unsynced items instead.
					if (category.getCategoryId() > 0 && category.getCategoryId() < _maxCid && category.getCategoryId() != _planCid) {
						HashMap<String, String> map = MemoDao.getMemoSyncPayload(category.getTableName(), uid);
						if (null != map && map.size() > 0) {
							for (String word : map.keySet()) {
								_jo.put(word, map.get(word));
							}
							map.clear();
						}
					} else {
						// 未同步的生词，按类型附加 |0 或 |1
						List<MemoItem> items = MemoDao.getUnsyncedMemos(category.getTableName());
						if (null != items && items.size() > 0) {
							for (MemoItem item : items) {
								// For example, an item at level 3 with stat 2 is sent as 3|1;
								// items with any other stat are skipped.
								switch (item.getStat()) {
								case 1:
									_jo.put(item.getUwid(), item.getLevel() + "|0");
									break;
								case 2:
									_jo.put(item.getUwid(), item.getLevel() + "|" + "1");
									break;
								}
							}
						}
					}
					if (scbJo  == null) {
						scbJo = new JSONObject();
					}
					scbJo.put(_key, _jo);
				}
			}
			if (null != scbJo) {
				json.put("scb", scbJo);
			}
			// The memo object is always sent. It holds the sync version and one level|count entry
			// per familiar record, e.g. level 2 with count 5 gives 2|5.
			JSONObject _memoJo = new JSONObject();
			_memoJo.put("ver", MemoDao.getSyncVersion(uid));
			List<FamiliarRecord> familiarRecords = MemoDao.getFamiliars(uid);
			if (null != familiarRecords && familiarRecords.size() > 0) {
				for (FamiliarRecord record : familiarRecords) {
					_memoJo.put(record.getUwid(), record.getLevel() + "|" + record.getCount());
				}
			}
			json.put("memo", _memoJo);
			json.put("dtype", "wjs_sc32");
			AppLog.logInfo("URLFactory", "生词本同步：" + json.toString());
			
			builder.append("action=syncScb");
			String _auth = "&auth=" + auth;
			builder.append(_auth);
			String _token = "&token=" + SecureUtil.signSuffixed(auth);
			builder.append(_token);
			String _cid = "&cid=" + AppPreferences.getInstance().getClientId();
			builder.append(_cid);
			// The JSON is encoded so that its braces, quotes and commas travel as one postdata
			// value.
			String _postdata = "&postdata=" + URLEncoder.encode(json.toString(),"UTF-8");
			builder.append(_postdata);
		} catch (Exception e) {
			AppLog.logThrowable("URLFactory", e);
		}
		return buildUrl(builder);
	}
	
	/**
	 * 生词本同步校验接口
	 * @param uid
	 * @param auth
	 * @return
	 */
	public static String syncVerifyUrl(String uid, String auth) {
		// Builds the syncVerify query in the same shape as syncUrl, but each category carries only
		// ver, nupdated_at and a dot-joined uwids list. Exceptions are handled the same way.
		StringBuilder builder = new StringBuilder();
		try {
			JSONObject json = new JSONObject();
			JSONObject scbJo = null;
			List<MemoCategory> categories = MemoDao.queryCategories(uid, true, true);
			if (null != categories && categories.size() > 0) {
				for (MemoCategory category : categories) {
					JSONObject _jo = new JSONObject();
					String _key = String.valueOf(category.getCategoryId());
					_jo.put("ver", category.getVersion());
					_jo.put("nupdated_at", category.getCreateTime());
					int _cid = category.getCategoryId();
					// This range is inclusive: ids from 0 to 3000000, except 1000, take the
					// uid-wide set from getPlanUwids. Other ids list the words stored in their own
					// table.
					boolean isPlan = _cid >=0 && _cid <= Integer.valueOf("3000000") && _cid != Integer.valueOf("1000");
					if (isPlan) {
						Set<String> uwids = MemoDao.getPlanUwids(uid);
						if (null != uwids && uwids.size() != 0) {
							StringBuffer buffer = new StringBuffer();
							for (String string : uwids) {
								buffer.append(string).append(".");
							}
							// Each uwid is followed by a dot and the last dot is then cut off,
							// e.g. a and b give a.b.
							if (buffer.length() > 0)
								_jo.put("uwids", buffer.substring(0, buffer.length() - 1));
						}
					} else {
						List<MemoItem> items = MemoDao.getMemosInTable(category.getTableName());
						if (null != items && items.size() > 0) {
							StringBuffer buffer = new StringBuffer();
							for (MemoItem memoItem : items) {
								buffer.append(memoItem.getUwid()).append(".");
							}
							if (buffer.length() > 0)
								_jo.put("uwids", buffer.substring(0, buffer.length() - 1));
						}
					}
					if (scbJo  == null) {
						scbJo = new JSONObject();
					}
					scbJo.put(_key, _jo);
				}
			}
			if (null != scbJo) {
				json.put("scb", scbJo);
			}
			json.put("dtype", "wjs_sc32");
			AppLog.logInfo("URLFactory", "生词本校验：" + json.toString());
			builder.append("action=syncVerify");
			String _auth = "&auth=" + auth;
			builder.append(_auth);
			String _token = "&token=" + SecureUtil.signSuffixed(auth);
			builder.append(_token);
			String _cid = "&cid=" + AppPreferences.getInstance().getClientId();
			builder.append(_cid);
			String _postdata = "&postdata=" + URLEncoder.encode(json.toString(),"UTF-8");
			builder.append(_postdata);
		} catch (Exception e) {
			AppLog.logThrowable("URLFactory", e);
		}
		return buildUrl(builder);
	}

}
