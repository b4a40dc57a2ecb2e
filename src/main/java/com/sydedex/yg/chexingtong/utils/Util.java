/*
 * Static helpers: a storage path, recursive file deletion, a network check, province items for a
 * picker, an install check, filtering cities by code, and email and mobile number format checks.
 */
package com.sydedex.yg.chexingtong.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.sydedex.yg.chexingtong.activity.main.BasicItemList;
import com.sydedex.yg.chexingtong.parers.City;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class Util {
	private static final String PROVINCES = "京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼";

	/**
	 * 应用的外部存储目录，不可用时为内部文件目录
	 */
	public static String getSDPath(Context context) {
		// getExternalFilesDir returns null when external storage is not available, so the internal
		// files directory is used instead.
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * 删除文件或文件夹
	 */
	public static void deleteFile(File file) {
		if (file.isDirectory()) {
			// Children go first because a directory must be empty before delete succeeds; delete
			// results are not checked.
			for (File child : file.listFiles()) {
				deleteFile(child);
			}
		}
		file.delete();
	}

	/**
	 * 是否有可用网络
	 */
	public static boolean CheckNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Null means no active network; a network that exists but is still connecting also counts
		// as unavailable.
		return info != null && info.isConnected();
	}

	/**
	 * 省份简称列表
	 */
	public static List<BasicItemList> fillProvinceData() {
		List<BasicItemList> list = new ArrayList<BasicItemList>();
		// One item per character, with the index as id: the first character gets id "0", the
		// second "1", and so on.
		for (int i = 0; i < PROVINCES.length(); i++) {
			BasicItemList item = new BasicItemList();
			item.setId(String.valueOf(i));
			item.setName(PROVINCES.substring(i, i + 1));
			list.add(item);
		}
		return list;
	}

	/**
	 * 应用是否已安装
	 */
	public static boolean isAppInstall(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 可切换的城市：只保留有城市编码的城市（下载路况要用编码）
	 */
	public static List<City> selectorCity(List<City> citys) {
		List<City> list = new ArrayList<City>();
		for (City city : citys) {
			if (!TextUtils.isEmpty(city.getCode())) {
				list.add(city);
			}
		}
		return list;
	}

	public static boolean isEmail(String email) {
		return Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
	}

	public static boolean isCellphone(String phone) {
		// Requires exactly 11 digits, the first 1 and the second 3 to 9; a 10-digit string or one
		// starting with 12 fails.
		return Pattern.matches("^1[3-9]\\d{9}$", phone);
	}
}
