/*
 * Builds and shows an AlertDialog whose positive button runs the given listener, whose negative
 * button only dismisses it, and whose body is the supplied content view.
 */
package com.sydedex.yg.chexingtong.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 确认提示框："确定"执行onConfirm，"取消"关闭
 */
public class PromptDialog {

	public static AlertDialog show(Context context, String title,
			DialogInterface.OnClickListener onConfirm, View content) {
		return new AlertDialog.Builder(context).setTitle(title).setView(content)
				.setPositiveButton("确定", onConfirm)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}
}
