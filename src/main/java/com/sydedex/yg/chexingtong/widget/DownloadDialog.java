/*
 * Progress dialog for a download: Builder inflates the layout, keeps its views and creates a
 * non-cancelable dialog, and the dialog's handler turns Downloader messages into progress updates,
 * an install intent for the finished file, or a failure toast. setBuilder must be called before
 * progress arrives, because progress is written through the builder's bar. Messages that arrive
 * after the dialog is closed are dropped.
 */
package com.sydedex.yg.chexingtong.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sydedex.yg.chexingtong.R;

import java.io.File;

/**
 * 下载进度框。getHandler()接收Downloader的进度、完成和失败；下载完成的安装包交给系统安装程序。
 * 关闭后收到的消息不再处理
 */
public class DownloadDialog extends Dialog {
	/** 政捷App(代缴违章)安装包地址 */
	public static String url = "http://download.example/pay.apk";

	private Context mContext;
	private Builder mBuilder;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A download that finishes after the user cancelled therefore does not launch the
			// installer.
			if (!isShowing()) {
				return;
			}
			switch (msg.what) {
			case Downloader.DOWN_PROGRESS:
				setDownProgress(mBuilder, msg.arg1);
				break;
			case Downloader.DOWN_FINISH:
				dismiss();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// A file URI with the package-archive MIME type lets the system installer take the
				// view intent.
				intent.setDataAndType(Uri.fromFile((File) msg.obj), "application/vnd.android.package-archive");
				// NEW_TASK lets startActivity work when mContext is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
				break;
			case Downloader.DOWN_FAILED:
				dismiss();
				Toast.makeText(mContext, "下载失败，请稍后重试", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	public DownloadDialog(Context context) {
		super(context);
		mContext = context;
	}

	public void setBuilder(Builder builder) {
		mBuilder = builder;
	}

	public Handler getHandler() {
		return mHandler;
	}

	public void setDownProgress(Builder builder, int progress) {
		// progress is a whole percent from 0 to 100 as sent by Downloader.
		builder.mProgressBar.setProgress(progress);
	}

	public static class Builder {
		private Context mContext;
		private DownloadDialog mDialog;
		private TextView mTitleTV;
		private ProgressBar mProgressBar;
		private Button mCancelBtn;

		public Builder(Context context) {
			mContext = context;
		}

		public DownloadDialog createDownloadingDialog() {
			mDialog = new DownloadDialog(mContext);
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View layout = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_upgrading, null);
			mTitleTV = (TextView) layout.findViewById(R.id.tv_upgrade_tip);
			mProgressBar = (ProgressBar) layout.findViewById(R.id.progressBar1);
			mCancelBtn = (Button) layout.findViewById(R.id.btn_ugrade_cancel);
			mDialog.setContentView(layout);
			// Back and outside taps cannot close it, so on the dialog itself only the cancel
			// button stops the download.
			mDialog.setCancelable(false);
			return mDialog;
		}

		public Builder setTitle(CharSequence title) {
			mTitleTV.setText(title);
			return this;
		}

		public Builder setNegativeButton(int textId, final DialogInterface.OnClickListener listener) {
			mCancelBtn.setText(textId);
			mCancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the DownloadDialog as the DialogInterface, so dismiss in the listener
					// closes this dialog.
					listener.onClick(mDialog, DialogInterface.BUTTON_NEGATIVE);
				}
			});
			return this;
		}
	}
}
