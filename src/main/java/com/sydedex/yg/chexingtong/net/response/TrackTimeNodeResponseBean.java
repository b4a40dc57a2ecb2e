/*
 * Lists the trips of a track as TimeNode entries, each with a trip id, a start and end time and a
 * text describing where it started and ended.
 */
package com.sydedex.yg.chexingtong.net.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 轨迹时间节点响应
 */
public class TrackTimeNodeResponseBean extends CommonResponseBean {
	private ArrayList<TimeNode> nodeList;

	public ArrayList<TimeNode> getNodeList() {
		return nodeList;
	}

	public void setNodeList(ArrayList<TimeNode> nodeList) {
		this.nodeList = nodeList;
	}

	/**
	 * Implements Serializable itself, unlike TrackNode, so a single TimeNode can go into a Bundle;
	 * traveId has a setter but no getter.
	 */
	public static class TimeNode implements Serializable {
		private String traveId;
		private String startTime;
		private String endTime;
		private String startDesc;
		private String endDesc;

		public void setTraveId(String traveId) {
			this.traveId = traveId;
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

		public String getStartDesc() {
			return startDesc;
		}

		public void setStartDesc(String startDesc) {
			this.startDesc = startDesc;
		}

		public String getEndDesc() {
			return endDesc;
		}

		public void setEndDesc(String endDesc) {
			this.endDesc = endDesc;
		}
	}
}
