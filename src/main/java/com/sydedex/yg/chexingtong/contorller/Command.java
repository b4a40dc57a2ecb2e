/*
 * Carries one network request: its type, parameters, waiting-dialog options, and the result that
 * Controller writes back before posting the command to _handler.
 */
package com.sydedex.yg.chexingtong.contorller;

import android.os.Handler;

/**
 * 一次网络请求命令，结果通过_handler返回(msg.what为命令类型，msg.obj为命令本身)
 */
public class Command {
	public int _type;
	public Handler _handler;
	public Object _param;
	/**
	 * Second parameter, read only by TRACK_DATE together with _param.
	 */
	public Object _param1;
	// 是否显示等待框
	public boolean _isWaiting;
	/**
	 * A non-zero resource id also turns on the waiting dialog and is passed as arg1 of
	 * STARTWAITING.
	 */
	public int _waitingResId;
	// 200成功，500失败
	public int _isSuccess;
	// 解析后的返回数据，无返回时为null
	public Object _resData;
	// 被取消的命令不再返回结果
	volatile boolean _isCancel;

	public Command(int type, Handler handler) {
		this._type = type;
		this._handler = handler;
	}
}
