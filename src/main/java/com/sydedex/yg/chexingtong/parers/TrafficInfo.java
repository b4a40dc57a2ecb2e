/*
 * Result of the traffic XML parse: a PublicCitys holder of selectable cities and a list of hot
 * cities, both created empty and returned live so the parser can fill them in place. toString
 * prints the city list and the hot list.
 */
package com.sydedex.yg.chexingtong.parers;

import java.util.ArrayList;
import java.util.List;

/**
 * 交通态势信息：可切换的城市列表和热点城市列表
 */
public class TrafficInfo {
	private PublicCitys publicCitys = new PublicCitys();
	private List<HotCity> hotList = new ArrayList<HotCity>();

	public PublicCitys getPublicCitys() {
		return publicCitys;
	}

	public List<HotCity> getHotList() {
		return hotList;
	}

	@Override
	public String toString() {
		return "TrafficInfo [publicCitys=" + publicCitys.getCityList() + ", hotList=" + hotList + "]";
	}

	/**
	 * 可切换的城市
	 */
	public static class PublicCitys {
		private List<City> cityList = new ArrayList<City>();

		public List<City> getCityList() {
			return cityList;
		}
	}
}
