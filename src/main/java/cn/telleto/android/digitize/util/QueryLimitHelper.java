/*
 * Counts word lookups per day and per word, decides from those counts whether a lookup may go
 * ahead, and shows limit dialogs. The daily count lives in AppPreferences as "yyyyMMdd-count" and
 * the per-word count lives in StringCache as "yyyyMMdd:count". Which daily limit applies depends
 * on isWithinValidPeriod, which compares server time with the stored start and end timestamps. The
 * static dialogShowing flag lets only one dialog open at a time, and each attached button or
 * cancel listener resets it.
 */
package cn.telleto.android.digitize.util;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.telleto.android.digitize.statistics.StatisticsManager;
import cn.telleto.android.digitize.wjs_sc32.R;

public final class QueryLimitHelper {
	/**
	 * Set when either dialog opens and cleared only by that dialog's listeners; while it is true,
	 * no further dialog is shown.
	 */
	static boolean dialogShowing = false;

	/**
	 * Builds HTML with grey text around a red number. The in-period limit is shown only when
	 * isDeadline is true and that limit is above zero; otherwise the out-of-period limit is shown.
	 * For example, isDeadline true with an in-period limit of 0 still displays the out-of-period
	 * number. The second line uses str3 for users and str2 for everyone else.
	 */
	public static String buildDeadlineText(Activity activity, boolean isUser, boolean isDeadline){
		AppPreferences userconfig = AppPreferences.getInstance();
		int vTime = userconfig.getValidateSearchWordTime();
		int ivTime = userconfig.getInvalidateSearchWordTime();
		StringBuffer sb = new StringBuffer();
		if(isDeadline && vTime >0){
			sb.append("<font color='#222222'>");
			sb.append(activity.getString(R.string.home_deadline_str0));
			sb.append("</font>");
			sb.append("<font color='#ff0000'>");
			sb.append(vTime);
			sb.append("</font>");
			sb.append("<font color='#222222'>");
			sb.append(activity.getString(R.string.home_deadline_str1));
			sb.append("</font>");
		}else{
			sb.append("<font color='#222222'>");
			sb.append(activity.getString(R.string.home_deadline_str0));
			sb.append("</font>");
			sb.append("<font color='#ff0000'>");
			sb.append(ivTime);
			sb.append("</font>");
			sb.append("<font color='#222222'>");
			sb.append(activity.getString(R.string.home_deadline_str1));
			sb.append("</font>");
		}
		sb.append("<br>");
		sb.append("<font color='#222222'>");
		if(isUser)
			sb.append(activity.getString(R.string.home_deadline_str3));
		else
			sb.append(activity.getString(R.string.home_deadline_str2));
		sb.append(activity.getString(R.string.home_deadline_str4));
		sb.append("</font>");
		return sb.toString();
	}

	/**
	 * type picks the message: 1 also reveals the image, 3 uses the HTML deadline text, and 6
	 * formats the current period's limit into word_review_nobuy. Any other type sets no text.
	 * Users get only the purchase button; others also get a login button.
	 */
	public static void showDeadlineDialog(Activity activity, boolean isUser, int type){
		if (!dialogShowing){
			dialogShowing = true;
			Dialog dialog = new Dialog(activity, R.style.MyDialog);
			View view = View.inflate(activity, R.layout.dialog_image, null);
			TextView content = (TextView)view.findViewById(R.id.dialog_content_text);
			switch(type){
				case 1:
					view.findViewById(R.id.dialog_content_image).setVisibility(View.VISIBLE);
					content.setText(R.string.ciku_down_nobuy);
					break;
				case 2:
					content.setText(R.string.play_sound_nobuy);
					break;
				case 3:
					content.setText(Html.fromHtml(buildDeadlineText(activity, isUser, isWithinValidPeriod())));
					break;
				case 4:
					content.setText(R.string.use_camera_nobuy);
					break;
				case 5:
					content.setText(R.string.word_plan_nobuy);
					break;
				case 6:
					int vTime = AppPreferences.getInstance().getInvalidateSearchWordTime();
					if(isWithinValidPeriod()){
						vTime = AppPreferences.getInstance().getValidateSearchWordTime();
					}
					String formatStr = activity.getString(R.string.word_review_nobuy);
					content.setText(String.format(formatStr, vTime));
			}
			Button btn_sure = (Button)view.findViewById(R.id.sureBtn);
			btn_sure.setText(R.string.trade_license_btn);
			btn_sure.setOnClickListener(new ProductClickListener(dialog, activity));
			TextView cancelBtn = (TextView)view.findViewById(R.id.cancelBtn);
			if(isUser)
				cancelBtn.setVisibility(View.GONE);
			else{
				cancelBtn.setText(R.string.dialog_login_now);
				cancelBtn.setOnClickListener(new LoginClickListener(dialog, activity));
			}

			dialog.setOnCancelListener(new DeadlineCancelListener());
			dialog.show();
			dialog.setContentView(view);
		}
	}

