/*
 * A settings panel that runs inside a LinearLayout owned by someone else. init must run before any
 * click: it finds the rows, makes this object their click listener and sets the update badge. Most
 * rows start an activity, open an about dialog or ask AppUpdate for a check. The exit and unbind
 * rows both set mMessage and open one confirm dialog, and its listener reads mMessage back.
 * Confirming an unbind sends a Command to Controller with this class's handler, and an UNBIND
 * reply of 200 clears cached data and exits.
 */
package com.sydedex.yg.chexingtong.activity.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydedex.yg.chexingtong.R;
import com.sydedex.yg.chexingtong.activity.FeedbackActivity;
import com.sydedex.yg.chexingtong.activity.ModifyPasswordActivity;
import com.sydedex.yg.chexingtong.activity.PersonalCenterActivity;
import com.sydedex.yg.chexingtong.activity.TerminalNumberActivity;
import com.sydedex.yg.chexingtong.contorller.Command;
import com.sydedex.yg.chexingtong.contorller.Constant;
import com.sydedex.yg.chexingtong.contorller.Controller;
import com.sydedex.yg.chexingtong.net.response.CommonResponseBean;
import com.sydedex.yg.chexingtong.net.response.VersionResponseBean;
import com.sydedex.yg.chexingtong.utils.SharedPreferencesUtil;
import com.sydedex.yg.chexingtong.utils.SystemUtils;
import com.sydedex.yg.chexingtong.widget.AppUpdate;
import com.sydedex.yg.chexingtong.widget.PromptDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * @ClassName: SystemConfig
 * @Description:页面互斥使用的公共的系统设置页面。
 */
public class SystemConfig implements OnClickListener {

	/**
	 * Used for every activity start, dialog, toast and preference read here, so it must be a
	 * context that can show an AlertDialog.
	 */
	private Context context;
	/**
	 * The root whose children init looks up by id; a missing id leaves a field null, and the
	 * setOnClickListener call that follows then throws.
	 */
	private LinearLayout layout;
	private RelativeLayout mModifyPasswordRL; //修改密码
	private RelativeLayout mPersonalCenterRL; //个人中心
	private RelativeLayout mAboutUsRL;        //关于我们
	private RelativeLayout mVersionCheckRL;  //检测新版本
	private RelativeLayout mTerminalNumberRL;  //终端号码
	private RelativeLayout mUnbindRL; //解绑
	private RelativeLayout mFeedbackRL; //意见反馈
	
	private ImageView mCheckUpdateIV; 
	private Button mExitAppBtn;               //退出系统 
	/**
	 * Stays null until the exit or unbind row is clicked; exit() and the dialog listener read it
	 * only after one of those clicks.
	 */
	private String mMessage;
	private AppUpdate mUpdate;
	
	

	/**
	 * Only keeps the references; every view field stays null until init runs.
	 */
	public SystemConfig(LinearLayout layout, Context context) {
		this.layout = layout;
		this.context = context;
	}

