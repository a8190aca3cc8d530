package com.tencent.net;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Sends the statistics of one OpenApiClient call (the sampled calls of reportStats) to the open
 * API on a thread of its own; a failure only loses that report.
 */
final class DateUtil extends Thread {
    private static final String REPORT_URL = "https://openmobile.qq.com/report";

    private final Context context;
    private final Bundle stats;

    DateUtil(OpenApiClient client, Context context, Bundle stats) {
        this.context = context;
        this.stats = stats;
    }

    @Override
    public final void run() {
        // Any exception, including a missing network or a status other than 200, only ends in a
        // debug log; the report is neither retried nor passed on.
        try {
            JsonParser.openUrl(context, REPORT_URL, "POST", stats);
        } catch (Exception e) {
            Log.d("OpenApiClient", "report failed: " + e);
        }
    }
}
