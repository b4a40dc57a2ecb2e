/*
 * Full user profile on top of code and message: account data (user names, password, IMEI, SIM,
 * tremNumber), personal details (sex, email, birthday, telephone) and vehicle data (colour,
 * number, rack and engine numbers), all as Strings.
 */
package com.sydedex.yg.chexingtong.net.response;

/**
 * 用户信息响应
 */
public class UserInfoResponseBean extends CommonResponseBean {
	/**
	 * username and userName are separate fields: setUsername writes the first, which has no
	 * getter, and getUserName reads the second, so a value stored with setUsername is not returned
	 * by getUserName.
	 */
	private String username;
	private String userName;
	private String password;
	private String imei;
	private String sim;
	private String tremNumber;
	private String sex;
	private String email;
	private String birthday;
	private String telephone;
	private String vehicleColor;
	private String vehicleNo;
	private String rackNo;
	private String enginNo;

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * password and tremNumber have setters but no getters here, so they can be filled but not read
	 * back through this class.
	 */
	public void setPassword(String password) {
		this.password = password;
	}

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

	public void setTremNumber(String tremNumber) {
		this.tremNumber = tremNumber;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getVehicleColor() {
		return vehicleColor;
	}

	public void setVehicleColor(String vehicleColor) {
		this.vehicleColor = vehicleColor;
	}

	public String getVehicleNo() {
		return vehicleNo;
	}

	public void setVehicleNo(String vehicleNo) {
		this.vehicleNo = vehicleNo;
	}

	public String getRackNo() {
		return rackNo;
	}

	public void setRackNo(String rackNo) {
		this.rackNo = rackNo;
	}

	public String getEnginNo() {
		return enginNo;
	}

	public void setEnginNo(String enginNo) {
		this.enginNo = enginNo;
	}
}