	public void init() {
		mModifyPasswordRL =  (RelativeLayout)layout.findViewById(R.id.modify_password_rl);
		mPersonalCenterRL =  (RelativeLayout)layout.findViewById(R.id.personal_center_rl);
		mTerminalNumberRL =  (RelativeLayout)layout.findViewById(R.id.terminal_number_rl);
		mFeedbackRL =  (RelativeLayout)layout.findViewById(R.id.feedback_rl);
		mCheckUpdateIV =  (ImageView)layout.findViewById(R.id.new_version_iv);
		
		mUnbindRL =  (RelativeLayout)layout.findViewById(R.id.unbind_rl);
		mAboutUsRL = (RelativeLayout)layout.findViewById(R.id.about_us_rl);
		mVersionCheckRL = (RelativeLayout)layout.findViewById(R.id.versions_update_rl);
		mExitAppBtn = (Button)layout.findViewById(R.id.exit_app_btn);
		mModifyPasswordRL.setOnClickListener(this);
		mPersonalCenterRL.setOnClickListener(this);
		mAboutUsRL.setOnClickListener(this);
		mVersionCheckRL.setOnClickListener(this);
		mExitAppBtn.setOnClickListener(this);
		mTerminalNumberRL.setOnClickListener(this);
		mUnbindRL.setOnClickListener(this);
		mUpdate = new AppUpdate(context);
		mFeedbackRL.setOnClickListener(this);
		//判断是否需要更新
		String version = SharedPreferencesUtil.getInstance(context).readVersion();
 		if (version.equals(SystemUtils.getSystemVersionName(context))) {
 			mCheckUpdateIV.setVisibility(View.GONE);
 		}else {
			mCheckUpdateIV.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; an id with no case does nothing.
		switch (v.getId()) {
		case R.id.modify_password_rl:
			MobclickAgent.onEvent(context,"Modify_Password_Click");
			toModifyPassword();
			break;
		case R.id.personal_center_rl:
			MobclickAgent.onEvent(context,"Personal_Center_Click");
			showPersonalCenter();
			break;
		case R.id.about_us_rl:
			MobclickAgent.onEvent(context,"About_Us_Click");
			toAboutUs();
			break;
		case R.id.versions_update_rl:
			MobclickAgent.onEvent(context,"Update_Click");
			mUpdate.addCmd(true);
			break;
		case R.id.terminal_number_rl:
			showTerminalNumber();
			break;
		case R.id.unbind_rl:
			// Any text other than the exit prompt makes the dialog listener unbind, so this string
			// only labels the dialog.
			mMessage = "您确定要解除绑定吗？";
			exit();
			break;
		case R.id.feedback_rl:
			toFeedback();
			break;
		case R.id.exit_app_btn:
			MobclickAgent.onEvent(context,"Exit_App_Click");
			// mMessage both labels the confirm dialog and selects the action its listener runs.
			mMessage = "确定退出系统?";
			exit();
			break;
		
		}
	}
	
	/**
	 * Created with the no-argument Handler constructor during field initialisation, so it is bound
	 * to the Looper of the thread that builds this object; each message carries a Command in obj.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == Constant.VERSION_CHECK) {
				Command cmd = (Command) msg.obj;
				VersionResponseBean bean = (VersionResponseBean) cmd._resData;
				// A missing response shows the generic error toast and returns before the status
				// is checked.
				if (bean == null) {
					Toast.makeText(SystemConfig.this.context,
							context.getResources().getString(R.string.getDataError), 3000)
							.show();
					return;
				}
				// Only status 500 shows the server's message; any other status gives no feedback.
				switch (cmd._isSuccess) {
				case 500:
					Toast.makeText(SystemConfig.this.context, bean.getMsg(),
							3000).show();
					break;

				}
			}else if (msg.what == Constant.UNBIND) {
				Command cmd = (Command) msg.obj;
				CommonResponseBean bean = (CommonResponseBean) cmd._resData;
				// On 200, cached data is cleared before exitSystem, so nothing from the unbound
				// account remains; on 500 the server's message is shown.
				switch (cmd._isSuccess) {
				case 200:
					Toast.makeText(SystemConfig.this.context, "成功解除绑定，请重新登录！",
							Toast.LENGTH_LONG).show();
					SharedPreferencesUtil.getInstance(context).clearCacheData();
 					SystemUtils.exitSystem(context);
					break;
				case 500:
					Toast.makeText(SystemConfig.this.context, bean.getMsg(),
							Toast.LENGTH_LONG).show();
					break;
				}
			}
		}
	};
	
	/**
	 * 解绑
	 */
	private void unbindDevice() {
		// The command is tagged UNBIND and carries this handler, which matches the UNBIND branch
		// in handleMessage.
		Command cmd = new Command(Constant.UNBIND, handler);
		// The stored IMEI is the only parameter sent.
		cmd._param = SharedPreferencesUtil.getInstance(context).readImei();
		Controller.getInstance().addCommand(cmd);
		
	}

	/**
	 * 终端号码
	 */
	private void showTerminalNumber() {
		Intent intent = new Intent();
		intent.setClass(context, TerminalNumberActivity.class);
		context.startActivity(intent); 
	}

	/**
	 * 个人中心
	 */
	private void showPersonalCenter() {
		Intent intent = new Intent(context, PersonalCenterActivity.class);
		context.startActivity(intent);
	}

	//修改密码
	private void toModifyPassword() {
		Intent modifyIntent = new Intent(context, ModifyPasswordActivity.class);
		context.startActivity(modifyIntent);
	}
	
	//问题反馈
	private void toFeedback() {
		Intent feedbackIntent = new Intent(context, FeedbackActivity.class);
		context.startActivity(feedbackIntent);
	}

	private void toAboutUs() {
		// The message joins the app name, " V" and the installed version name; a version "2.0"
		// gives "<app name> V2.0". The button has no listener, so it only closes the dialog.
		new AlertDialog.Builder(context).setTitle(R.string.string_about_us)
				.setMessage(context.getString(R.string.app_name) + " V" + SystemUtils.getSystemVersionName(context))
				.setPositiveButton("确定", null).show();
	}

	private void exit() {
		// Builds the dialog body as a white 20sp label holding mMessage and hands it to
		// PromptDialog with the shared listener below.
		TextView dialogTV = new TextView(context);
		dialogTV.setTextColor(Color.WHITE);
		dialogTV.setTextSize(20);
		dialogTV.setPadding(20, 20, 0, 20);
		dialogTV.setText(mMessage);
		PromptDialog.show(context, null, onClickListener, dialogTV);
	}
	
	DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The confirm dialog decides its action by comparing mMessage with the exit prompt, so
			// this text must match the one set on the exit button exactly; any other message
			// starts an unbind.
			if (mMessage.equals("确定退出系统?")) {
				dialog.dismiss();
				SystemUtils.exitSystem(context);
			}else { //解绑
				// This only queues the request; leaving the app waits for a 200 reply in handler.
				unbindDevice();
			}
		}
	};

}
