/*
 * Runs each Command on its own new thread and posts the result back to the command's handler. The
 * request is built from _type by execute, and the response body is parsed as UTF-8 JSON by parse.
 * _isSuccess and _resData are filled in before the message goes out. When waiting is requested,
 * STARTWAITING goes to the registered Activity handler before the thread starts and STOPWAITING
 * after the result is posted. set_activityHandler must be called first for waiting messages to go
 * anywhere.
 */
package com.sydedex.yg.chexingtong.contorller;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sydedex.yg.chexingtong.net.HttpData;
import com.sydedex.yg.chexingtong.net.HttpDataService;
import com.sydedex.yg.chexingtong.net.request.FeedbackRequestBean;
import com.sydedex.yg.chexingtong.net.request.LoginRequestBean;
import com.sydedex.yg.chexingtong.net.request.ModifyPasswordRequestBean;
import com.sydedex.yg.chexingtong.net.request.RegisterRequestBean;
import com.sydedex.yg.chexingtong.net.request.ReguestViolationRequestBean;
import com.sydedex.yg.chexingtong.net.request.TrackInfoRequest;
import com.sydedex.yg.chexingtong.net.request.TrackTimeNodeRequest;
import com.sydedex.yg.chexingtong.net.request.UpdateUserInfoRequestBean;
import com.sydedex.yg.chexingtong.net.response.CommonResponseBean;
import com.sydedex.yg.chexingtong.net.sax.JsonFactory;

/**
 * 命令控制器：在后台线程执行命令，并把结果发回命令的Handler
 */
public class Controller {
	private static final String TAG = "Controller";
	private static Controller instance;
	private Handler _activityHandler;
	/**
	 * Only the most recently added command; cancelCmd affects that one alone, even when several
	 * are in flight.
	 */
	private Command _runningCmd;

	public static synchronized Controller getInstance() {
		if (instance == null)
			instance = new Controller();
		return instance;
	}

	/**
	 * The Activity argument is ignored; only the handler is kept, and each later call replaces it.
	 */
	public void set_activityHandler(Handler handler, Activity activity) {
		this._activityHandler = handler;
	}

	public void addCommand(final Command cmd) {
		_runningCmd = cmd;
		// The waiting handler is captured now, so STOPWAITING reaches the same handler even if
		// another Activity registers before the request finishes.
		final Handler waitingHandler = (cmd._isWaiting || cmd._waitingResId != 0) ? _activityHandler : null;
		if (waitingHandler != null) {
			waitingHandler.obtainMessage(Constant.STARTWAITING, cmd._waitingResId, 0).sendToTarget();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				CommonResponseBean bean = null;
				try {
					HttpData data = execute(cmd);
					// A null result, an unknown type or an empty body leaves bean null, which
					// below becomes code 500 with a null _resData.
					if (data != null && data.getByteArray() != null && data.getByteArray().length > 0) {
						bean = parse(cmd._type, new String(data.getByteArray(), "utf-8"));
					}
				} catch (Exception e) {
					Log.e(TAG, "command " + cmd._type + " failed: " + e);
				}
				cmd._resData = bean;
				// Success requires a parsed bean whose code is exactly "0"; an exception, an empty
				// reply or any other code gives 500.
				cmd._isSuccess = bean != null && "0".equals(bean.getCode()) ? 200 : 500;
				if (cmd._handler != null) {
					// The message is built on the worker thread but delivered on the handler's
					// thread, so the cancel check there sees a cancelCmd made on the UI thread
					// before delivery.
					final Message msg = cmd._handler.obtainMessage(cmd._type, cmd);
					// 在界面线程上判断是否已取消，取消后不再返回结果
					cmd._handler.post(new Runnable() {
						@Override
						public void run() {
							if (!cmd._isCancel) {
								// dispatchMessage calls handleMessage directly inside the posted
								// Runnable, so results of cancelled commands are dropped without
								// ever being delivered.
								cmd._handler.dispatchMessage(msg);
							}
						}
					});
				}
				// STOPWAITING is sent after the result has been posted, so the waiting dialog
				// closes after the result reaches the handler's queue.
				if (waitingHandler != null) {
					waitingHandler.sendEmptyMessage(Constant.STOPWAITING);
				}
			}
		}).start();
	}

	/**
	 * 取消正在执行的命令，其结果不再返回
	 */
	public void cancelCmd() {
		if (_runningCmd != null) {
			_runningCmd._isCancel = true;
		}
	}

	/**
	 * Maps each type to its request call and casts _param to the type that call expects; a wrong
	 * _param type throws, and the run loop treats it as a failure.
	 */
	private HttpData execute(Command cmd) throws Exception {
		switch (cmd._type) {
		case Constant.LOGIN:
			return HttpDataService.login((LoginRequestBean) cmd._param);
		case Constant.REGISTER:
			return HttpDataService.register((RegisterRequestBean) cmd._param);
		case Constant.RESET_PASSWORD:
			return HttpDataService.resetPassword((String) cmd._param);
		case Constant.MODIFY_PASSWORD:
			return HttpDataService.modifyPassword((ModifyPasswordRequestBean) cmd._param);
		case Constant.LOCATION:
			return HttpDataService.location((String) cmd._param);
		case Constant.TRACK_DATE:
			return HttpDataService.trackDate((String) cmd._param, (String) cmd._param1);
		case Constant.TRACK_NODE:
			return HttpDataService.trackTimeNode((TrackTimeNodeRequest) cmd._param);
		case Constant.TRACK_INFO:
			return HttpDataService.trackInfo((TrackInfoRequest) cmd._param);
		case Constant.VERSION_CHECK:
			return HttpDataService.version();
		case Constant.UNBIND:
			return HttpDataService.unbind((String) cmd._param);
		case Constant.REGUEST_VIOLATION:
			return HttpDataService.reguestViolation((ReguestViolationRequestBean) cmd._param);
		case Constant.QUERY_VIOLATION:
			return HttpDataService.queryViolation((String) cmd._param);
		case Constant.GET_USER_INFO:
			return HttpDataService.getUserInfo();
		case Constant.UPDATE_USER_INFO:
			return HttpDataService.updateUserInfo((UpdateUserInfoRequestBean) cmd._param);
		case Constant.FEEDBACK:
			return HttpDataService.feedBack((FeedbackRequestBean) cmd._param);
		}
		// Types without a case, such as TRACK_DISPLAY, make no request and end with code 500.
		return null;
	}

	private CommonResponseBean parse(int type, String json) {
		switch (type) {
		case Constant.LOGIN:
			return JsonFactory.saxLogin(json);
		case Constant.REGISTER:
			return JsonFactory.saxRegister(json);
		case Constant.LOCATION:
			return JsonFactory.saxLocation(json);
		case Constant.TRACK_DATE:
			return JsonFactory.saxTrackDate(json);
		case Constant.TRACK_NODE:
			return JsonFactory.saxTrackTimeNode(json);
		case Constant.TRACK_INFO:
			return JsonFactory.saxTrackInfo(json);
		case Constant.VERSION_CHECK:
			return JsonFactory.saxVersion(json);
		case Constant.QUERY_VIOLATION:
			return JsonFactory.saxQueryViolation(json);
		case Constant.GET_USER_INFO:
			return JsonFactory.saxUserInfo(json);
		// Types with no specific parser, such as password, unbind, feedback and user-info updates,
		// read only the common code and message.
		default:
			return JsonFactory.saxCommon(json);
		}
	}
}
