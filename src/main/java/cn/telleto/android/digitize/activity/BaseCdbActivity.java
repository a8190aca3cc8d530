/*
 * Adds dictionary package loading to the base screen: each resume posts a short delayed task. A
 * single load thread per activity is started by startLoadThread and released by clearLoadThread.
 * Subclasses supply the start, failure and ready callbacks.
 */
package cn.telleto.android.digitize.activity;

import android.os.Handler;

import cn.telleto.android.digitize.util.AppLog;
import cn.telleto.android.digitize.wordlist.CdbLoadThread;

public abstract class BaseCdbActivity extends BaseActivity {
	CdbLoadThread loadThread ;
	
	/**
	 * Starts the dictionary package loading thread unless one is already running.
	 */
	static void startLoadThread(BaseCdbActivity activity) {
		// The null check keeps one thread per activity, so clearLoadThread must run before another
		// thread can start.
		if (activity.loadThread == null) {
			AppLog.logMessage("BaseCdbActivity",
					"\u52a0\u8f7d\u8bcd\u5e93\u5305\u7ebf\u7a0b\u542f\u52a8");
			activity.loadThread = new CdbLoadThread();
			activity.loadThread.setListener(new BaseCdbLoadListener(activity));
			activity.loadThread.start();
			AppLog.logMessage("BaseCdbActivity", "cdbLoadThread start");
		}
	}
	
	static CdbLoadThread clearLoadThread(BaseCdbActivity activity) {
		activity.loadThread = null;
		return null;
	}
	
	public void refreshAccount() {
		// Reloads the account, then passes the new paid flag to the lookup helper if it still
		// exists.
		reloadAccount() ;
		
		if(dictionaryHelper != null) {
			dictionaryHelper.setPaid(isPaid()) ;
		}
	}
	
	public abstract void onDictionaryStart() ;
	
	public abstract void onDictionaryFailed() ;
	
	public abstract void onDictionaryReady() ;
	
	public final void postLoadDictionary() {
		// The Handler binds to the calling thread's looper, which is the main thread when called
		// from onResume, and the task runs about 50 ms later.
		Handler handler = new Handler() ;
		handler.postDelayed(new BaseCdbDelayedTask(this), 50L) ;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		postLoadDictionary() ;
	}
	
	@Override
	protected void onDestroy() {
		dismissLoadingDialog();
		super.onDestroy();
	}
}