	/**
	 * Returns true when either stored timestamp is 0, so a missing period counts as valid. The
	 * yyyyMMdd integers are only logged. The result compares the raw millisecond values
	 * inclusively, so now equal to startLine or deadLine still counts as inside.
	 */
	public static boolean isWithinValidPeriod() {
		boolean isWithinPeriod;
		AppPreferences userConfig = AppPreferences.getInstance();
		long now = DateUtil.currentServerTime();
		long startLine = userConfig.getStartLine();
		long deadLine = userConfig.getDeadLine();
		if (startLine == 0 || deadLine == 0) {
			return true;
		} else {
			int startDate = Integer.parseInt(DateUtil.formatTimestamp(startLine,
					"yyyyMMdd"));
			int curDate = Integer.parseInt(DateUtil.formatTimestamp(now, "yyyyMMdd"));
			int deadDate = Integer.parseInt(DateUtil.formatTimestamp(deadLine,
					"yyyyMMdd"));
			AppLog.logErrorText("isDeadline", "startDate = " + startDate);
			AppLog.logErrorText("isDeadline", "curDate = " + curDate);
			AppLog.logErrorText("isDeadline", "deadDate = " + deadDate);
			isWithinPeriod = !(startLine > now || now > deadLine);
			return isWithinPeriod;
		}
	}

	/**
	 * For non-users, reads the word's "date:count" entry and returns false only when the date is
	 * today and the count has reached getPlaySoundTime. For example, today's date with ":3"
	 * against a limit of 3 gives false. Users, a null cache instance and empty entries always
	 * pass.
	 */
	public static boolean canQueryWord(boolean isUser, String word){
		boolean canQuery = true;
		if (!isUser){
			if (StringCache.getInstance() != null){
				String queryWord = StringCache.get(word);
				if (!StringUtils.isEmpty(queryWord)){
					int breakIndex = queryWord.indexOf(":");
					// An index of 0 or -1 (":5" or "5") means there is no date prefix. The entry
					// is cleared so the next increment restarts at today with a count of 1.
					if (breakIndex <= 0){
						StringCache.put(word, "");
					} else {
						String quryDateString = queryWord.substring(0, breakIndex);
						String curDateString = DateUtil.formatTimestamp(System.currentTimeMillis(),"yyyyMMdd");
						if (curDateString.equals(quryDateString)){
							int limit =	AppPreferences.getInstance().getPlaySoundTime();
							queryWord = queryWord.substring(breakIndex+1);
							int countThisTime = Integer.parseInt(queryWord);
							if (countThisTime >= limit) {
								canQuery = false;
							}
						} else {
							StringCache.put(word, "");
						}
					}
				}
			}
		}

		return canQuery;
	}

	/**
	 * Same-day values go up by one, e.g. today's date with "-4" becomes "-5". An empty, malformed,
	 * non-numeric or older value restarts as today's date with "-1".
	 */
	public static void updateDailyQueryCount(){
		AppPreferences userConfig = AppPreferences.getInstance();
		String queryWord = userConfig.getSearchWordTime();
		String curDateString = DateUtil.formatTimestamp(System.currentTimeMillis(),"yyyyMMdd");
		if(StringUtils.isEmpty(queryWord))
			userConfig.setSearchWordTime(curDateString+"-1");
		else{
			int breakIndex = queryWord.indexOf("-");
			if (breakIndex <= 0){
				userConfig.setSearchWordTime(curDateString+"-1");
			}else{
				String quryDateString = queryWord.substring(0, breakIndex);
				if (curDateString.equals(quryDateString)){
					queryWord = queryWord.substring(breakIndex+1);
					if (StringUtils.isInteger(queryWord)){
						int countThisTime = Integer.parseInt(queryWord);
						userConfig.setSearchWordTime(curDateString+"-"+(countThisTime+1));
					}else{
						userConfig.setSearchWordTime(curDateString+"-1");
					}
				}else{
					userConfig.setSearchWordTime(curDateString+"-1");
				}
			}
		}

	}

