/*
 * Splash screen that, when a network is available, waits two seconds and then opens
 * IntroduceRecActivity or LoginActivity depending on the first-start flag in preferences,
 * finishing itself afterwards. Without a network it shows a dialog that either opens wireless
 * settings or closes the splash. The Back key is ignored.
 */
package com.sydedex.yg.chexingtong.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Window;

import com.sydedex.yg.chexingtong.R;
import com.sydedex.yg.chexingtong.utils.SharedPreferencesUtil;
import com.sydedex.yg.chexingtong.utils.Util;
import com.umeng.analytics.MobclickAgent;

public class LogoActivity extends Activity {
	// 暂停时取消尚未执行的跳转，onResume再重新计时
	private Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.logo);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Logo_Page");
		MobclickAgent.onResume(this);
		// The check runs on every resume, so returning from the settings screen checks again and
		// starts the timer if a network is now available.
		if(!Util.CheckNetwork(this)) {
			setNetworkDialog(this);
		} else {
			next();
		}
	
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Removing every pending callback stops a paused splash from navigating; onResume posts a
		// fresh two-second delay.
		handler.removeCallbacksAndMessages(null);
		MobclickAgent.onPageEnd("Logo_Page");
		MobclickAgent.onPause(this);
	}
	
	private void next() {
		handler.postDelayed(new Runnable() {

			public void run() {
				boolean isFirstStart = SharedPreferencesUtil.getInstance(
						LogoActivity.this).readIsFirstStart();
				// A stored value of false leads to the introduction screen, true to login.
				if (!isFirstStart) {
					Intent intent = new Intent(LogoActivity.this,
							IntroduceRecActivity.class);
					LogoActivity.this.startActivity(intent);
				} else {
					Intent intent = new Intent(LogoActivity.this,
							LoginActivity.class);
					LogoActivity.this.startActivity(intent);
				}

				LogoActivity.this.finish();
			}

		}, 2000);
	}
	
	private void setNetworkDialog(Context mContext) { 
		new AlertDialog.Builder(this).setTitle("网络设置").
		setMessage("当前无可用网络，请检查网络连接情况后再试")
		.setPositiveButton("设置网络",
		new DialogInterface.OnClickListener() {
		public void onClick(
		DialogInterface dialog,
		int whichButton) {
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		startActivity(intent);
		}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
		public void onClick(
		DialogInterface dialog,
		int whichButton) {
			// Cancelling closes the splash without navigating anywhere.
			finish();
		}
		}).show(); 
	}

	
	@Override
	public void onBackPressed() {}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
