/*
 * Carries a track as an ordered list of TrackNode points next to the common code and message; the
 * list is null if it was never set.
 */
package com.sydedex.yg.chexingtong.net.response;

import java.util.ArrayList;

/**
 * 轨迹信息响应
 */
public class TrackInfoResponseBean extends CommonResponseBean {
	private ArrayList<TrackNode> trackNodeList;

	public ArrayList<TrackNode> getTrackNodeList() {
		return trackNodeList;
	}

	public void setTrackNodeList(ArrayList<TrackNode> trackNodeList) {
		this.trackNodeList = trackNodeList;
	}

	/**
	 * One track point with longitude, latitude, GPS time, speed and direction as Strings; only the
	 * two coordinates can be read back, the other three have setters only.
	 */
	public static class TrackNode {
		private String longitude;
		private String latitude;
		private String gpstime;
		private String speed;
		private String direction;

		public String getLongitude() {
			return longitude;
		}

		public void setLongitude(String longitude) {
			this.longitude = longitude;
		}

		public String getLatitude() {
			return latitude;
		}

		public void setLatitude(String latitude) {
			this.latitude = latitude;
		}

		public void setGpstime(String gpstime) {
			this.gpstime = gpstime;
		}

		public void setSpeed(String speed) {
			this.speed = speed;
		}

		public void setDirection(String direction) {
			this.direction = direction;
		}
	}
}
