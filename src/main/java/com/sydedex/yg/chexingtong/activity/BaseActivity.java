/*
 * Base ActivityGroup that gives each subclass a waiting dialog driven by handler messages.
 * onCreate registers _waitingHandler with Controller and inflates the progress view; onStart
 * creates the dialog and a loop command that UIController runs against it. STARTWAITING and
 * STOPWAITING messages then show or hide it, while the global Constant.ISSHOWWAITING flag tracks
 * its state. Back presses during waiting cancel the running command instead of leaving, and
 * onDestroy removes the activity from ActivityStackManage and drops the loop command.
 */
package com.sydedex.yg.chexingtong.activity;

import android.app.ActivityGroup;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydedex.yg.chexingtong.R;
import com.sydedex.yg.chexingtong.contorller.Constant;
import com.sydedex.yg.chexingtong.contorller.Controller;
import com.sydedex.yg.chexingtong.contorller.UICommand;
import com.sydedex.yg.chexingtong.contorller.UIController;
import com.sydedex.yg.chexingtong.utils.ActivityStackManage;
import com.sydedex.yg.chexingtong.widget.CustomAlertDialog;

/**
 * 活动的基础类
 */
public class BaseActivity extends ActivityGroup {

	protected CustomAlertDialog _dialog = null;
	protected boolean _isSetListener = false;
	protected boolean _isSetWaitingHandler = false;
	private TextView mMsgTV;
	private View view;
	private UICommand mLoopCmd;	// 等待框的循环命令，onDestroy时移除

	protected Handler _waitingHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == Constant.STARTWAITING) {
				// _dialog is created in onStart, after onCreate has inflated view and mMsgTV, so a
				// non-null dialog means both are ready.
				if (_dialog != null) {
					// An arg1 of 0 or -1 picks the default loading text; any other value is passed
					// to setText(int) as a string resource id.
					int whichWaiting = msg.arg1;
					if (whichWaiting == 0
							|| whichWaiting == -1) {
						mMsgTV.setText("数据加载中...");
					} else {
						mMsgTV.setText(whichWaiting);
					}
					Constant.ISSHOWWAITING = true;
					_dialog.show();
					_dialog.getWindow().setContentView(view);
				}
			} else if (msg.what == Constant.STOPWAITING) {
				if (_dialog != null) {
					Constant.ISSHOWWAITING = false;
					_dialog.hide();
					// Subclasses override cmdFinish to react once waiting ends.
					cmdFinish();
				}
			}
		}
	};

	// 创建消息的窗体显示
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 初始化数据
		if (!_isSetWaitingHandler) {
			_isSetWaitingHandler = true;
			// 初始化所有的监听处理
			Controller.getInstance().set_activityHandler(_waitingHandler, this);
		}
		final LayoutInflater factory = LayoutInflater.from(this);
		view = factory.inflate(R.layout.progress_dialog, null);
		mMsgTV = (TextView) view.findViewById(R.id.dialog_msg);
		getDeviceDensity();
		ActivityStackManage.getInstance().push(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		initWaitDialog();
	}

	protected void initWaitDialog() {
		// The dialog and its loop command are made only once, so repeated onStart calls register
		// no extra commands; the key listener is replaced each time.
		if (_dialog == null) {
			_dialog = new CustomAlertDialog(this);
			mLoopCmd = new UICommand(_dialog.handler,
					Constant.UPDATEWAITING);
			UIController.getInstance().addLoopCommand(mLoopCmd);
		}

		_dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			// The listener sees both the down and up event of one back press: down makes index 1
			// and is ignored, up makes index 2 and hides the dialog, cancels the command and calls
			// onBackPressed, which here finds ISSHOWWAITING false and leaves the activity.
			int index = 0;

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					index++;
					if (index % 2 == 0) {
						keyBack = true;
						_dialog.hide();
						Constant.ISSHOWWAITING = false;
						Controller.getInstance().cancelCmd();
						onBackPressed();
					}
				}
				return false;
			}
		});
	}

	@Override
	protected void onDestroy() {
		ActivityStackManage.getInstance().removeActivity(this);
		super.onDestroy();
		UIController.getInstance().removeLoopCommand(mLoopCmd);
		if (_dialog != null)
			_dialog.dismiss();
		_dialog = null;
		try {
			this.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取设备的屏幕参数
	 * 
	 */
	protected void getDeviceDensity() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

	}

	@Override
	public void onBackPressed() {
		// 隐藏窗体,并停止线程
		if (Constant.ISSHOWWAITING) {
			_dialog.hide();
			Constant.ISSHOWWAITING = false;
			Controller.getInstance().cancelCmd();
		} else {
			super.onBackPressed();
		}
	}

	public void cmdFinish() {

	}

	// 获得当前的页面int值,用于判断哪个子页面，如果子类没有必要重写就直接使用
	public int currentPage;
	public boolean keyBack; // 如果是点击去登陆而去登陆页面，再返回
	public boolean isPause = false;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		isPause = true;
		super.onPause();
	}

	// 用于进入到哪个子Activity，主要在整个模块中布局有所变动就需要用此功能，利用RelativeLayout相对布局就行创建所有的页面后，由此去控制这个页面是否可见
	static LinearLayout container;
	public RelativeLayout relativeLayout;

}
