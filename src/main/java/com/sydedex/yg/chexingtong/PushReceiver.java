/*
 * When a pushed notification is opened, reads the "type" field from the push extras JSON and saves
 * it as the notice type, then launches LogoActivity. A missing "type" field is saved as an empty
 * string. Malformed JSON is only logged, so the app still starts.
 */
package com.sydedex.yg.chexingtong;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.sydedex.yg.chexingtong.activity.LogoActivity;
import com.sydedex.yg.chexingtong.utils.SharedPreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打开推送通知：保存通知类型（"1"为违章通知），并启动应用
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			String type = new JSONObject(intent.getStringExtra(JPushInterface.EXTRA_EXTRA)).optString("type");
			SharedPreferencesUtil.getInstance(context).saveNoticeType(type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Launching happens outside the try, so a parse failure does not stop the app from
		// opening; FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an
		// Activity.
		Intent i = new Intent(context, LogoActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}
}
