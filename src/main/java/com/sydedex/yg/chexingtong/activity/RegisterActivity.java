/*
 * Collects a login name, password, IMEI and SIM number and sends them as a REGISTER command with a
 * waiting dialog. On success it returns the server's RegisterResponseBean, carrying the typed
 * login name, to the caller with result code 200. On failure it stays open and shows a message.
 */
package com.sydedex.yg.chexingtong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sydedex.yg.chexingtong.R;
import com.sydedex.yg.chexingtong.contorller.Command;
import com.sydedex.yg.chexingtong.contorller.Constant;
import com.sydedex.yg.chexingtong.contorller.Controller;
import com.sydedex.yg.chexingtong.net.request.RegisterRequestBean;
import com.sydedex.yg.chexingtong.net.response.RegisterResponseBean;
import com.sydedex.yg.chexingtong.widget.onclickListener.ScreenBackOnClickListener;

/**
 * 注册页面，成功后以resultCode 200返回"register"(用户名及服务器返回的密码)
 */
public class RegisterActivity extends BaseActivity {
	private EditText mLoginNameET;
	private EditText mPasswordET;
	private EditText mImeiET;
	private EditText mSimET;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_register);
		((TextView) findViewById(R.id.layout_top_title_id)).setText(R.string.string_register);
		findViewById(R.id.back_id).setOnClickListener(new ScreenBackOnClickListener(this));
		mLoginNameET = (EditText) findViewById(R.id.login_name_et);
		mPasswordET = (EditText) findViewById(R.id.password_et);
		mImeiET = (EditText) findViewById(R.id.imei_et);
		mSimET = (EditText) findViewById(R.id.sim_et);
		findViewById(R.id.submit_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RegisterRequestBean bean = new RegisterRequestBean();
				bean.setLoginName(mLoginNameET.getText().toString());
				bean.setPassword(mPasswordET.getText().toString());
				bean.setImei(mImeiET.getText().toString());
				bean.setSim(mSimET.getText().toString());
				Command cmd = new Command(Constant.REGISTER, handler);
				cmd._param = bean;
				// Setting _isWaiting makes Controller send STARTWAITING and STOPWAITING to the
				// handler registered through set_activityHandler.
				cmd._isWaiting = true;
				Controller.getInstance().addCommand(cmd);
			}
		});
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constant.REGISTER) {
				Command cmd = (Command) msg.obj;
				RegisterResponseBean bean = (RegisterResponseBean) cmd._resData;
				// Success is 200 only when Controller parsed a non-null bean with code "0", so
				// bean is never null in this branch.
				if (cmd._isSuccess == 200) {
					// The login name is taken from the input field here because the response bean
					// does not carry it.
					bean.setUserName(mLoginNameET.getText().toString());
					Intent data = new Intent();
					data.putExtra("register", bean);
					// The caller must check for resultCode 200 rather than RESULT_OK; back
					// navigation returns no data.
					setResult(200, data);
					finish();
				} else if (bean == null) {
					Toast.makeText(RegisterActivity.this, R.string.getDataError, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(RegisterActivity.this, bean.getMsg(), Toast.LENGTH_LONG).show();
				}
			}
		}
	};
}
