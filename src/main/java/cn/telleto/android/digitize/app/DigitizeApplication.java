/*
 * Application singleton holding app-wide state and running background HTTP tasks for update
 * checks, session validation, configuration and other fetches. Each kind of request has its own
 * HttpTask field and numeric id; starting one cancels a running task of the same kind, and
 * onComplete or onError clear the field by id. Only the update response with id 10 is processed
 * here, and it may show an update dialog over the tab activity. Session checks can show a relogin
 * dialog over the current activity; the dialogShowing flag keeps one dialog of either kind open at
 * a time, and the listener classes reset it when a dialog closes.
 */
package cn.telleto.android.digitize.app;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.telleto.android.digitize.activity.BottomTabActivity;
import cn.telleto.android.digitize.dao.LoginDao;
import cn.telleto.android.digitize.dictionary.DictionaryManager;
import cn.telleto.android.digitize.dictionary.VoicePackManager;
import cn.telleto.android.digitize.account.AccountInfo;
import cn.telleto.android.digitize.parser.DictHomeParser;
import cn.telleto.android.digitize.statistics.StatisticsManager;
import cn.telleto.android.digitize.task.HttpCallback;
import cn.telleto.android.digitize.task.HttpResult;
import cn.telleto.android.digitize.task.HttpTask;
import cn.telleto.android.digitize.task.ServerBusiness;
import cn.telleto.android.digitize.util.AppLog;
import cn.telleto.android.digitize.util.AppPreferences;
import cn.telleto.android.digitize.util.DialogUtil;
import cn.telleto.android.digitize.util.NetworkUtil;
import cn.telleto.android.digitize.util.ServiceUtil;
import cn.telleto.android.digitize.util.StringUtils;
import cn.telleto.android.digitize.util.UrlFactory;
import cn.telleto.android.digitize.util.VersionControl;
import cn.telleto.android.digitize.wjs_sc32.R;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DigitizeApplication extends Application implements HttpCallback {
    private static final String TAG = "DigitizeApplication";

    /**
     * 单实例
     */
	public static DigitizeApplication instance = null;

    /**
     * Raw map created on the first getCacheMap call; both accessors are synchronized on the
     * application.
     */
    private Map cacheMap;

    /**
     * 是否正在校验session
     */
    private boolean sessionChecking = false;

    private HttpTask updateTask = null;

    private HttpTask dictionaryTask = null;

    private HttpTask configTask = null;

    private HttpTask sessionTask = null;

    private HttpTask abacusTask = null;
	
    public Typeface typeface;

    /**
     * Context for the update dialog and for starting DictService; while it is null the update
     * dialog is skipped.
     */
    BottomTabActivity tabActivity;

    /**
     * Activity that last called checkSessionState; the relogin dialog and its listeners use it.
     */
    Activity currentActivity = null;

    /**
     * When true, cancelling the relogin dialog leaves the user on the current screen instead of
     * sending them to the home tab.
     */
    boolean loginRequired = false;

    /**
     * -1 means nothing pending; in this class only clearPendingId writes it.
     */
    private int pendingId = -1;

    private boolean forcedRelogin = false;
    
    public boolean initialized = false;
    
    /**
     * Starts true; after setSessionValid(false) the next checkSessionState with an activity shows
     * the relogin dialog.
     */
    private boolean sessionValid = true;
    
    Dialog reloginDialog = null;
    
    /**
     * Shared by the update and relogin dialogs, so this class opens at most one of them at a time;
     * the dialog listeners clear it.
     */
    boolean dialogShowing = false;
    
    public static DigitizeApplication getInstance(){
        return instance;
    }

    /**
     * Clears the dictionary cache, then queries voice-pack availability for b, u and z.
     */
    public static void clearDictionaryCache(){
    	DictionaryManager.getInstance().clear();
    	VoicePackManager.getInstance().isAvailable("b");
    	VoicePackManager.getInstance().isAvailable("u");
    	VoicePackManager.getInstance().isAvailable("z");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onCreate(){
    	super.onCreate();
        // Publishes the singleton so other code can reach the application through getInstance.
        instance = this;
    }

    @Override
    public final void onComplete(int id, HttpResult result) {
        if (id == 10) {
            // Cleared first so a later checkUpdate starts a fresh task even if this response
            // fails.
            updateTask = null;
            // Compared by reference with the failure status; on a match nothing else is read, as
            // content is only cast to DictHomeParser on success.
            if (result.message == ServerBusiness.failStatus) return;
            DictHomeParser parser = (DictHomeParser) result.content;

            AppPreferences prefs = AppPreferences.getInstance();
            // A non-empty uptodate field means no new version, whatever the version field says.
            if(parser.getUptodate() != null && parser.getUptodate().length() > 0) {
                prefs.setNewVersion(false);
            } else {
                String version = parser.getVersion();
                String currentVersion = VersionControl.getVersionName();
                /**
                 * 有新版本
                 */
                if(version != null && VersionControl.compareVersions(version, currentVersion) > 0) {
                	prefs.setNewVersion(true);
        			long lastUpdateTime = prefs.getLastUpdateTime();
        			long nowTime = System.currentTimeMillis();
        			// 12*60*60*1000 is 43,200,000 ms; if the last prompt was at time t, nothing is
        			// offered until after t + 43,200,000. The time is saved before the dialog, so
        			// a prompt skipped for lack of a tab activity or an open dialog still counts.
        			if (lastUpdateTime + 12*60*60*1000 < nowTime) {	//超过12小时提示
        				prefs.setLastUpdateTime(nowTime);
        				
        				String url = null;
        				if(parser.getDownloadUrl() != null && parser.getDownloadUrl().length() > 0) {
        					url = parser.getDownloadUrl();
        				} else {
                            // Falls back to a fixed download address when the response gives none.
                            url = "http://dl.wordbook.example/phone/files/wjs_sc32.apk";
                        }
                        if (tabActivity != null){
                            List list = parser.getDescItems();
                            if(!dialogShowing){
                            	dialogShowing = true;
                            	try {
                            		StringBuffer buf = new StringBuffer();
                                	// Builds HTML: the version line, a numbered list of change
                                	// items starting at 1, then the tip text with a link; it is
                                	// converted to half-width before Html.fromHtml.
                                	buf.append(getString(R.string.update_find_new_version)).append(version).append("<br>");
                                	if (list != null && list.size() > 0){
                                		buf.append(getString(R.string.update_content)).append("<br>");
                                        int i = 0;
                                        while (i < list.size()){
                                            buf.append((i + 1) + ":").append((String) list.get(i)).append("<br>");
                                            i++;
                                        }
                                    }
                                	buf.append("<br>").append(getString(R.string.update_tip01))
                                        .append("<a href='http://m.wordbook.example'>http://m.wordbook.example</a>")
                                        .append("<br>").append(getString(R.string.update_tip02));
                                    String content = StringUtils.toHalfWidth(buf.toString());
                                	final Dialog dialog = new Dialog(tabActivity, R.style.MyDialog);
                                	View view = View.inflate(tabActivity, R.layout.update_dialog, null);
                                    TextView textView = (TextView) view.findViewById(R.id.update_dialog_content_text);
                                    textView.setGravity(Gravity.LEFT);
                                    textView.setText(Html.fromHtml(content));
                                    // Makes the anchor in the text tappable.
                                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                            	    Button surButton = (Button) view.findViewById(R.id.update_dialog_sure);
                            	    surButton.setOnClickListener(new UpdateConfirmListener(this, url, dialog));
                            	    Button canButton = (Button) view.findViewById(R.id.update_dialog_cancel);
                            	    canButton.setOnClickListener(new UpdateCancelListener(this, dialog));
                            	    dialog.setContentView(view);
                            		// A back-key cancel clears dialogShowing through
                            		// UpdateDismissListener, just as both buttons do.
                            		dialog.setOnCancelListener(new UpdateDismissListener(this, dialog));
                            		dialog.show();
                            	} catch (Exception ex) {
									AppLog.logThrowable(TAG, ex);
								}
                            } 
                        }
        			}
        		}
            }
        } else if(id == 19) {
        	// Other ids only clear their task field; their results are not read here.
        	dictionaryTask = null;
        } else if(id == 23) {
            configTask = null;
        } else if(id == 2) {
            abacusTask = null;
        } else if(id == 24) {
            sessionTask = null;
        }
    }

    public final void checkSession(Activity activity){
        checkSessionState(activity, false);
    }

    /**
     * Records the activity and flag for the relogin listeners, then shows the relogin dialog only
     * when an activity is given and the session is marked invalid. The log lines only report which
     * branch applies.
     */
    public final void checkSessionState(Activity activity, boolean loginRequired){
    	this.currentActivity = activity;
    	this.loginRequired = loginRequired;
		if(activity != null) {
			if (sessionValid) {
				AppLog.logErrorText(TAG, "session验证通过");
			} else {
				AppLog.logErrorText(TAG, "session验证为通过弹出对话框");
			}
		}
    	if(activity != null) {
    		if (!sessionValid){
    			showReloginDialog();
    		}
    	}
	}

    public final void setTabActivity(BottomTabActivity activity) {
        this.tabActivity = activity;
    }

    public final synchronized void setCacheMap(Map map) {
        this.cacheMap = map;
    }

    @Override
    public final void onError(final int id) {
        // Mirrors the clearing in onComplete so a failed request of any kind can be started again.
        if(id == 10) {
            updateTask = null;
        } else if(id == 19) {
        	dictionaryTask = null;
        } else if(id == 23) {
            configTask = null;
        } else if(id == 2) {
            abacusTask = null;
        } else if(id == 24) {
            sessionTask = null;
        }
    }
    
    public final void setSessionValid(boolean sessionValid){
    	this.sessionValid = sessionValid;
    }
    
    public final boolean isSessionValid(){
    	return sessionValid;
    }

    public final synchronized void setSessionChecking(boolean running){
        this.sessionChecking = running;
    }

    public final synchronized Map getCacheMap(){
        if(cacheMap == null){
            cacheMap = new HashMap();
        }
        return cacheMap;
    }

    public final void setForcedRelogin(boolean isLoginModel){
        forcedRelogin = isLoginModel;
    }

    /**
     * Starts a session request only when a network is up and none is in flight; unlike the other
     * fetches it never cancels a running one. The send flag reaches the task as the string true or
     * false and changes only the log text here.
     */
    public final void verifySession(boolean send){
		if(NetworkUtil.isAnyNetworkConnected()) {
			if(sessionTask == null) {
				if(send){
					AppLog.logErrorText(TAG, "查词结果页请求session验证");
				}else{
					AppLog.logErrorText(TAG, "启动应用请求session验证");
				}
				sessionTask = new HttpTask(24, new Object[] { String.valueOf(send) }, this);
				sessionTask.execute(new String[] { "" });
			}
		}
	}

    public final synchronized boolean isSessionChecking(){
        return sessionChecking;
    }

    public final Activity getCurrentActivity(){
        return currentActivity;
    }

    public final int getPendingId(){
        return pendingId;
    }

    public final void clearPendingId(){
        pendingId = -1;
    }

    public final boolean isForcedRelogin(){
        return forcedRelogin;
    }

    /**
     * Replaces any running configuration task with a new one.
     */
    public final void fetchConfig(){
		if(NetworkUtil.isAnyNetworkConnected()) {
			if(configTask != null){
				configTask.cancelTask();
				configTask = null;
			}
			configTask = new HttpTask(23, this);
			configTask.execute(new String[] { UrlFactory.cikubaoUrl() });
		}
	}

    /**
     * If the download service is already running, only a toast is shown; otherwise the event is
     * recorded and a fresh update task starts with the current time as its argument.
     */
    public final void checkUpdate() {
        if (ServiceUtil.isServiceRunning(this, "cn.telleto.android.digitize.wjs_sc.service.DictService")) {
            DialogUtil.getInstance().showToast(this, R.string.is_dict_downLoading);
        } else if (NetworkUtil.isAnyNetworkConnected()) {
            StatisticsManager.getInstance().recordEvent("check_update");
            if (updateTask != null) {
                updateTask.cancelTask();
                updateTask = null;
            }
            updateTask = new HttpTask(10,
                    new Object[] { System.currentTimeMillis() }, this);
            updateTask.execute(new String[] { UrlFactory.updateUrl() });
        }
    }

    /**
     * Runs only while the session is valid, a network is up and the stored account has isBuy equal
     * to 1. Hours come from integer division, so 5 h 59 min gives 5 and no check, while 6 h or
     * more calls verifySession(true). Any exception is logged.
     */
    public final void checkSessionInterval(){
        if(sessionValid && NetworkUtil.isAnyNetworkConnected()){
            try {
                AccountInfo accountInfo = LoginDao.loadUserInfo();
                if(accountInfo != null && accountInfo.isBuy == 1) {
                    long lastCheck = AppPreferences.getInstance().getLastCheckSessionTimeInDetail();
                    long interval = System.currentTimeMillis() - lastCheck;
                    // 距离上次验证session的小时数
                    int xx = (int) (interval / 3600 / 1000);
                    AppLog.logErrorText(
                            TAG,
                            "上次查词请求session验证时间为："
                                    + new Date(AppPreferences.getInstance().getLastCheckSessionTimeInDetail()).toLocaleString());
                    AppLog.logDebug(TAG, "距离上次检测session的时间间隔小时数：" + xx);
					if (xx >= 6) {
						verifySession(true);
					}
                }else{
                    AppLog.logDebug(TAG, "当前账户为购买，不做session验证");
                }
			} catch (Exception ex) {
				AppLog.logException(TAG, ex);
			}
        }
    }
    
    /**
     * Loads the font asset once and caches it in the public field.
     */
    public final Typeface getTypeface(){
    	if(typeface == null){
    		typeface = Typeface.createFromAsset(getAssets(), "Lucida.ttf");
    	}
    	return typeface;
    }

    /**
     * Cancels a running task, then starts a new one with the argument abacus and an empty URL.
     */
    public final void fetchAbacus(){
		if(NetworkUtil.isAnyNetworkConnected()) {
			if(abacusTask != null){
				abacusTask.cancelTask();
				abacusTask = null;
			}
			abacusTask = new HttpTask(2, new Object[] { "abacus" }, this);
			abacusTask.execute(new String[] { "" });
		}
	}

    /**
     * Same replace-then-start pattern, with id 19 and the current-buy-role URL.
     */
    public final void fetchDictionaryData(){
		if(NetworkUtil.isAnyNetworkConnected()) {
			if(dictionaryTask != null){
				dictionaryTask.cancelTask();
				dictionaryTask = null;
			}
			dictionaryTask = new HttpTask(19, this);
			dictionaryTask.execute(new String[] { UrlFactory.currentBuyRoleUrl() });
		}
	}

    /**
     * Does nothing while a dialog is already open. Otherwise it deletes the stored user info and
     * sets the session back to valid before showing, so repeated checks don't reopen the dialog.
     * currentActivity is the dialog's context and must be non-null, which checkSessionState
     * ensures.
     */
    public final void showReloginDialog(){
		if (!dialogShowing) {
			dialogShowing = true;
			LoginDao.deleteUserInfo();
			sessionValid = true;
			reloginDialog = new Dialog(currentActivity, R.style.MyDialog);
			View view = View.inflate(this, R.layout.dialog_text, null);
			TextView content = (TextView) view.findViewById(R.id.dialog_content_text);
			content.setText(R.string.home_relogin);
			Button sureButton = (Button) view.findViewById(R.id.sureBtn);
			sureButton.setOnClickListener(new ReloginConfirmListener(this));
			Button cancelButton = (Button) view.findViewById(R.id.cancelBtn);
			cancelButton.setOnClickListener(new ReloginCancelListener(this));
			reloginDialog.setOnCancelListener(new ReloginDismissListener(this));
			reloginDialog.setContentView(view);
			reloginDialog.show();
		}
	}
}
