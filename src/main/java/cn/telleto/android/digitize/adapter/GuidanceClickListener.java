/*
 * Handles a tap on the last guide page's entry image by opening the bottom-tab activity through
 * the adapter's host activity.
 */
package cn.telleto.android.digitize.adapter;

import android.content.Intent;
import android.view.View;

import cn.telleto.android.digitize.activity.BottomTabActivity;

final class GuidanceClickListener implements View.OnClickListener {

	final UserGuidanceAdapter adapter;

	GuidanceClickListener(UserGuidanceAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
	    Intent intent = new Intent();
        intent.setClass(adapter.activity, BottomTabActivity.class);
        adapter.activity.startActivity(intent);
	    // Finishing the host after starting the next screen keeps the guide off the back stack.
	    adapter.activity.finish();
    
	}
}
