/*
 * Shows the introduction page on first launch; its single button stores the first-start flag and
 * moves on to the login screen.
 */
package com.sydedex.yg.chexingtong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.sydedex.yg.chexingtong.R;
import com.sydedex.yg.chexingtong.utils.SharedPreferencesUtil;

/**
 * 首次启动的介绍页
 */
public class IntroduceRecActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_introduce_rec);
		findViewById(R.id.use_now_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 记录已启动过，下次启动直接进入登录页
				SharedPreferencesUtil.getInstance(IntroduceRecActivity.this).saveIsFirstStart(true);
				startActivity(new Intent(IntroduceRecActivity.this, LoginActivity.class));
				// Finishing removes the introduction from the back stack, so pressing back on the
				// login screen does not return here.
				finish();
			}
		});
	}
}
