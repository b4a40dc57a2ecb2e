/*
 * Plain stand-in for the JPush SDK's cn.jpush.android.api.JPushInterface (not the real SDK): no push
 * service; setAlias keeps the alias in the app's preferences and answers 0 (success).
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	public static void init(Context context) {
	}

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().putString("alias", alias).commit();
		if (callback != null) {
			callback.gotResult(0, alias, null);
		}
	}

	/** Stand-in only: the alias last set. */
	public static String getAlias(Context context) {
		return context.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", null);
	}
}
