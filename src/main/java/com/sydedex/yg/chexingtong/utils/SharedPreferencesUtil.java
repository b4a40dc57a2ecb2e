/*
 * Wraps one private preferences file for saved user data: string values go through read and save,
 * which default to an empty string, and the two flags are booleans. Each getInstance call builds a
 * new wrapper on the application context, so wrappers hold only that context. Every write uses
 * commit, so it is on disk when the method returns, and clearCacheData wipes all keys except the
 * first-start flag.
 */
package com.sydedex.yg.chexingtong.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的用户数据，字符串读取缺省为""
 */
public class SharedPreferencesUtil {
	private static final String NAME = "chexingtong";
	private static final String IS_FIRST_START = "IsFirstStart";
	private static final String USERNAME = "Username";
	private static final String PASSWORD = "Password";
	private static final String IMEI = "Imei";
	private static final String SIM = "Sim";
	private static final String USER_ID = "UserId";
	private static final String LOGIN_STATE = "LoginState";
	private static final String IS_LOGIN = "IsLogin";
	private static final String VERSION = "Version";
	/**
	 * The stored key text differs from the constant's name; changing it would leave values already
	 * saved under the old key unreadable.
	 */
	private static final String NOTICE_TYPE = "NotifceType";
	private static final String CURR_CITY = "CurrCity";
	private static final String MAP_TYPE = "MapType";
	private SharedPreferences sp;

	public SharedPreferencesUtil(Context context) {
		sp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static SharedPreferencesUtil getInstance(Context context) {
		return new SharedPreferencesUtil(context);
	}

	private String read(String key, String def) {
		return sp.getString(key, def);
	}

	private void save(String key, String value) {
		// commit writes synchronously and blocks the calling thread until done; its boolean result
		// is ignored.
		sp.edit().putString(key, value).commit();
	}

	public boolean readIsFirstStart() {
		// Returns false on a fresh install, since nothing has been written yet.
		return sp.getBoolean(IS_FIRST_START, false);
	}

	public void saveIsFirstStart(boolean started) {
		sp.edit().putBoolean(IS_FIRST_START, started).commit();
	}

	public void saveIsLogin(boolean isLogin) {
		sp.edit().putBoolean(IS_LOGIN, isLogin).commit();
	}

	public String readUsername() {
		return read(USERNAME, "");
	}

	public void saveUsername(String username) {
		save(USERNAME, username);
	}

	public String readPassword() {
		return read(PASSWORD, "");
	}

	public void savePassword(String password) {
		save(PASSWORD, password);
	}

	public String readImei() {
		return read(IMEI, "");
	}

	public void saveImei(String imei) {
		save(IMEI, imei);
	}

	public String readSim() {
		return read(SIM, "");
	}

	public void saveSim(String sim) {
		save(SIM, sim);
	}

	public String readUserId() {
		return read(USER_ID, "");
	}

	public void saveUserId(String userId) {
		save(USER_ID, userId);
	}

	public String readLoginState() {
		return read(LOGIN_STATE, "");
	}

	public void saveLoginState(String loginState) {
		save(LOGIN_STATE, loginState);
	}

	public String readVersion() {
		return read(VERSION, "");
	}

	public void saveVersion(String version) {
		save(VERSION, version);
	}

	public String readNoticeType() {
		return read(NOTICE_TYPE, "");
	}

	public void saveNoticeType(String type) {
		save(NOTICE_TYPE, type);
	}

	public String readCurrCity() {
		return read(CURR_CITY, "");
	}

	public void saveCurrCity(String city) {
		save(CURR_CITY, city);
	}

	public void saveMapType(String type) {
		save(MAP_TYPE, type);
	}

	/**
	 * 清除缓存的用户数据，只保留是否已启动过的标志
	 */
	public void clearCacheData() {
		// The flag is read before clearing so it can be put back in the same edit; within one
		// commit the editor applies clear first and then the put, whatever the call order.
		boolean started = readIsFirstStart();
		sp.edit().clear().putBoolean(IS_FIRST_START, started).commit();
	}
}
