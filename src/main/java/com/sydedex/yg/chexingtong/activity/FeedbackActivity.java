/*
 * Collects feedback text and an optional contact number, and submits them as a FEEDBACK command
 * through Controller. The reply comes back on this Activity's handler. The server's message is
 * always shown, and the screen closes only on success.
 */
package com.sydedex.yg.chexingtong.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.sydedex.yg.chexingtong.R;
import com.sydedex.yg.chexingtong.contorller.Command;
import com.sydedex.yg.chexingtong.contorller.Constant;
import com.sydedex.yg.chexingtong.contorller.Controller;
import com.sydedex.yg.chexingtong.net.request.FeedbackRequestBean;
import com.sydedex.yg.chexingtong.net.response.CommonResponseBean;
import com.sydedex.yg.chexingtong.utils.SystemUtils;

/**
 * 意见反馈
 */
public class FeedbackActivity extends Activity implements View.OnClickListener {
	private EditText mContentET;
	private EditText mContactET;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_feedback);
		mContentET = (EditText) findViewById(R.id.feedback_content_et);
		mContactET = (EditText) findViewById(R.id.feedback_contant_et);
		findViewById(R.id.submit_btn).setOnClickListener(this);
		findViewById(R.id.back_ib).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ib:
			finish();
			break;
		case R.id.submit_btn:
			// An empty content field stops here with a prompt and sends nothing; the contact field
			// may be empty and is sent as is.
			String content = mContentET.getText().toString();
			if (TextUtils.isEmpty(content)) {
				Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_LONG).show();
				break;
			}
			FeedbackRequestBean bean = new FeedbackRequestBean();
			bean.setTel(mContactET.getText().toString());
			bean.setContent(content);
			// Fixed fields sent with every feedback: the app type "1", the installed version name,
			// and the platform "android".
			bean.setAppType("1");
			bean.setAppVersion(SystemUtils.getSystemVersionName(this));
			bean.setAppPlatform("android");
			// No waiting dialog is requested, so Controller sends no STARTWAITING or STOPWAITING
			// for this command.
			Command cmd = new Command(Constant.FEEDBACK, handler);
			cmd._param = bean;
			Controller.getInstance().addCommand(cmd);
			break;
		}
	}

	/**
	 * Controller posts the result to this handler on the UI thread, with msg.obj being the same
	 * Command whose _resData and _isSuccess it filled in.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constant.FEEDBACK) {
				Command cmd = (Command) msg.obj;
				CommonResponseBean bean = (CommonResponseBean) cmd._resData;
				// A null response means the request failed, returned an empty body or could not be
				// parsed; a generic error message is shown and the form stays open.
				if (bean == null) {
					Toast.makeText(FeedbackActivity.this, R.string.getDataError, Toast.LENGTH_LONG).show();
					return;
				}
				Toast.makeText(FeedbackActivity.this, bean.getMsg(), Toast.LENGTH_LONG).show();
				// Any other reply still shows the server's message, but only code 200 (server code
				// "0") closes the screen, so the user can retry after a failure.
				if (cmd._isSuccess == 200) {
					finish();
				}
			}
		}
	};
}
