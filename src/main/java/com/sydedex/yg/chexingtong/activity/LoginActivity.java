/*
 * Login screen that checks the typed username and password, then sends a login or password-reset
 * Command to the shared Controller, which reports back through this activity's handler. On a
 * successful login the handler stores the identifiers from the response in SharedPreferencesUtil,
 * publishes the response bean in Constant.loginResponseBean and opens MainActivity. The username
 * field is pre-filled from preferences, and the register screen can hand credentials back through
 * onActivityResult. A delete button beside each field is kept visible only while that field has
 * text, driven by focus listeners, clicks and one DeleteTextWatcher per field.
 */
package com.sydedex.yg.chexingtong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sydedex.yg.chexingtong.MyApplication;
import com.sydedex.yg.chexingtong.R;
import com.sydedex.yg.chexingtong.contorller.Command;
import com.sydedex.yg.chexingtong.contorller.Constant;
import com.sydedex.yg.chexingtong.contorller.Controller;
import com.sydedex.yg.chexingtong.net.request.LoginRequestBean;
import com.sydedex.yg.chexingtong.net.response.CommonResponseBean;
import com.sydedex.yg.chexingtong.net.response.LoginResponseBean;
import com.sydedex.yg.chexingtong.net.response.RegisterResponseBean;
import com.sydedex.yg.chexingtong.utils.MD5;
import com.sydedex.yg.chexingtong.utils.SharedPreferencesUtil;
import com.sydedex.yg.chexingtong.widget.AppUpdate;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

public class LoginActivity extends BaseActivity implements OnClickListener {
	private EditText etUsername;
	private EditText etPassword;

	private AppUpdate mUpdate;
	private SharedPreferencesUtil util;
	private ImageView ivCheck;
	private RelativeLayout rlRemindPassword;
	private boolean isRemindPassword = true;

