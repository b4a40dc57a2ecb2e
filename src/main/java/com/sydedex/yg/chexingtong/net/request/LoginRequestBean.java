/*
 * Holds the login name, password and version string sent with a login request; each field is a
 * plain String that stays null until its setter is called.
 */
package com.sydedex.yg.chexingtong.net.request;

/**
 * 登录请求参数bean
 */
public class LoginRequestBean {
	private String loginName;
	private String password;
	private String version;

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
