/*
 * Asks for the track of one device, named by its IMEI, between a start and an end time; the times
 * are plain Strings with no format check here.
 */
package com.sydedex.yg.chexingtong.net.request;

/**
 * 查询轨迹信息请求参数bean
 */
public class TrackInfoRequest {
	private String imei;
	private String startTime;
	private String endTime;

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
