/*
 * Password-change screen that checks the old, new and confirmation fields locally, then sends the
 * stored username with MD5 hashes of the old and new passwords as a MODIFY_PASSWORD Command. The
 * old password is compared against the hash held in SharedPreferencesUtil before any request is
 * made. A CustomAlertDialog showing a progress layout stays up while the request runs and is
 * dismissed when the handler gets the reply or the activity pauses. On success the new hash
 * replaces the stored one and the screen closes.
 */
package com.sydedex.yg.chexingtong.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.sydedex.yg.chexingtong.MyApplication;
import com.sydedex.yg.chexingtong.R;
import com.sydedex.yg.chexingtong.contorller.Command;
import com.sydedex.yg.chexingtong.contorller.Constant;
import com.sydedex.yg.chexingtong.contorller.Controller;
import com.sydedex.yg.chexingtong.net.request.ModifyPasswordRequestBean;
import com.sydedex.yg.chexingtong.net.response.CommonResponseBean;
import com.sydedex.yg.chexingtong.utils.MD5;
import com.sydedex.yg.chexingtong.utils.SharedPreferencesUtil;
import com.sydedex.yg.chexingtong.widget.CustomAlertDialog;
import com.umeng.analytics.MobclickAgent;

public class ModifyPasswordActivity extends Activity implements OnClickListener {
	private EditText mAffirmNewPasswordET;

	private EditText mNewPasswordET;

	private EditText mOldPasswordET;

	private Button modifySubmitBtn;

	private SharedPreferencesUtil util;

	private ImageButton mBackIB;

	protected CustomAlertDialog _dialog = null;

	private View view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_modify_password);
		util = new SharedPreferencesUtil(this);
		init();

		_dialog = new CustomAlertDialog(this);
		// Inflated once and reused; it is set as the dialog window's content each time the dialog
		// is shown in submit, after show().
		view = LayoutInflater.from(this).inflate(R.layout.progress_dialog, null);
		_dialog.setTitle("");

	}

	private void init() {
		mOldPasswordET = (EditText) findViewById(R.id.old_password_et);
		mNewPasswordET = (EditText) findViewById(R.id.new_password_et);
		mAffirmNewPasswordET = (EditText) findViewById(R.id.affirm_new_password_et);
		
		modifySubmitBtn = (Button) findViewById(R.id.modify_password_submit_id);
		mBackIB = (ImageButton) findViewById(R.id.modify_password_back_ib);
		modifySubmitBtn.setOnClickListener(this);
		mBackIB.setOnClickListener(this);
		
		mOldPasswordET.setFilters(MyApplication.getInstance().getInputFilter(mOldPasswordET));
		mNewPasswordET.setFilters(MyApplication.getInstance().getInputFilter(mNewPasswordET));
		mAffirmNewPasswordET.setFilters(MyApplication.getInstance().getInputFilter(mAffirmNewPasswordET));
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constant.MODIFY_PASSWORD) {
				// The progress dialog is dismissed first, whatever status came back.
				_dialog.dismiss();
				Command cmd = (Command) msg.obj;
				CommonResponseBean commonResponseBean = (CommonResponseBean) cmd._resData;
				switch (cmd._isSuccess) {
				case 200:
					// A plain "success" from the server is replaced by a local confirmation; any
					// other message is shown as sent.
					String str = "success".equals(commonResponseBean.getMsg())
							? "密码修改成功" : commonResponseBean.getMsg();
					Toast.makeText(ModifyPasswordActivity.this,str, Toast.LENGTH_LONG)
							.show();

					// Storing the new hash keeps the next old-password check in submit in step
					// with the server.
					util.savePassword(MD5.getMD5(mNewPasswordET.getText().toString()));
					finish();
					break;
				case 500:
					// A 500 without a bean has no server message, so a generic error string is
					// shown.
					if(commonResponseBean == null) {
						Toast.makeText(ModifyPasswordActivity.this, getResources().getString(R.string.getDataError), Toast.LENGTH_LONG).show();
						break;
					}
					Toast.makeText(ModifyPasswordActivity.this, commonResponseBean.getMsg(), Toast.LENGTH_LONG)
							.show();
					break;
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modify_password_back_ib:
			finish();
			break;
		case R.id.modify_password_submit_id:
			MobclickAgent.onEvent(this, "Affirm_Modify_Password_Click");
			submit();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Checks run in order: old empty, old hash matches stored hash, new empty, confirmation empty,
	 * new equals confirmation; the first failure shows its prompt and stops. E.g. correct old, new
	 * "abc", confirmation "abd" gives the mismatch prompt and no request.
	 */
	private void submit() {
		String oldPasswordText = mOldPasswordET.getText().toString();
		if (TextUtils.isEmpty(oldPasswordText)) {
			Toast.makeText(ModifyPasswordActivity.this, "输入旧密码不能为空", Toast.LENGTH_LONG).show();
		} else {
			String oldPasswordInU = SharedPreferencesUtil.getInstance(this)
					.readPassword();
			// 保存的是密码的MD5
			if (MD5.getMD5(oldPasswordText).equals(oldPasswordInU)) {

				String newPasswordText = mNewPasswordET.getText().toString();
				if (TextUtils.isEmpty(newPasswordText)) {
					Toast.makeText(ModifyPasswordActivity.this, "输入新密码不能为空",
							Toast.LENGTH_LONG).show();
				} else {
					String newAgainPasswordText = mAffirmNewPasswordET
							.getText().toString();
					if (TextUtils.isEmpty(newAgainPasswordText)) {
						Toast.makeText(ModifyPasswordActivity.this,
								"输入确认密码不能为空", Toast.LENGTH_LONG).show();
					} else {
						if (newPasswordText.equals(newAgainPasswordText)) {
							_dialog.show();
							_dialog.getWindow().setContentView(view);

							ModifyPasswordRequestBean modifyPasswordRequestBean = new ModifyPasswordRequestBean();
							// The login name is the username saved after the last successful
							// login, not anything typed here.
							modifyPasswordRequestBean
									.setLoginName(SharedPreferencesUtil
											.getInstance(ModifyPasswordActivity.this)
											.readUsername());
							modifyPasswordRequestBean.setOldpassword(MD5
									.getMD5(oldPasswordText));
							modifyPasswordRequestBean
									.setNewpassword(MD5.getMD5(newPasswordText));
							modifyInfoCommand(modifyPasswordRequestBean);
						} else {
							Toast.makeText(ModifyPasswordActivity.this,
									"两次密码输入不一致", Toast.LENGTH_LONG).show();
						}
					}
				}

			} else {
				Toast.makeText(ModifyPasswordActivity.this, "输入旧密码不正确，请您重新输入",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	private void modifyInfoCommand(ModifyPasswordRequestBean bean) {
		Command modifyCmd = new Command(Constant.MODIFY_PASSWORD, handler);
		modifyCmd._param = bean;
		modifyCmd._isWaiting = true;
		Controller.getInstance().addCommand(modifyCmd);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Modify_Password_Page");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		// Dismissing before leaving the screen keeps the progress dialog from staying attached
		// while the activity is paused.
		_dialog.dismiss();
		super.onPause();
		MobclickAgent.onPageEnd("Modify_Password_Page");
		MobclickAgent.onPause(this);
	}
}
