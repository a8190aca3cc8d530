/*
 * Process-wide uncaught-exception handler that reports a crash to a server and then ends the app.
 * install stores a context and registers the singleton as the default handler; on a crash it shows
 * a toast on a separate thread, builds a text report of client, device, package and stack-trace
 * details, sends it through an HttpTask and waits briefly before killing the process. The HTTP
 * callbacks only drop the upload task reference.
 */
package cn.telleto.android.digitize.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import cn.telleto.android.digitize.task.HttpCallback;
import cn.telleto.android.digitize.task.HttpResult;
import cn.telleto.android.digitize.task.HttpTask;
import cn.telleto.android.digitize.util.AppLog;
import cn.telleto.android.digitize.util.StringUtils;
import cn.telleto.android.digitize.util.UrlFactory;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class CrashHandler
implements
HttpCallback,
Thread.UncaughtExceptionHandler{

    /**
     * 单实例
     */
    private static CrashHandler instance;

    /**
     * 缓存系统默认的UncaughtException处理类
     */
    public Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Set by install and used for package info and for the crash toast, so install must run before
     * any crash is handled.
     */
    Context context;

    /**
     * Never reset in this class; each report is appended to whatever the buffer already holds.
     */
    private StringBuffer report = new StringBuffer();

    private HttpTask uploadTask = null;

    private CrashHandler(){}

    /**
     * Creates the single handler on the first call and returns that same object afterwards.
     */
    public static CrashHandler getInstance(){
        if(CrashHandler.instance == null){
            CrashHandler.instance = new CrashHandler();
        }
        return CrashHandler.instance;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable ex){
    	try {
            // The toast runs on its own thread with its own Looper, because this thread is about
            // to sleep and then be killed.
            new ErrorToastThread(this).start();
            Context ctx = context;
            try{

                String dictName = StringUtils.getDictFileName();
                String channel = "C-wjs_sc32-" + dictName;
                report.append("CLIENT: " + dictName + "\n");
                report.append("CHANNEL: " + channel + "\n");
                report.append("MANUFACTURER: " + Build.MANUFACTURER + "\n");
                report.append("MODEL: " + Build.MODEL + "\n");
                report.append("ANDROID SYSTEM VERSION: " + Build.VERSION.RELEASE + "\n");
                // A missing package entry is logged and the report still goes on to the stack
                // trace.
                PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(),
                        PackageManager.GET_ACTIVITIES);
                if(pi != null){
                    report.append("PACKAGE_NAME: " + pi.packageName + "\n");
                    report.append("VERSION: " + pi.versionName + "\n");
                }
            }catch(PackageManager.NameNotFoundException e){
            	AppLog.logThrowable("CrashHandler", e);
            }
            appendStackTrace(ex);
            // An upload still in flight is cancelled before the new one starts.
            if(uploadTask != null){
                uploadTask.cancelTask();
                uploadTask = null;
            }
            uploadTask = new HttpTask(22, this);
            uploadTask.execute(new String[] { UrlFactory.errorReportUrl(report
                    .toString()) });
            // The 1.5-second pause gives the toast and the upload time to run before the process
            // ends.
            Thread.sleep(1500);
            int pid = android.os.Process.myPid();
            android.os.Process.killProcess(pid);
            // System.exit follows as a second way to end the process.
            System.exit(10);
    	} catch (Exception e) {
    		// Any failure while building or sending the report is logged and swallowed.
    		AppLog.logThrowable("CrashHandler", e);
    	}
    }

    /**
     * Prints the throwable, then walks getCause and prints each cause's own trace, appending all
     * the text to the report.
     */
    private void appendStackTrace(Throwable throwable){
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        Throwable cause = throwable.getCause();
        while(cause != null){
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        String result = writer.toString();
        report.append(result);
        printWriter.close();
    }

    @Override
    public final void onComplete(int i, HttpResult result){
        uploadTask = null;
    }

    public final void install(Context context){
        this.context = context;
        // Keeps the previous default handler before replacing it with this one.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public final void onError(int i){
        uploadTask = null;
    }
}
