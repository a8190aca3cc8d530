/*
 * Shares a web page link through the SDK whose WXWebpageObject and WXMediaMessage classes it uses.
 * shareWebpage refuses empty text, then creates and registers an API object and runs two checks on
 * it, each failure showing its own toast and returning false. Otherwise it wraps the URL in a
 * message titled with share_email_title and described by the text, then returns the result of
 * sending that request.
 */
package cn.telleto.android.digitize.setting;

import android.app.Activity;

import cn.telleto.android.digitize.util.DialogUtil;
import cn.telleto.android.digitize.wjs_sc32.R;

import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

public final class WeixinShare
{
    /**
     * Replaced on every shareWebpage call that gets past the empty-text check.
     */
    private static com.tencent.mm.sdk.openapi.b api;

    public static Boolean shareWebpage(String shareText, String url,
            Activity activity)
    {

        // Null or zero-length text stops here, before the SDK is touched.
        if (shareText == null || shareText.length() == 0)
        {
            DialogUtil.getInstance().showToast(activity,
                    R.string.share_content_empty);
            return false;
        }

        api = com.tencent.mm.sdk.openapi.e.a(activity, "YOUR_WEIXIN_APP_ID");
        api.a("YOUR_WEIXIN_APP_ID");
        if (!api.a())
        {
            DialogUtil.getInstance().showToast(
                    activity,
                    R.string.share_weixin_none);
            return false;
        }
        if (!api.b())
        {
            DialogUtil.getInstance().showToast(
                    activity,
                    R.string.share_weixin_api);
            return false;
        }

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = activity.getString(R.string.share_email_title);
        msg.description = shareText;

        com.tencent.mm.sdk.openapi.d req = new com.tencent.mm.sdk.openapi.d();
        // The value is the word webpage followed by the current time in milliseconds, so calls
        // made at different milliseconds set different strings.
        req.a = "webpage" + System.currentTimeMillis();
        req.b = msg;
        req.c_3 = 0;

        return api.a(req);

    }
}
