/*
 * Hosts the app's four main screens (home, memo categories, recommendations and settings) as tabs,
 * driven by a custom bottom bar of four layouts. Each layout's click passes its view id to
 * selectTab, which resets all four icons and backgrounds and then highlights the chosen tab while
 * switching the TabHost by tag. The activity registers itself with the application object on
 * creation. A new intent without the "forHome" extra brings the first tab forward and forwards
 * that intent to the account manager screen.
 */
package cn.telleto.android.digitize.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import cn.telleto.android.digitize.app.DigitizeApplication;
import cn.telleto.android.digitize.util.AppLog;
import cn.telleto.android.digitize.wjs_sc32.R;

/**
 * @description: 底部tab菜单Activity
 */
public class BottomTabActivity extends TabActivity implements View.OnClickListener {
    public static String TAG = "BottomTabActivity";
    private TabHost tabHost;
    private Intent settingIntent;
    private Intent homeIntent;
    private Intent memoIntent;
    private Intent recommendIntent;
    private RelativeLayout rootLayout;
    private RelativeLayout tabLayout1;
    private RelativeLayout tabLayout2;
    private RelativeLayout tabLayout3;
    private RelativeLayout tabLayout4;
    private ImageView tabIcon1;
    private ImageView tabIcon2;
    private ImageView tabIcon3;
    private ImageView tabIcon4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bottomtab);
        // Registers this activity with the application singleton.
        DigitizeApplication.getInstance().setTabActivity(this);
        rootLayout = (RelativeLayout) findViewById(R.id.root);

        tabLayout1 = (RelativeLayout) findViewById(R.id.bottom_layout1);
        tabLayout1.setOnClickListener(this);
        tabLayout2 = (RelativeLayout) findViewById(R.id.bottom_layout2);
        tabLayout2.setOnClickListener(this);
        tabLayout3 = (RelativeLayout) findViewById(R.id.bottom_layout3);
        tabLayout3.setOnClickListener(this);
        tabLayout4 = (RelativeLayout) findViewById(R.id.bottom_layout4);
        tabLayout4.setOnClickListener(this);

        tabIcon1 = (ImageView) findViewById(R.id.bottom_tab1);
        tabIcon2 = (ImageView) findViewById(R.id.bottom_tab2);
        tabIcon3 = (ImageView) findViewById(R.id.bottom_tab3);
        tabIcon4 = (ImageView) findViewById(R.id.bottom_tab4);

        // 初始化,准备Intent
        homeIntent = new Intent(this, HomeActivity.class);
        // Each tab's content is a whole activity launched from these intents inside the TabHost.
        memoIntent = new Intent(this, MemoCategoryActivity.class);
        recommendIntent = new Intent(this, RecommendActivity.class);
        settingIntent = new Intent(this, SettingActivity.class);

        // 创建TabHost
        tabHost = this.getTabHost();
        TabHost.TabSpec tabSpec;

        // 新建标签并设置其标题,图标以及与其相关的Activity对象
        tabSpec = createTabSpec("tab_tag_1", R.string.bottom_tab_1, R.drawable.image_tab1_n, homeIntent);
        // Tags tab_tag_1 to tab_tag_4 must match the strings selectTab passes to
        // setCurrentTabByTag.
        tabHost.addTab(tabSpec);

        tabSpec = createTabSpec("tab_tag_2", R.string.bottom_tab_2, R.drawable.image_tab2_n, memoIntent);
        tabHost.addTab(tabSpec);

        tabSpec = createTabSpec("tab_tag_3", R.string.bottom_tab_3, R.drawable.image_tab3_n, recommendIntent);
        tabHost.addTab(tabSpec);

        tabSpec = createTabSpec("tab_tag_4", R.string.bottom_tab_4, R.drawable.image_tab4_n, settingIntent);
        tabHost.addTab(tabSpec);
    }

    private TabHost.TabSpec createTabSpec(String tag, int title, int icon, Intent intent) {
        // Builds a tab whose indicator pairs a title string with an icon drawable and whose
        // content is the given activity intent.
        return tabHost.newTabSpec(tag).setIndicator(getString(title), getResources().getDrawable(icon)).setContent(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // 不是回到首页时，先切到第一个标签，再转到账户管理页
        if (!intent.getBooleanExtra("forHome", false)) {
            AppLog.logInfo(TAG, "onNewIntent");
            selectTab(R.id.bottom_layout1);
            // The incoming intent is reused with only its target class changed, so its extras
            // reach the account manager screen.
            intent.setClass(this, AccountManagerActivity.class);
            this.startActivity(intent);
        }
        super.onNewIntent(intent);
    }

    /**
     * All four icons and backgrounds are reset before one is highlighted, so exactly one tab looks
     * selected. An unknown id leaves all four unhighlighted and the current tab unchanged.
     */
    private void selectTab(int id) {
        tabIcon1.setImageResource(R.drawable.image_tab1_n);
        tabIcon2.setImageResource(R.drawable.image_tab2_n);
        tabIcon3.setImageResource(R.drawable.image_tab3_n);
        tabIcon4.setImageResource(R.drawable.image_tab4_n);
        tabLayout1.setBackgroundResource(R.drawable.image_bottomtab_default);
        tabLayout2.setBackgroundResource(R.drawable.image_bottomtab_default);
        tabLayout3.setBackgroundResource(R.drawable.image_bottomtab_default);
        tabLayout4.setBackgroundResource(R.drawable.image_bottomtab_default);
        switch (id) {
        case R.id.bottom_layout1:
            tabHost.setCurrentTabByTag("tab_tag_1");
            tabIcon1.setImageResource(R.drawable.image_tab1_p);
            tabLayout1.setBackgroundResource(R.drawable.image_bottomtab_select);
            break;
        case R.id.bottom_layout2:
            tabHost.setCurrentTabByTag("tab_tag_2");
            tabIcon2.setImageResource(R.drawable.image_tab2_p);
            tabLayout2.setBackgroundResource(R.drawable.image_bottomtab_select);
            break;
        case R.id.bottom_layout3:
            tabHost.setCurrentTabByTag("tab_tag_3");
            tabIcon3.setImageResource(R.drawable.image_tab3_p);
            tabLayout3.setBackgroundResource(R.drawable.image_bottomtab_select);
            break;
        case R.id.bottom_layout4:
            tabHost.setCurrentTabByTag("tab_tag_4");
            tabIcon4.setImageResource(R.drawable.image_tab4_p);
            tabLayout4.setBackgroundResource(R.drawable.image_bottomtab_select);
            break;
        default:
            break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the four tab layouts register this listener, so the clicked view's id is one of the
        // cases in selectTab.
        selectTab(v.getId());
    }
}
