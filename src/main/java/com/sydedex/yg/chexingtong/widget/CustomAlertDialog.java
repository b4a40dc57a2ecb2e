/*
 * Waiting dialog that does not close on an outside touch; each UPDATEWAITING message handled while
 * it shows cycles the trailing dots of the dialog_msg text through one, two and three.
 */
package com.sydedex.yg.chexingtong.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.sydedex.yg.chexingtong.R;
import com.sydedex.yg.chexingtong.contorller.Constant;

/**
 * 等待框。显示期间handler收到UPDATEWAITING时，提示文字末尾的省略号循环变化
 */
public class CustomAlertDialog extends Dialog {
	private int dots = 0;

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constant.UPDATEWAITING && isShowing()) {
				TextView msgTV = (TextView) findViewById(R.id.dialog_msg);
				if (msgTV != null) {
					dots = dots % 3 + 1;
					// Trailing dots are stripped first so the text doesn't grow: "Loading" becomes
					// "Loading.", "Loading..", "Loading...", then "Loading." again.
					String text = msgTV.getText().toString().replaceAll("\\.+$", "");
					msgTV.setText(text + "...".substring(0, dots));
				}
			}
		}
	};

	public CustomAlertDialog(Context context) {
		super(context);
		setCanceledOnTouchOutside(false);
	}
}
