/*
 * Shows seven guide pages in a ViewPager, with a row of dot indicators that follows the selected
 * page. onCreate loads the guide drawables and creates one dot per drawable, with the first one
 * selected. It then gives the drawables to the adapter and stores the current version code in
 * preferences, so a later StartActivity launch with the same version goes to BottomTabActivity
 * instead of here. The "showImage" extra sets both whether the adapter shows its enter button and
 * whether the back key is blocked.
 */
package cn.telleto.android.digitize.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.telleto.android.digitize.adapter.UserGuidanceAdapter;
import cn.telleto.android.digitize.util.AppPreferences;
import cn.telleto.android.digitize.util.VersionControl;
import cn.telleto.android.digitize.wjs_sc32.R;

public class UserGuidanceActivity extends Activity implements OnPageChangeListener {

	private ViewPager pager;
	private UserGuidanceAdapter guideAdapter;
	/**
	 * The array has a fixed size of 7, and the dot count is taken from its length.
	 */
	private Drawable[] guideDrawables = new Drawable[7];
	private Bitmap[] guideBitmaps = new Bitmap[7];
	private boolean showImage = false;
	//脚标小圆点
	private ViewGroup pointContainer; // 用来放置小圆点的容器
	private ImageView pointView; // 单个的小圆点
	private ImageView[] pointViews; // 用来存放下面的小圆点

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//set this activity fullscreen
		Window window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.userguidance);

		// relate the layout elements in XML
		pointContainer = (ViewGroup) findViewById(R.id.viewGroup);

		guideDrawables[0] = this.getResources().getDrawable(R.drawable.guide01);
		guideDrawables[1] = this.getResources().getDrawable(R.drawable.guide02);
		guideDrawables[2] = this.getResources().getDrawable(R.drawable.guide03);
		guideDrawables[3] = this.getResources().getDrawable(R.drawable.guide04);
		guideDrawables[4] = this.getResources().getDrawable(R.drawable.guide05);
		guideDrawables[5] = this.getResources().getDrawable(R.drawable.guide06);
		guideDrawables[6] = this.getResources().getDrawable(R.drawable.guide07);

		// 脚标部分
		pointViews = new ImageView[guideDrawables.length];
		// 循环创建小点图片
		for (int i = 0; i < guideDrawables.length; i++) {
			//初始化底部导航小圆点
			pointView = new ImageView(this);
			// Each dot has wrap-content size, a weight of 1.0 and 5-pixel left and right margins.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
					1.0f);
			params.setMargins(5, 0, 5, 0);
			pointView.setLayoutParams(params);
			// 将ImageView对象放入pointViews数组
			pointViews[i] = pointView;

			// 默认的是第一个小点被选中
			if (i == 0) {
				pointViews[i].setBackgroundResource(R.drawable.guide_point_select);
			} else {
				pointViews[i].setBackgroundResource(R.drawable.guide_point_normal);
			}

			// 将每一个小点添加到容器中
			pointContainer.addView(pointViews[i]);
		}

		guideAdapter = new UserGuidanceAdapter(guideDrawables, this);
		pager = (ViewPager) findViewById(R.id.awesomepager);
		pager.setAdapter(guideAdapter);
		pager.setOnPageChangeListener(this);

		Intent intent = getIntent();
		// This defaults to true when the extra is absent, so the enter button shows unless a
		// caller passes false.
		showImage = intent.getBooleanExtra("showImage", true);
		guideAdapter.setShowEnterButton(showImage);
		// Save the current version so the guide is not shown again for it
		AppPreferences.getInstance().setVersionCode(VersionControl.getVersionCode());

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With showImage true, back returns false without calling super, so the default back
		// handling does not close the guide; otherwise the screen finishes and super is still
		// called.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (showImage) {
				return false;
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The scroll-state and offset callbacks are left empty; only page selection updates the dots.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Each pass re-marks the selected dot and resets dot i when it is a different one, so
		// after the loop only the dot at position is selected: moving to page 2 leaves dot 2
		// selected and dots 0, 1 and 3 to 6 normal.
		for (int i = 0; i < pointViews.length; i++) {
			//让当前点成为选中状态，其余点为默认状态
			pointViews[position].setBackgroundResource(R.drawable.guide_point_select);
			if (position != i) {
				pointViews[i].setBackgroundResource(R.drawable.guide_point_normal);
			}
		}
	}
}
