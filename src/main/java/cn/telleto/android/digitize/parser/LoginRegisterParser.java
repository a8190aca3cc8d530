/*
 * Static helpers read messages out of JSON replies for login and registration. extractField
 * returns one top-level string. Every other method reads the value under key, parses it again as a
 * JSON object and returns the first message found in a fixed key order. Parse failures are logged
 * and give null.
 */
package cn.telleto.android.digitize.parser;

import cn.telleto.android.digitize.util.AppLog;

import org.json.JSONObject;

/**
 * 登录和注册解析器
 */
public final class LoginRegisterParser {
	/**
	 * 提取字段
	 * @param json
	 * @param key
	 * @return
	 */
	public static String extractField(String json, String key) {
		// Starts as null, so an unparseable reply returns null. A key that is absent or JSON null
		// gives "": {"a":null} with key "a" returns "".
		String value = null;
		try {
			JSONObject objs = new JSONObject(json);
			if (objs.isNull(key)) {
				value = "";
			} else {
				value = objs.getString(key);
			}
		} catch (Exception e) {
			AppLog.logThrowable(LoginRegisterParser.class.getSimpleName(), e);
		}
		
		return value;
	}
	
	/**
	 * 把帐号节点解析出来
	 * @param json
	 * @param key
	 * @return
	 */
	public static String extractAccountError(String json, String key) {
		try {
			JSONObject objs = new JSONObject(json);
			// A missing key throws here, and the method then returns null.
			String jsonError = objs.getString(key);
			
			objs = new JSONObject(jsonError);
			//对应每种节点类型解析出来，一次只返回一个错误信息
			if (objs.has("account")) {
				return objs.getString("account");
			} else if (objs.has("password")) {
				return objs.getString("password");
			} else if (objs.has("incrrect_password")) {
				return objs.getString("incrrect_password");
			} else if (objs.has("not_exist")) {//"该帐号不存在",非手机号
				return objs.getString("not_exist");
			} else if (objs.has("not_exist")) {
				return objs.getString("not_exist");
			} else if (objs.has("error")) {//"错误提示语",该错误为未知错误
				return objs.getString("error");
			}
		} catch (Exception e) {
			AppLog.logThrowable(LoginRegisterParser.class.getSimpleName(), e);
		}
		
		return null;
	}
	
	/**
	 * 把帐号节点解析出来
	 * @param json
	 * @param key
	 * @return
	 */
	public static String extractRegisterError(String json, String key) {
		try {
			JSONObject objs = new JSONObject(json);
			String jsonError = objs.getString(key);
			
			objs = new JSONObject(jsonError);
			//对应每种节点类型解析出来，一次只返回一个错误信息
			if (objs.has("mobile")) {
				return objs.getString("mobile");
			} else if (objs.has("username")) {
				return objs.getString("username");
			} else if (objs.has("password")) {
				return objs.getString("password");
			} else if (objs.has("captcha")) {
				return objs.getString("captcha");
			} else if (objs.has("email")) {//邮箱重复
				return objs.getString("email");
			} else if (objs.has("token")) {//验证码已发送给
				return objs.getString("token");
			} if (objs.has("error")) {//"错误提示语",该错误为未知错误
				return objs.getString("error");
			} else {
				// When no known key matches, the whole reply is logged at info level and null is
				// returned.
				AppLog.logInfo(LoginRegisterParser.class.getSimpleName(), json);
			}
		} catch (Exception e) {
			AppLog.logThrowable(LoginRegisterParser.class.getSimpleName(), e);
		}
		
		return null;
	}
	
	/**
	 * 提取验证码或这手机号错误
	 * @param json
	 * @param key
	 * @return
	 */
	public static String extractCaptchaMobile(String json, String key) {
		try {
			JSONObject objs = new JSONObject(json);
			String jsonError = objs.getString(key);
			
			objs = new JSONObject(jsonError);
			//对应每种节点类型解析出来，一次只返回一个错误信息
			if (objs.has("captcha")) {
				return objs.getString("captcha");
			} else if (objs.has("mobile")) {
				return objs.getString("mobile");
			} 
		} catch (Exception e) {
			AppLog.logThrowable(LoginRegisterParser.class.getSimpleName(), e);
		}
		
		return null;
	}
	
	/**
	 * 提取邮箱
	 * @param json
	 * @param key
	 * @return
	 */
	public static String extractEmail(String json, String key) {
		try {
			JSONObject objs = new JSONObject(json);
			String jsonError = objs.getString(key);
			
			objs = new JSONObject(jsonError);
			//对应每种节点类型解析出来，一次只返回一个错误信息
			if (objs.has("email")) {
				return objs.getString("email");
			} 
		} catch (Exception e) {
			AppLog.logThrowable(LoginRegisterParser.class.getSimpleName(), e);
		}
		
		return null;
	}
	
	
	/**
	 * 提取密码错误
	 * @param json
	 * @param key
	 * @return
	 */
	public static String extractPasswordError(String json, String key) {
		try {
			JSONObject objs = new JSONObject(json);
			String jsonError = objs.getString(key);
			
			objs = new JSONObject(jsonError);
			//对应每种节点类型解析出来，一次只返回一个错误信息
			if (objs.has("captcha")) {
				return objs.getString("captcha");
			} else if (objs.has("pass")) {
				return objs.getString("pass");
			} else if (objs.has("passcfm")) {
				return objs.getString("passcfm");
			} else if (objs.has("user")) {//该帐号不存在
				return objs.getString("user");
			} else if (objs.has("password")) {
				return objs.getString("password");
			} else if (objs.has("error")) {//未知错误
				return objs.getString("error");			
			}
		} catch (Exception e) {
			AppLog.logThrowable(LoginRegisterParser.class.getSimpleName(), e);
		}
		
		return null;
	}
	
	
}
