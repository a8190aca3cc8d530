/*
 * Worker thread started by CrashHandler: records an app_break event, flushes the statistics cache,
 * then shows the crash toast on its own Looper.
 */
package cn.telleto.android.digitize.app;

import android.os.Looper;
import android.widget.Toast;

import cn.telleto.android.digitize.statistics.StatisticsManager;
import cn.telleto.android.digitize.wjs_sc32.R;

final class ErrorToastThread extends Thread{

    final CrashHandler crashHandler;

    ErrorToastThread(CrashHandler crashhandler){
        super();
        crashHandler = crashhandler;
    }

    @Override
    public final void run(){

        StatisticsManager.getInstance().recordEvent("app_break");
        StatisticsManager.getInstance().flushCache();

        // Looper.prepare and loop let a plain thread show a Toast; loop keeps the thread alive
        // until the process is killed.
        Looper.prepare();
        Toast.makeText(crashHandler.context, DigitizeApplication.getInstance().getString(R.string.break_tip), Toast.LENGTH_LONG).show();

        Looper.loop();
    }
}
