/*
 * Pair of city name and code, set only in the constructor; toString yields just the name, so a
 * City shown in a list or spinner displays as its name.
 */
package com.sydedex.yg.chexingtong.parers;

import java.io.Serializable;

/**
 * 城市：名称及城市编码（下载路况时使用的adcode）
 */
public class City implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String code;

	public City(String name, String code) {
		this.name = name;
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	@Override
	public String toString() {
		return name;
	}
}
