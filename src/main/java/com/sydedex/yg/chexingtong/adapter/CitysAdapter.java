/*
 * Binds City items to city_item rows, writing each City's toString() into city_name_tv.
 */
package com.sydedex.yg.chexingtong.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.sydedex.yg.chexingtong.R;
import com.sydedex.yg.chexingtong.parers.City;

import java.util.List;

/**
 * 切换城市列表，每行显示城市名（City.toString()）
 */
public class CitysAdapter extends ArrayAdapter<City> {

	public CitysAdapter(Context context, List<City> citys) {
		super(context, R.layout.city_item, R.id.city_name_tv, citys);
	}
}
