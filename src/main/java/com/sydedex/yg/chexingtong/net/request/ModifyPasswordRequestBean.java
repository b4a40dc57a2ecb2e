/*
 * Carries the login name with the old and the new password for a password change request; the
 * fields are plain Strings, null until set, and the class does no checking or hashing of them.
 */
package com.sydedex.yg.chexingtong.net.request;

/**
 * 修改密码请求参数bean
 */
public class ModifyPasswordRequestBean {
	private String loginName;
	private String newpassword;
	private String oldpassword;

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getNewpassword() {
		return newpassword;
	}

	public void setNewpassword(String newpassword) {
		this.newpassword = newpassword;
	}

	public String getOldpassword() {
		return oldpassword;
	}

	public void setOldpassword(String oldpassword) {
		this.oldpassword = oldpassword;
	}
}
