/*
 * Shows one text page chosen by the launching intent's "type" extra. Four types load an asset text
 * file, fill in the app name, version and current year, and show it under a matching title.
 * "settings_system_msg" instead shows the notice stored in AppPreferences. Any other type leaves
 * the views as the layout set them, and both the back button and the back key finish the screen.
 */
package cn.telleto.android.digitize.activity;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.telleto.android.digitize.wjs_sc32.R;
import cn.telleto.android.digitize.util.AppPreferences;
import cn.telleto.android.digitize.util.BitmapHelper;
import cn.telleto.android.digitize.util.StringUtils;
import cn.telleto.android.digitize.util.VersionControl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

public class HelpOrAboutActivity extends BaseActivity implements View.OnClickListener{
	TextView helpLabel;
	View backBtn;
	TextView titleText;
	TextView guideText;
	TextView otherText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.help_about);
		findViewById(R.id.scrollview).setBackgroundDrawable(BitmapHelper.createTiledDrawable(this, R.drawable.other_bg));
			
		helpLabel = (TextView) findViewById(R.id.help_lable);
		titleText = (TextView)findViewById(R.id.centerTitle);
		guideText = (TextView)findViewById(R.id.guide_to_famous_person);
		otherText = (TextView)findViewById(R.id.text_other);
		backBtn = findViewById(R.id.left_btn);
		backBtn.setOnClickListener(this);

		View rightBtn = findViewById(R.id.right_btn);
		// The header's right button is hidden, so only the back button is usable here.
		rightBtn.setVisibility(View.INVISIBLE);
		
		// getExtras() is called unchecked, so the launching intent must carry extras or a
		// NullPointerException is thrown here. A missing "type" just matches no branch.
		String helpType = getIntent().getExtras().getString("type");
		
		if (helpType!=null && helpType.equals("settings_help")){
			String title = getString(R.string.setting_using_help);
			this.loadDocument(title, "txt/help.txt");
		} else if (helpType!=null && helpType.equals("settings_about")){
			String title = getString(R.string.setting_about);
			this.loadDocument(title, "txt/about.txt");
		} else if (helpType!=null && helpType.equals("settings_copy_right")){
			String title = getString(R.string.setting_copyright);
			this.loadDocument(title,"txt/copyright.txt");
		} else if (helpType!=null && helpType.equals("trade_help")) {
			String title = getString(R.string.trade_help);
			this.loadDocument(title, "txt/tradehelp.txt");
		} else if (helpType!=null && helpType .equals("settings_system_msg")){
			String title = getString(R.string.setting_system_msg);
			titleText.setText(title);
			String notice = AppPreferences.getInstance().getNoticeMessage();
			helpLabel.setText(notice);
		}
	}

	private void loadDocument(String title,String filePath){
		AssetManager assetManager = getAssets();
		String helpSource = "";
		InputStream is = null;
		try {
			is = assetManager.open(filePath);
			helpSource = StringUtils.readStream(is);
			helpSource = helpSource.replace("@app_name",getString(R.string.app_name));
			helpSource = helpSource.replace("@version",VersionControl.getVersionName());
			helpSource = helpSource.replace("@year",""+Calendar.getInstance().get(Calendar.YEAR));
		} catch (Exception e) {			
			// Any exception leaves helpSource as last assigned. A missing asset gives an empty
			// body under the title, and a later failure leaves the text partly substituted.
			e.toString();
		} finally {
			// The stream is closed in finally whether or not reading succeeded. The null check
			// covers open() having thrown before assignment.
			try {
				if (is != null){
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}			
		}
		titleText.setText(title);
		helpLabel.setText(helpSource);
	}

	/**
	 * These lifecycle overrides only delegate to BaseActivity and add no behaviour.
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key always closes this screen, since there is no inner stage to return to.
		if( keyCode == KeyEvent.KEYCODE_BACK ){
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		}
	}

}
