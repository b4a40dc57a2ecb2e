/*
 * Holds a parsed traffic-violation query reply: three summary totals plus a list of violation
 * records, all kept as strings. JsonFactory.saxQueryViolation fills it only when the status code
 * is "0", so on any other code these fields stay unset.
 */
package com.sydedex.yg.chexingtong.net.response;

import java.util.List;

/**
 * 查询违章响应
 */
public class QueryViolationResponseBean extends CommonResponseBean {
	/**
	 * The totals are stored as received; optString gives them an empty string when the reply omits
	 * them.
	 */
	private String totalTimes;
	private String totalPoints;
	private String totalFee;
	/**
	 * Unset until parsing succeeds; after a successful parse it is empty rather than missing when
	 * the reply has no rows.
	 */
	private List<ViolationBean> beans;

	public String getTotalTimes() {
		return totalTimes;
	}

	public void setTotalTimes(String totalTimes) {
		this.totalTimes = totalTimes;
	}

	public String getTotalPoints() {
		return totalPoints;
	}

	public void setTotalPoints(String totalPoints) {
		this.totalPoints = totalPoints;
	}

	public String getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(String totalFee) {
		this.totalFee = totalFee;
	}

	public List<ViolationBean> getBeans() {
		return beans;
	}

	public void setBeans(List<ViolationBean> beans) {
		this.beans = beans;
	}

	/**
	 * One violation record, read field by field from an element of the reply's rows array.
	 */
	public static class ViolationBean {
		/**
		 * The capital first letter matches the JSON key "IllegalActivities" that saxQueryViolation
		 * reads into it.
		 */
		private String IllegalActivities;
		private String illegalAddress;
		private String fee;
		private String illegalTime;
		private String points;

		public String getIllegalActivities() {
			return IllegalActivities;
		}

		public void setIllegalActivities(String illegalActivities) {
			IllegalActivities = illegalActivities;
		}

		public String getIllegalAddress() {
			return illegalAddress;
		}

		public void setIllegalAddress(String illegalAddress) {
			this.illegalAddress = illegalAddress;
		}

		public String getFee() {
			return fee;
		}

		public void setFee(String fee) {
			this.fee = fee;
		}

		public String getIllegalTime() {
			return illegalTime;
		}

		public void setIllegalTime(String illegalTime) {
			this.illegalTime = illegalTime;
		}

		public String getPoints() {
			return points;
		}

		public void setPoints(String points) {
			this.points = points;
		}

	}
}