	/**
	 * Types 2 and 4 show the same sound message, type 3 puts the deadline text before the word
	 * message, and other types show empty text. For non-users, event "g9" is recorded when the
	 * dialog is built and again when the login button is clicked.
	 */
	public static void showQuickSearchDialog(Activity activity, boolean isUser, int type){
		if (!dialogShowing){
			dialogShowing = true;
			Dialog dialog = new Dialog(activity, R.style.MyDialog);
			View view = View.inflate(activity, R.layout.dialog_large_text, null);
			TextView content = (TextView)view.findViewById(R.id.dialog_content_text);
			String dialogtip = "";
			if(type == 2){
				if(isUser){
					dialogtip = activity.getString(R.string.quick_search_sound_nobuy2);
				}else{
					dialogtip = activity.getString(R.string.quick_search_sound_nobuy1);
				}
			}else if(type == 3){
				String deadlinetip = buildDeadlineText(activity, isUser, isWithinValidPeriod());
				if(isUser){
					dialogtip = deadlinetip+activity.getString(R.string.quick_search_word_nobuy2);
				}else{
					dialogtip = deadlinetip+activity.getString(R.string.quick_search_word_nobuy1);
				}
			}else if(type == 4){
				if(isUser){
					dialogtip = activity.getString(R.string.quick_search_sound_nobuy2);
				}else{
					dialogtip = activity.getString(R.string.quick_search_sound_nobuy1);
				}
			}
			content.setText(Html.fromHtml(dialogtip));
			Button btn_sure = (Button)view.findViewById(R.id.sureBtn);
			btn_sure.setBackgroundResource(R.drawable.btn_rectangle_orange);
			btn_sure.setText(R.string.start_app);
			btn_sure.setOnClickListener(new QuickSearchClickListener(activity, dialog));
			TextView cancelBtn = (TextView)view.findViewById(R.id.cancelBtn);
			if(isUser)
				cancelBtn.setVisibility(View.GONE);
			else{
				StatisticsManager.getInstance().recordEvent("g9");
				cancelBtn.setText(R.string.login_now);
				cancelBtn.setOnClickListener(new LoginDismissClickListener(dialog, activity));
			}

			dialog.setOnCancelListener(new QuickSearchCancelListener());
			dialog.show();
			dialog.setContentView(view);
		}
	}

	/**
	 * For non-users with a non-empty word, starts the entry at today's date with ":1", or adds one
	 * to the count after ':' while keeping the stored date prefix. canQueryWord is what clears an
	 * entry left from an earlier day.
	 */
	public static void incrementQueryCount(boolean isUser, String word){
		if (!isUser && !StringUtils.isEmpty(word)){
			StringCache.getInstance();
			String queryWord = StringCache.get(word);
			String curDateString = DateUtil.formatTimestamp(System.currentTimeMillis(),"yyyyMMdd");
			if (StringUtils.isEmpty(queryWord)) {
				queryWord = curDateString+":1";
			} else {
				int breakIndex = queryWord.indexOf(":");
				if (breakIndex <= 0){
					queryWord = curDateString+":1";
				} else {
					int countThisTime = Integer.parseInt(queryWord.substring(breakIndex+1));
					queryWord = queryWord.substring(0, breakIndex+1)+(countThisTime+1);
				}
			}
			StringCache.put(word, queryWord);
		}
	}

	// true once today's lookup count has reached the limit for the current period
	public static boolean canQueryToday(){
		boolean canquery = true;
		AppPreferences userconfig = AppPreferences.getInstance();
		boolean isDeadLine = isWithinValidPeriod();
		// Starts at 1, not 0, when there is no valid record for today. As a result, a limit of 1
		// already counts as reached: 1 < 1 is false, so the result stays true.
		int queryedTime = 1;
		String quryDateString = userconfig.getSearchWordTime();
		if (!StringUtils.isEmpty(quryDateString)){
			int breakIndex = quryDateString.indexOf("-");
			if (breakIndex > 0){
				String curDateString = DateUtil.formatTimestamp(System.currentTimeMillis(),"yyyyMMdd");
				if (curDateString.equals(quryDateString.substring(0, breakIndex))){
					String queryWord = quryDateString.substring(breakIndex+1);
					if (StringUtils.isInteger(queryWord)){
						queryedTime = Integer.parseInt(queryWord);
					}
				}
			}
		}
		AppLog.logErrorText("TAG","今天已经查词次数为"+queryedTime);
		// Both branches give false while the count is below the chosen limit, e.g. count 2 against
		// limit 5; only the source of the limit differs by period.
		if(isDeadLine){
			int limit = userconfig.getValidateSearchWordTime();
			AppLog.logErrorText("TAG","有效期内查词次数为"+limit);
			if(queryedTime < limit){
				canquery = false;
			}
		}else{
			int limit = userconfig.getInvalidateSearchWordTime();
			AppLog.logErrorText("TAG","有效期外查词次数为"+limit);
			if(queryedTime < limit){
				canquery = false;
			}
		}
		return canquery;
	}

}
