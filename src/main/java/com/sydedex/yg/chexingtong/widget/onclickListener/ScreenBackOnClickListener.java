/*
 * Handles clicks by sending the back button to the activity's back action and opening the activity
 * class given at construction for any other view.
 */
package com.sydedex.yg.chexingtong.widget.onclickListener;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.sydedex.yg.chexingtong.R;

/*
 * 返回键点击事件
 */
public class ScreenBackOnClickListener implements View.OnClickListener{

	private Activity _activity;
	/**
	 * Set only by the two-argument constructor; the default branch uses it as the Intent's target.
	 */
	private Class<?> _activityClass;
	
	public ScreenBackOnClickListener(Activity activity){
		this._activity = activity;
	}
	
	public ScreenBackOnClickListener(Activity activity, Class<?> activityClass) {
		this._activity = activity;
		this._activityClass = activityClass;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回键点击事件
		case R.id.back_id:
			_activity.onBackPressed();
			break;
		default:
			// Every view id other than the back button ends up here.
			Intent intent = new Intent(_activity, _activityClass);
			_activity.startActivity(intent);
			break;
		}

	}
}
