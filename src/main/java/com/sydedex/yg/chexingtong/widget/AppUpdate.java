/*
 * Runs the version check: addCmd queues a VERSION_CHECK command with this object's handler, and
 * the handler saves the server version, compares it with the installed version name and shows an
 * upgrade dialog when they differ. Accepting starts download, which pairs a DownloadDialog with a
 * Downloader that reports to the dialog's handler. isShowIfLatest decides whether up-to-date and
 * error results are toasted or stay silent.
 */
package com.sydedex.yg.chexingtong.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.sydedex.yg.chexingtong.R;
import com.sydedex.yg.chexingtong.contorller.Command;
import com.sydedex.yg.chexingtong.contorller.Constant;
import com.sydedex.yg.chexingtong.contorller.Controller;
import com.sydedex.yg.chexingtong.net.response.VersionResponseBean;
import com.sydedex.yg.chexingtong.utils.SharedPreferencesUtil;
import com.sydedex.yg.chexingtong.utils.SystemUtils;

/**
 * 版本检测：保存服务器版本号（系统设置的新版本标记据此显示），版本不同时提示升级并下载安装包
 */
public class AppUpdate {

	private Context mContext;
	private boolean isShowIfLatest; // 手动检测时提示已是最新版本及失败信息

	public AppUpdate(Context context) {
		this.mContext = context;
	}

	public void addCmd(boolean showIfLatest) {
		// The flag is shared, so a second call before the first reply arrives changes how both
		// replies are shown.
		isShowIfLatest = showIfLatest;
		Command cmd = new Command(Constant.VERSION_CHECK, handler);
		Controller.getInstance().addCommand(cmd);
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what != Constant.VERSION_CHECK) {
				return;
			}
			Command cmd = (Command) msg.obj;
			VersionResponseBean bean = (VersionResponseBean) cmd._resData;
			if (bean == null) {
				if (isShowIfLatest) {
					Toast.makeText(mContext, R.string.getDataError, Toast.LENGTH_LONG).show();
				}
				return;
			}
			// Branches on cmd._isSuccess, not the bean's code; values other than 200 and 500 do
			// nothing.
			switch (cmd._isSuccess) {
			case 200:
				String version = bean.getVersion();
				// Saved before the comparison, so the stored value is the server's even when no
				// upgrade is offered.
				SharedPreferencesUtil.getInstance(mContext).saveVersion(version);
				// An empty server version counts as up to date; the test is exact string equality,
				// so "1.2" against "1.2.0" counts as different and prompts an upgrade.
				if (TextUtils.isEmpty(version)
						|| version.equals(SystemUtils.getSystemVersionName(mContext))) {
					if (isShowIfLatest) {
						Toast.makeText(mContext, "当前已是最新版本", Toast.LENGTH_LONG).show();
					}
				} else {
					showUpgradeDialog(version, bean.getUpload());
				}
				break;
			case 500:
				if (isShowIfLatest) {
					Toast.makeText(mContext, bean.getMsg(), Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	};

	private void showUpgradeDialog(String version, final String upload) {
		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_dialog_upgrade);
		TextView tipTV = (TextView) dialog.findViewById(R.id.tv_upgrade_tip);
		tipTV.setText(mContext.getString(R.string.string_has_new_version, version));
		dialog.findViewById(R.id.btn_left_id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				download(upload);
			}
		});
		dialog.findViewById(R.id.btn_right_id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 下载安装包，完成后由Downloader交给系统安装
	 */
	private void download(String upload) {
		DownloadDialog.Builder builder = new DownloadDialog.Builder(mContext);
		DownloadDialog downloadDialog = builder.createDownloadingDialog();
		downloadDialog.setBuilder(builder);
		final Downloader downloader = new Downloader(downloadDialog.getHandler());
		downloader.downloadFile(upload);
		// The download thread is already running, but its messages are handled on this thread only
		// after this method returns and show has run, so the dialog's showing check does not drop
		// them.
		downloadDialog.setDownProgress(builder, 0);
		builder.setTitle(mContext.getString(R.string.string_upgrading));
		builder.setNegativeButton(R.string.string_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Only sets the stop flag; the thread notices it at its next read, deletes the
				// partial file and sends nothing more.
				downloader.finish();
			}
		});
		downloadDialog.show();
	}
}
