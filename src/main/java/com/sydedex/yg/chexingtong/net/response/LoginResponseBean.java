/*
 * Login result beyond the common code and message: the device IMEI and SIM, the user id and a
 * login state, all Strings; SharedPreferencesUtil has a key for storing each of them.
 */
package com.sydedex.yg.chexingtong.net.response;

/**
 * 登录响应
 */
public class LoginResponseBean extends CommonResponseBean {
	private String imei;
	private String sim;
	private String userId;
	private String loginState;

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getSim() {
		return sim;
	}

	public void setSim(String sim) {
		this.sim = sim;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getLoginState() {
		return loginState;
	}

	public void setLoginState(String loginState) {
		this.loginState = loginState;
	}
}
