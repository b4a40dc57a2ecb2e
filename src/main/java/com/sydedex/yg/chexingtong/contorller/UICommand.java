/*
 * Pairs a Handler with the message code that UIController's loop sends to it.
 */
package com.sydedex.yg.chexingtong.contorller;

import android.os.Handler;

/**
 * 界面循环命令：定时向_handler发送_what
 */
public class UICommand {
	public Handler _handler;
	public int _what;

	public UICommand(Handler handler, int what) {
		this._handler = handler;
		this._what = what;
	}
}
