/*
 * Registration result that adds a password and a user name, both Strings, to the inherited code
 * and message.
 */
package com.sydedex.yg.chexingtong.net.response;

/**
 * 注册响应
 */
public class RegisterResponseBean extends CommonResponseBean {
	private String password;
	private String userName;

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
