/*
 * Makes sure the Alipay client is present before a payment. When it is missing, a bundled APK is
 * copied from assets into the cache directory and a non-cancelable loading dialog is shown.
 * ApkDownloadTask then starts in the background: it asks the Alipay server for a newer version,
 * downloads it if one is offered, and hands the file to ApkInstallHandler. handler is created in
 * the constructor, so the checker must be built on a thread with a Looper, normally the UI thread.
 */
package cn.telleto.android.pay2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

import cn.telleto.android.digitize.view.LoadingDialog;
import cn.telleto.android.digitize.wjs_sc32.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateChecker {

    Handler handler = null;
    Activity activity = null;

    LoadingDialog loadingDialog;

    public UpdateChecker(final Activity ac) {

        activity = ac;
        handler = new ApkInstallHandler(this);
    }


    /**
     * Builds {action: update, data: {platform: android, version, partner: empty}} and posts it;
     * returns null if building the JSON or the request fails.
     */
    private JSONObject requestUpdateInfo(final String version) {

        JSONObject jsonResult = null;
        try {

            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("action", "update");
            
            JSONObject data = new JSONObject();
            data.put("platform", "android");
            data.put("version", version);
            data.put("partner", "");
            jsonRequest.put("data", data);

            jsonResult = requestAlipayServer(jsonRequest.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonResult;
    }

    /**
     * Returns true only when the whole asset was copied; an IOException at any step is printed and
     * gives false.
     */
    private static boolean copyAssetToFile(final Context ctx, final String assetPath, final String filePath) {
        boolean result = false;

        do {

            try {
                InputStream ins = ctx.getAssets().open(assetPath);
                File file = new File(filePath);
                file.createNewFile();
                FileOutputStream outs = new FileOutputStream(file);

                byte[] buf = new byte[1024];
                int temp = 0;
                while ((temp = ins.read(buf)) > 0) {
                    outs.write(buf, 0, temp);
                }

                outs.close();
                ins.close();

                result = true;
                break;

            }
            catch (IOException e) {
                e.printStackTrace();
            }

        } while (false);

        return result;
    }

    private JSONObject requestAlipayServer(final String data) {

        JSONObject jsonResult = null;
        String strResult = null;
        final String strUrl = "https://msp.alipay.com/x.htm";
        AlipayNetworkClient mspKeyCore = new AlipayNetworkClient(activity);
        try {
            
            synchronized (mspKeyCore) {
                strResult = mspKeyCore.post(data, strUrl);
            }

            // A null or non-JSON reply throws inside the try, and the method returns null.
            jsonResult = new JSONObject(strResult);

        }
        catch (Exception e) {
            e.printStackTrace();
        }
        if (jsonResult != null) {
            Log.d("MobileSecurePayHelper", jsonResult.toString());
        }

        return jsonResult;
    }

    /**
     * Returns updateUrl only when needUpdate equals true, ignoring case; a null pi, a null reply
     * or a missing field ends in the catch and gives null.
     */
    public final String getUpdateUrl(final PackageInfo pi) {
        String updateUrl = null;
        do {

            try {
                JSONObject versionInfo = requestUpdateInfo(pi.versionName);

                String flag = versionInfo.getString("needUpdate");
                if (flag.equalsIgnoreCase("true")) {
                    updateUrl = versionInfo.getString("updateUrl");
                }

            }
            catch (Exception e) {
                e.printStackTrace();
            }
        } while (false);
        return updateUrl;
    }

    /**
     * Returns true as soon as an installed package named com.alipay.android.app is found.
     * Otherwise it returns false at once while the install flow runs in the background, so a
     * caller such as PayTask.startPay skips this payment attempt.
     */
    public final boolean ensureAlipayInstalled() {

        PackageManager pm = activity.getPackageManager();
        List<PackageInfo> pis = pm.getInstalledPackages(0);
        boolean flag = false;

        for (int i = 0, len = pis.size(); i < len; i++) {
            if (pis.get(i).packageName.equalsIgnoreCase("com.alipay.android.app")) {
                flag = true;
                break;
            }
        }

        if (!flag) {
            String temp = activity.getCacheDir().getAbsolutePath() + "/temp.apk";
            copyAssetToFile(activity, "alipay_plugin_20120428msp.apk", temp);

            // The dialog is reused across calls until ApkInstallHandler dismisses it and sets the
            // field to null.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(activity, R.style.LoadingDialogStyle, activity.getString(R.string.trade_install));
                loadingDialog.setCancelable(false);
            }

            loadingDialog.showIfAlive();
            new Thread(new ApkDownloadTask(this, temp)).start();
        }

        return flag;
    }

    /**
     * Returns the download result, or false if the client throws.
     */
    public final boolean verifyPlugin(final String apkUrl, final String fileName) {
        boolean flag = false;
        try {
            AlipayNetworkClient mspKeyCore = new AlipayNetworkClient(activity);
            flag = mspKeyCore.downloadFile(apkUrl, fileName);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

}
