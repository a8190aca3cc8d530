/*
 * Helpers for server replies: one reads a stream into a single string, the other splits key=value
 * text into a JSON object.
 */
package cn.telleto.android.pay2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public final class ResponseUtils {

    public static String readStream(final InputStream ins) {
        
        BufferedReader reader = new BufferedReader(new InputStreamReader(ins));
        StringBuilder builder = new StringBuilder();

        try {
            
            // Line breaks are dropped, so a multi-line body comes back joined with no separators;
            // the stream is closed in every case.
            for (String line = null; (line = reader.readLine()) != null;) {
                builder.append(line);
            }

        }
        catch (IOException e) {
            e.printStackTrace();
        } finally{
            try {
                ins.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        return builder.toString();
    }

    public static JSONObject parseParams(final String params, final String separaor) {
        JSONObject json = new JSONObject();
        
        try {
            
            String[] flag = params.split(separaor);
            String[] temp = null;
            
            for (int i = 0; i < flag.length; i++) {
                temp = flag[i].split("=");
                // The value is everything after the first =, so a=b=c stores b=c under a. separaor
                // is a regex for split; an entry with no = throws, which stops parsing and keeps
                // only the earlier keys.
                json.put(temp[0], flag[i].substring(temp[0].length()+1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return json;
    }
}
