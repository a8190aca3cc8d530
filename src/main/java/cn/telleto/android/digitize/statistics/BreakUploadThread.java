/*
 * Sends a stored crash report to the error-report URL on a background thread and, if the XML
 * reply's status element is OK, empties the stored report. StatisticsManager.reportBreak sets
 * breakSending before starting it, and run clears that flag on every path.
 */
package cn.telleto.android.digitize.statistics;

import android.content.SharedPreferences;

import cn.telleto.android.digitize.task.HttpUtil;
import cn.telleto.android.digitize.util.AppLog;
import cn.telleto.android.digitize.util.ParserTool;
import cn.telleto.android.digitize.util.StringUtils;
import cn.telleto.android.digitize.util.UrlFactory;

final class BreakUploadThread extends Thread {
    final StatisticsManager manager;
    final String breakMessage;

    BreakUploadThread(StatisticsManager manager, String breakMessage) {
        super();
        this.manager = manager;
        this.breakMessage = breakMessage;
    }

    @Override
    public final void run() {
        // Stays false on an empty reply, any status other than OK, or an exception, so the stored
        // report is kept for a later attempt.
        boolean uploadOk = false;
        SharedPreferences.Editor editor = manager.breakPrefs.edit();
        try {
            String msg = HttpUtil.getText(UrlFactory.errorReportUrl(breakMessage), false);
            if (!StringUtils.isEmpty(msg)) {
                String status = ParserTool.getXmlElementText(msg, "status");
                uploadOk = "OK".equals(status);
            }
        } catch (Exception err) {
            AppLog.logException("StatisticsUtil", err);
        }
        if (uploadOk) {
            editor.putString(manager.breakKey, "");
            editor.commit();
        }
        manager.breakSending = false;
    }
}
