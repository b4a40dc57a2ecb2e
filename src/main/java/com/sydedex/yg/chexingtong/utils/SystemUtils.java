/*
 * Exit and version helpers: exitSystem finishes all tracked activities plus the given context when
 * it is an Activity, and getSystemVersionName gives "" if the package lookup fails.
 */
package com.sydedex.yg.chexingtong.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public class SystemUtils {

	/**
	 * 退出系统：关闭所有Activity
	 */
	public static void exitSystem(Context context) {
		ActivityStackManage.getInstance().finishAll();
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}

	/**
	 * 已安装的版本名称
	 */
	public static String getSystemVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
