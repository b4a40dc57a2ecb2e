/*
 * Downloads one URL on a new thread into the app storage directory, named after the URL's last
 * path segment, and sends the handler each whole-percent change, the finished File, or a failure.
 * finish sets a volatile flag that the loop checks before each read; once stopped, the partial
 * file is deleted and neither finish nor failure is sent.
 */
package com.sydedex.yg.chexingtong.widget;

import android.os.Handler;

import com.sydedex.yg.chexingtong.MyApplication;
import com.sydedex.yg.chexingtong.utils.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载文件到应用目录，把进度(arg1 百分比)、完成(obj 文件)、失败发给handler；finish()停止下载
 */
public class Downloader {
	public static final int DOWN_PROGRESS = 1;
	public static final int DOWN_FINISH = 2;
	public static final int DOWN_FAILED = 3;

	private Handler mHandler;
	private volatile boolean mStop = false;

	public Downloader(Handler handler) {
		mHandler = handler;
	}

	public void downloadFile(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = new File(Util.getSDPath(MyApplication.getInstance()),
						url.substring(url.lastIndexOf('/') + 1));
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					FileOutputStream fos = new FileOutputStream(file);
					byte[] buf = new byte[4096];
					int count = 0, progress = -1, n;
					while (!mStop && (n = is.read(buf)) != -1) {
						fos.write(buf, 0, n);
						count += n;
						// progress starts at -1, so the first read always reports; with a length
						// of 409,600 bytes each full 4,096-byte read adds one percent. The 100L
						// keeps count*100 from overflowing int past about 21 MB, and no progress
						// is sent when the server gives no length.
						if (length > 0 && count * 100L / length != progress) {
							progress = (int) (count * 100L / length);
							mHandler.obtainMessage(DOWN_PROGRESS, progress, 0).sendToTarget();
						}
					}
					fos.close();
					is.close();
					conn.disconnect();
					if (mStop) {
						file.delete();
					} else {
						mHandler.obtainMessage(DOWN_FINISH, file).sendToTarget();
					}
				} catch (IOException e) {
					file.delete();
					if (!mStop) {
						mHandler.sendEmptyMessage(DOWN_FAILED);
					}
				}
			}
		}).start();
	}

	/**
	 * 停止下载，不再发送完成消息
	 */
	public void finish() {
		mStop = true;
	}
}
