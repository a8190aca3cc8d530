package cn.telleto.android.pay2;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Network calls of the Alipay plugin check: posts a request to the Alipay server and downloads
 * the plugin package.
 */
public final class AlipayNetworkClient {

    public AlipayNetworkClient(final Context context) {
    }

    /**
     * Posts data to the URL and returns the answer, null on any failure.
     */
    public final String post(final String data, final String strUrl) {
        String result = null;
        try {
            HttpURLConnection conn = open(strUrl);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream outs = conn.getOutputStream();
            outs.write(data.getBytes("UTF-8"));
            outs.close();
            result = ResponseUtils.readStream(conn.getInputStream());
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Saves the file at the URL as fileName; false on any failure.
     */
    public final boolean downloadFile(final String strUrl, final String fileName) {
        boolean result = false;
        try {
            HttpURLConnection conn = open(strUrl);
            InputStream ins = conn.getInputStream();
            FileOutputStream outs = new FileOutputStream(fileName);
            outs.write(readAll(ins));
            outs.close();
            ins.close();
            conn.disconnect();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A connection with 30 s timeouts; an https one checks the host name with
     * SystemHostnameVerifier.
     */
    private HttpURLConnection open(final String strUrl) throws java.io.IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(strUrl).openConnection();
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(30000);
        if (conn instanceof HttpsURLConnection) {
            ((HttpsURLConnection) conn).setHostnameVerifier(new SystemHostnameVerifier(this));
        }
        return conn;
    }

    private static byte[] readAll(final InputStream ins) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int temp = 0;
        while ((temp = ins.read(buf)) > 0) {
            buffer.write(buf, 0, temp);
        }
        return buffer.toByteArray();
    }
}
