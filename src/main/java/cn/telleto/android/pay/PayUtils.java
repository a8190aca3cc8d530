/*
 * Parses JSON replies from the order server. One method rebuilds an Alipay order string with its
 * signature; the other flattens a UnionPay order reply into a map of strings.
 */
package cn.telleto.android.pay;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class PayUtils {

    /**
     * Appends the signature fields to content: content a=1, sign S and type RSA give
     * a=1&sign="S"&sign_type="RSA". Returns null when the input is not a JSON object or any of the
     * three keys is missing.
     */
    public static String buildSignedContent(final String encryptedPayInfo) {
        String signedContent = null;
        
        try {
            JSONObject parsedPayInfo = new JSONObject(encryptedPayInfo);
            String content = parsedPayInfo.getString("content");
            String sign = parsedPayInfo.getString("sign");
            String signType = parsedPayInfo.getString("sign_type");
            
            StringBuilder builder = new StringBuilder(content);
            builder.append("&sign=\"");
            builder.append(sign);
            builder.append("\"&sign_type=\"");
            builder.append(signType);
            builder.append("\"");
            
            signedContent = builder.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return signedContent;
    }

    /**
     * status is put first; respCode, tn and orderNumber are added only when status equals succ
     * ignoring case, and orderNumber is read from the JSON text stored under req. The map exists
     * before parsing starts, so a parse error returns a partly filled map, never null.
     */
    public static Map<String,String> parseQueryResponse(final String response) {
        Map res = null;
        try {
            res = new HashMap<String, String>();
            JSONObject parsedPayInfo = new JSONObject(response);
            String status = parsedPayInfo.getString("status");
            res.put("status", status);
            if("succ".equalsIgnoreCase(status)) {
                String respCode = parsedPayInfo.getString("respCode");
                res.put("respCode", respCode);
                String tn = parsedPayInfo.getString("tn");
                res.put("tn", tn);
                String reqString = parsedPayInfo.getString("req");
                JSONObject reqObject = new JSONObject(reqString);
                String orderNumber = reqObject.getString("orderNumber");
                res.put("orderNumber", orderNumber);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return res;
    }
}
