/*
 * Carries the device imei and the query time as two unchecked strings for a request that asks for
 * track time nodes.
 */
package com.sydedex.yg.chexingtong.net.request;

/**
 * 查询轨迹时间节点请求参数bean
 */
public class TrackTimeNodeRequest {
	private String imei;
	private String queryTime;

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getQueryTime() {
		return queryTime;
	}

	public void setQueryTime(String queryTime) {
		this.queryTime = queryTime;
	}
}
