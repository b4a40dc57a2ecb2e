/*
 * A City that also owns a list of business areas; the list starts empty and is returned live, so
 * TrafficInfoHandler adds Site entries to it through getBusiness.
 */
package com.sydedex.yg.chexingtong.parers;

import java.util.ArrayList;
import java.util.List;

/**
 * 热点城市及其热点商圈
 */
public class HotCity extends City {
	private static final long serialVersionUID = 1L;
	private List<Site> business = new ArrayList<Site>();

	public HotCity(String name, String code) {
		super(name, code);
	}

	public List<Site> getBusiness() {
		return business;
	}
}
