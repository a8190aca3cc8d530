/*
 * Routes clicks on the rows of the settings page. onClick switches on the clicked view's id. Each
 * branch first records its own statistics event code, then either starts another screen with an
 * intent or calls a static helper on SettingActivity. Ids that are not listed reach the default
 * branch and are ignored.
 */
package cn.telleto.android.digitize.activity;

import android.content.Intent;
import android.view.View;

import cn.telleto.android.digitize.statistics.StatisticsManager;
import cn.telleto.android.digitize.wjs_sc32.R;

/**
 * 点击设置页面各个选项的监听器
 *
 */
final class SettingClickListener implements View.OnClickListener {

    /**
     * 设置页面
     */
    final SettingActivity activity;

    /**
     * @param activity
     *            设置页面
     */
    SettingClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View view) {

        // One listener can serve every row because the branch is chosen by view id, not by which
        // listener instance was clicked.
        switch (view.getId()) {
        case R.id.setting_share_manage:
            StatisticsManager.getInstance().recordEvent("h21");
            final Intent setShareIntent = new Intent(activity,
                    ShareSetActivity.class);
            activity.startActivity(setShareIntent);
            break;
        case R.id.setting_account:
            StatisticsManager.getInstance().recordEvent("h20");
            // The account row depends on the screen's accountInfo. When it is set, account
            // management opens. When it is null, the login screen is started for a result with
            // request code 0, so a result can come back to the settings screen.
            if (activity.accountInfo != null) {
                Intent intent = new Intent();
                intent.setClass(activity, AccountManagerActivity.class);
                activity.startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.setClass(activity, LoginActivity.class);
                activity.startActivityForResult(intent, 0);
            }
            break;
        case R.id.setting_share: // 推荐给好友
            StatisticsManager.getInstance().recordEvent("h1");
            final Intent shareIntent = new Intent(activity, ShareActivity.class);
            // The share screen receives a link and a content text under the extras link and
            // content, both read from string resources at click time.
            shareIntent.putExtra("link",
                    activity.getString(R.string.share_weixin_url));
            shareIntent.putExtra("content",
                    activity.getString(R.string.share_recomment_friend));
            activity.startActivity(shareIntent);
            break;
        case R.id.setting_notify_study: // 学习提醒
            StatisticsManager.getInstance().recordEvent("h22");
            final Intent notifyIntent = new Intent(activity,
                    NotifySettingActivity.class);
            activity.startActivity(notifyIntent);
            break;
        case R.id.setting_offline_file_download: // 离线文件下载
            StatisticsManager.getInstance().recordEvent("h3");
            final Intent downloadIntent = new Intent(activity,
                    NewOffLineDownActivity.class);
            activity.startActivity(downloadIntent);
            break;
        case R.id.setting_clear_cache: // 清除缓存
            StatisticsManager.getInstance().recordEvent("h4");
            // This branch does not clear anything itself; it only calls the static helper that
            // shows the clear-cache dialog.
            SettingActivity.showClearCacheDialog(activity);
            break;
        case R.id.setting_active_software: // 激活软件
            StatisticsManager.getInstance().recordEvent("h6");
            // Activation and the update check are both handed to static helpers that take the
            // screen as their argument.
            SettingActivity.activateSoftware(activity);
            break;
        case R.id.setting_software_update: // 软件版本更新
            StatisticsManager.getInstance().recordEvent("h5");
            SettingActivity.checkUpdate(activity);
            break;
        case R.id.setting_app_intro:
            StatisticsManager.getInstance().recordEvent("h23");
            final Intent introIntent = new Intent(activity,
                    UserGuidanceActivity.class);
            // The guidance screen opened from settings is given showImage false.
            introIntent.putExtra("showImage", false);
            activity.startActivity(introIntent);
            break;
        case R.id.setting_user_feedback: // 意见与建议
            StatisticsManager.getInstance().recordEvent("h7");
            final Intent feedbackIntent = new Intent(activity,
                    FeedbackActivity.class);
            activity.startActivity(feedbackIntent);
            break;
        case R.id.setting_using_help: // 使用帮助
            StatisticsManager.getInstance().recordEvent("h8");
            final Intent helpIntent = new Intent(activity,
                    HelpOrAboutActivity.class);
            helpIntent.putExtra("type", "settings_help");
            activity.startActivity(helpIntent);
            break;
        case R.id.setting_copyright: // 词典版权信息
            StatisticsManager.getInstance().recordEvent("h9");
            final Intent copyRightIntent = new Intent(activity,
                    HelpOrAboutActivity.class);
            copyRightIntent.putExtra("type", "settings_copy_right");
            activity.startActivity(copyRightIntent);
            break;
            case R.id.setting_system_msg: // 系统通知
                StatisticsManager.getInstance().recordEvent("h24");
                final Intent systemMsgIntent = new Intent(activity,
                        HelpOrAboutActivity.class);
                systemMsgIntent.putExtra("type", "settings_system_msg");
                activity.startActivity(systemMsgIntent);
                break;
        case R.id.setting_about: // 关于
            StatisticsManager.getInstance().recordEvent("h10");
            final Intent aboutIntent = new Intent(activity,
                    HelpOrAboutActivity.class);
            aboutIntent.putExtra("type", "settings_about");
            activity.startActivity(aboutIntent);
            break;
        default:
            break;
        }
    }
}
