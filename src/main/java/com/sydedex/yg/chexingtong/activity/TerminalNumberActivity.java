/*
 * Shows the bound terminal SIM number stored in SharedPreferences, with a back button that closes
 * the screen.
 */
package com.sydedex.yg.chexingtong.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.sydedex.yg.chexingtong.R;
import com.sydedex.yg.chexingtong.utils.SharedPreferencesUtil;

/**
 * 终端号码：显示登录时保存的绑定终端SIM卡号
 */
public class TerminalNumberActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_terminal_number);
		TextView simTV = (TextView) findViewById(R.id.terminal_number_tv);
		// The number is read once in onCreate, so a change made while this screen is open is not
		// shown.
		simTV.setText(SharedPreferencesUtil.getInstance(this).readSim());
		findViewById(R.id.back_ib).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
