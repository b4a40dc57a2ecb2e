/*
 * Carries a violation address registration: the user id, the vehicle's colour, number, engine
 * number and rack number, and the owner's mobile number and name. Every field is a String with a
 * matching getter and setter, and the class validates none of them, so empty or badly formed
 * values pass through unchanged.
 */
package com.sydedex.yg.chexingtong.net.request;

/**
 * 违章地址登记请求参数bean
 */
public class ReguestViolationRequestBean {
	private String userId;
	private String vehicleColor;
	private String vehicleNo;
	private String enginNo;
	private String rackNo;
	private String mobileNo;
	private String ownerName;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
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

	public String getEnginNo() {
		return enginNo;
	}

	public void setEnginNo(String enginNo) {
		this.enginNo = enginNo;
	}

	public String getRackNo() {
		return rackNo;
	}

	public void setRackNo(String rackNo) {
		this.rackNo = rackNo;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}
}
