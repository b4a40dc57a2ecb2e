/*
 * Carries the registration data: SIM and IMEI, login name and password, and personal details
 * (username, sex, email, birthday, telephone, termNum), all as Strings.
 */
package com.sydedex.yg.chexingtong.net.request;

/**
 * 注册请求参数bean
 */
public class RegisterRequestBean {
	private String sim;
	private String imei;
	private String loginName;
	private String password;
	private String username;
	private String sex;
	private String email;
	private String birthday;
	private String telephone;
	private String termNum;

	public String getSim() {
		return sim;
	}

	public void setSim(String sim) {
		this.sim = sim;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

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

	/**
	 * From username on, the fields have getters only; nothing in this class assigns them, so they
	 * read as null unless set from outside the setters.
	 */
	public String getUsername() {
		return username;
	}

	public String getSex() {
		return sex;
	}

	public String getEmail() {
		return email;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getTermNum() {
		return termNum;
	}
}
