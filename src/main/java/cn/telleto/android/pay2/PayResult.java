/*
 * Wraps a raw payment result string and checks its signature. The result field is taken from the
 * ;-separated outer string and its first and last characters are dropped. The text before
 * &sign_type= is then checked against the sign field with RsaVerifier.
 */
package cn.telleto.android.pay2;

import org.json.JSONObject;

public final class PayResult {
	String resultString;

	public PayResult(String string) {
		resultString = string;
	}
	/**
	 *
	 * 返回结果验证
	 *
	 * @return 签名方式为RSA且验签未通过时返回1，其他情况返回2，解析出错返回0
	 */
	final int verifyResult() {
		try {
			// 展开result
			JSONObject object = ResponseUtils.parseParams(resultString, ";");
			String res = object.getString("result");
			// Drops the wrapping characters, for example "x" becomes x.
			res = res.substring(1, res.length() - 1);
			// 获取待签名数据
			String signed_data = res.substring(0, res.indexOf("&sign_type="));
			// 展开response
			object = ResponseUtils.parseParams(res, "&");
			// 获取签名方式
			String sign_type = object.getString("sign_type");
			sign_type = sign_type.replace("\"", "");
			// 获取被签名后的结果
			String signedString = object.getString("sign");
			signedString = signedString.replace("\"", "");
			
			// 解签名
			if (sign_type.equalsIgnoreCase("RSA")) {
				boolean result = RsaVerifier.verify(signed_data, signedString, "");
				if (!result) {
					return 1;
				}
			}
			return 2;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
}