	private ImageButton mDelUserNameIB;
	private ImageButton mDelPasswordIB;
	private ImageButton mChangeAccountIB;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_login);
		mUpdate = new AppUpdate(this);
		mUpdate.addCmd(false);
		init();
	}

	private void init() {
		
		util = SharedPreferencesUtil.getInstance(this);

		etUsername = (EditText) findViewById(R.id.login_userName_id);
		mChangeAccountIB = (ImageButton) findViewById(R.id.change_accout_ib);
		mChangeAccountIB.setOnClickListener(this);
		etPassword = (EditText) findViewById(R.id.login_password_id);

		etUsername.setOnClickListener(this);
		// Any focus change on the username hides the password delete button, then shows the
		// username one only if the field holds text. mDelPasswordIB and mDelUserNameIB are
		// assigned further down in init, but focus events only arrive after init returns, so they
		// are set by then.
		etUsername.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				mDelPasswordIB.setVisibility(View.GONE);
				isShowDeleteBtn(etUsername, mDelUserNameIB);
			}
		});
		etPassword.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus does nothing here, so the password delete button keeps whatever
				// state the text watcher last gave it.
				if(hasFocus) {
					mDelUserNameIB.setVisibility(View.GONE);
					isShowDeleteBtn(etPassword, mDelPasswordIB);
				}
			}
		});
		etPassword.setFilters(MyApplication.getInstance().getInputFilter(etPassword));
		
		// Restores the username saved after the last successful login; the selection puts the
		// cursor at the end, e.g. index 6 for a six-character name.
		String username = util.readUsername();
		if (!TextUtils.isEmpty(username)) {
			etUsername.setText(username);
			etUsername.setSelection(username.length());
		}

		Button btnLogin = (Button) findViewById(R.id.login_id);
		btnLogin.setOnClickListener(this);
		findViewById(R.id.register_id).setOnClickListener(this);
		
		mDelUserNameIB = (ImageButton) findViewById(R.id.delete_username_ib);
		mDelPasswordIB = (ImageButton) findViewById(R.id.delete_password_ib);
		
		mDelUserNameIB.setOnClickListener(this);
		mDelPasswordIB.setOnClickListener(this);
		
		// The watchers are attached after the pre-fill above, so that setText does not change the
		// username delete button; only a later edit, tap or focus change does.
		etUsername.addTextChangedListener(new DeleteTextWatcher(mDelUserNameIB));
		etPassword.addTextChangedListener(new DeleteTextWatcher(mDelPasswordIB));
		
		
		findViewById(R.id.forgin_password_btn).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				resetPassword();
			}
		});
		
	}
	
	/**
	 * Needs only a username; the raw name is sent as the Command's param, and the reply comes back
	 * to the handler's RESET_PASSWORD branch.
	 */
	private void resetPassword() {
		String userName = etUsername.getText().toString();
		if(TextUtils.isEmpty(userName)) {
			Toast.makeText(LoginActivity.this, "请输入用户名称！", 3000).show();
		} else {
			Command cmd = new Command(Constant.RESET_PASSWORD, handler);
			cmd._param = userName;
			Controller.getInstance().addCommand(cmd);
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Login_Page");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Login_Page");
		MobclickAgent.onPause(this);
	}

	public boolean isCN(String str) {
		boolean isCN = false;
		try {
			byte bytes[] = str.getBytes("UTF-8");
			if (bytes.length != str.length()) {
				isCN = true;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return isCN;
	}

	/**
	 * Runs on the main thread; msg.obj is the Command queued by this activity, with _isSuccess
	 * holding the status code and _resData the parsed reply bean. Status codes other than 200 and
	 * 500 produce no feedback.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constant.LOGIN) {
				Command cmd = (Command) msg.obj;
				switch (cmd._isSuccess) {
				case 200:
					LoginResponseBean bean = (LoginResponseBean) cmd._resData;

					util.saveImei(bean.getImei());
					util.saveSim(bean.getSim());
					util.saveUserId(bean.getUserId());
					util.saveLoginState(bean.getLoginState());
					util.saveIsLogin(true);
					Constant.loginResponseBean = bean;
					// MainActivity is started before the credentials are saved; the fields are
					// still readable because this activity is not finished here, so Back from
					// MainActivity can return to it.
					Intent intent = new Intent(LoginActivity.this,MainActivity.class);
					LoginActivity.this.startActivity(intent);
					// 只保存密码的MD5，不保存明文，也不回填
					util.savePassword(MD5.getMD5(etPassword.getText().toString()));
					// Saved only on success, so the pre-fill in init always shows the last
					// username that logged in.
					util.saveUsername(etUsername.getText().toString());
					break;
				case 500:
					// A 500 with no bean means there is no server message, so a generic error
					// string is shown instead.
					if(cmd._resData == null) {
						Toast.makeText(LoginActivity.this, getResources().getString(R.string.getDataError), 3000).show();
						break;
					}
					LoginResponseBean errorBean = (LoginResponseBean) cmd._resData;
					Toast.makeText(LoginActivity.this, errorBean.getMsg(), 3000).show();
					break;
				}
			} else if(msg.what == Constant.RESET_PASSWORD) {
				Command cmd = (Command) msg.obj;
				// The server message is shown for any status when a bean came back. On 200 both
				// the typed password and the stored hash are cleared, so the stored hash stays
				// empty until the next successful login saves one.
				CommonResponseBean bean = (CommonResponseBean) cmd._resData;
				if(bean != null) {
					Toast.makeText(LoginActivity.this, bean.getMsg(), Toast.LENGTH_LONG).show();
				}
				switch (cmd._isSuccess) {
				case 200:
					etPassword.setText("");
					util.savePassword("");
					break;
				}
				
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Clearing both fields also fires the text watchers; the buttons are hidden explicitly as
		// well.
		case R.id.change_accout_ib:
			etPassword.setText("");
			etUsername.setText("");
			mDelPasswordIB.setVisibility(View.GONE);
			mDelUserNameIB.setVisibility(View.GONE);
			break;
		// Covers a tap on an already focused username field, where the focus listener does not
		// fire.
		case R.id.login_userName_id:
			isShowDeleteBtn(etUsername, mDelUserNameIB);
			break;
		case R.id.delete_username_ib:
			clearEditTextContent(etUsername);
			break;
		case R.id.delete_password_ib:
			clearEditTextContent(etPassword);
			break;
		case R.id.register_id:
			toRegisterPage();
			break;
		case R.id.login_id:
			MobclickAgent.onEvent(this, "Login_Click");
			// getLoginBean shows its own prompt and returns null when a field is empty, so no
			// command is queued then.
			LoginRequestBean bean = getLoginBean();
			if(bean != null) {
				addLoginCmd(bean);
			}
			break;
		}
	}
	
	private void clearEditTextContent(final EditText editText) {
		editText.setText("");
	}
	
	private void isShowDeleteBtn(final EditText editText, final ImageButton imageButton) {
		if (!TextUtils.isEmpty(editText.getText().toString())) {
			
			imageButton.setVisibility(View.VISIBLE);
		} else {
			imageButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The username is checked first, so with both fields empty only the username prompt appears.
	 * The password leaves this method only as its MD5 hash.
	 */
	private LoginRequestBean getLoginBean() {
		String userName = etUsername.getText().toString();
		if (TextUtils.isEmpty(userName)) {
			Toast.makeText(this, "请输入用户名", Toast.LENGTH_LONG).show();
			return null;
		} else {
			String password = etPassword.getText().toString();
			if (TextUtils.isEmpty(password)) {
				Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();
				return null;
			} else {
				LoginRequestBean bean = new LoginRequestBean();
				bean.setLoginName(userName);
				bean.setPassword(MD5.getMD5(password));
				return bean;
			}
		}
	}

	/**
	 * Binds the request to this activity's handler so the reply reaches the LOGIN branch of
	 * handleMessage; the version is sent as an empty string.
	 */
	private void addLoginCmd(LoginRequestBean bean) {
		Command cmd = new Command(Constant.LOGIN, handler);
		bean.setVersion("");
		cmd._param = bean;
		cmd._waitingResId = R.string.loading;
		Controller.getInstance().addCommand(cmd);
	}
	
	private void toRegisterPage() {
		Intent registerIntent = new Intent(LoginActivity.this, RegisterActivity.class);
		// Request code 0 is the one onActivityResult matches.
		startActivityForResult(registerIntent, 0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 0 with result code 200 is handled, a custom value and not RESULT_OK. The
		// "register" extra is cast to RegisterResponseBean, and its user name and password fill
		// the fields.
		if(requestCode == 0 && resultCode == 200) {
			Serializable obj = null;
			if(data != null) {
				obj = data.getSerializableExtra("register");
			}
			
			if(obj != null) {
				RegisterResponseBean bean = (RegisterResponseBean) obj;
				etPassword.setText(bean.getPassword());
				etUsername.setText(bean.getUserName());
				
			}
		}
	}
	
	// Shows the delete button only while the watched field has text
	private class DeleteTextWatcher implements TextWatcher {
		private int editStart;
		private int editEnd;

		private ImageButton imageButton;

		private CharSequence temp;

		public DeleteTextWatcher(ImageButton imageButton) {
			super();
			this.imageButton = imageButton;
		}

		@Override
		public void beforeTextChanged(final CharSequence s, final int arg1, final int arg2, final int arg3) {
			temp = s;
		}

		@Override
		public void onTextChanged(final CharSequence s, final int arg1, final int arg2, final int arg3) {}

		@Override
		public void afterTextChanged(final Editable s) {
			// Decides on the final length, e.g. deleting the last character leaves length 0 and
			// hides the button; typing one character shows it.
			if (s.length() == 0) {
				imageButton.setVisibility(View.GONE);
			} else {
				imageButton.setVisibility(View.VISIBLE);
			}
		}
	}
}
