package com.meltavex.api.connect.android.pay.util;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the Renren pay SDK's PayUrlUtil: the pay page's addresses and its parameters,
 * signed with the app's secret (md5 of the sorted name=value pairs and the secret).
 */
public final class PayUrlUtil {
    public static final String PAY_URL = "http://pay.renren.example/pay.do";
    public static final String PAY_TEST_URL = "http://pay.renren.example/sandbox/pay.do";

    public static String buildPayParams(String orderNumber, int amount, String description, String payment, String apiKey,
            String secret, String encode, long time) {
        Map<String, String> params = new TreeMap<String, String>();
        params.put("order_number", orderNumber);
        params.put("amount", String.valueOf(amount));
        params.put("description", description);
        params.put("payment", payment);
        params.put("app_id", apiKey);
        params.put("encode", encode);
        params.put("time", String.valueOf(time));
        StringBuilder query = new StringBuilder();
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            query.append(param.getKey()).append('=').append(param.getValue()).append('&');
            signed.append(param.getKey()).append('=').append(param.getValue());
        }
        return query.append("sig=").append(md5(signed.append(secret).toString())).toString();
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private PayUrlUtil() {
    }
}
