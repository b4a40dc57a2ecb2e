/*
 * Adds to the common code and message a list of track dates as Strings; the list is null until
 * set.
 */
package com.sydedex.yg.chexingtong.net.response;

import java.util.ArrayList;

/**
 * 轨迹日期响应
 */
public class TrackDateResponseBean extends CommonResponseBean {
	private ArrayList<String> timeList;

	public ArrayList<String> getTimeList() {
		return timeList;
	}

	public void setTimeList(ArrayList<String> timeList) {
		this.timeList = timeList;
	}
}
