/*
 * Pair of business area name and traffic text, set only in the constructor; toString shows only
 * the name, and TrafficInfoHandler supplies the text already trimmed.
 */
package com.sydedex.yg.chexingtong.parers;

import java.io.Serializable;

/**
 * 热点商圈：名称及其周边道路的路况文字（无路况时为""）
 */
public class Site implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String traffic;

	public Site(String name, String traffic) {
		this.name = name;
		this.traffic = traffic;
	}

	public String getName() {
		return name;
	}

	public String getTraffic() {
		return traffic;
	}

	@Override
	public String toString() {
		return name;
	}
}
