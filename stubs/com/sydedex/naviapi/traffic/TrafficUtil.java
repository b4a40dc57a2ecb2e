/*
 * Stand-in for the maker's traffic SDK com.sydedex.naviapi.traffic.TrafficUtil (not the real SDK, whose
 * work is done in its native library): downHotData fetches a city's traffic data from the stub gate
 * server at HOST_URL (GET /traffic?adcode=N) and writes it to the given file.
 */
package com.sydedex.naviapi.traffic;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class TrafficUtil {
	/** Base URL of the traffic server; the start point and the tests set it. */
	public static String HOST_URL = "http://traffic.example";
	public static void initTrafficOtion(String user, String password) {
		// the stand-in's traffic server asks for no account
	}

	/**
	 * Downloads the traffic data of the city adcode into path: 1 when written, -1 when it can't
	 * (no adcode, no reply, a reply other than 200).
	 */
	public static int downHotData(String path, String adcode) {
		if (adcode == null) {
			return -1;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(HOST_URL + "/traffic?adcode=" + adcode).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != 200) {
				return -1;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(path);
			try {
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			return 1;
		} catch (IOException e) {
			return -1;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
