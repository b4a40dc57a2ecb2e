/*
 * Binds Site items to hot_business_item rows, writing each Site's toString() into item_name_tv.
 */
package com.sydedex.yg.chexingtong.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.sydedex.yg.chexingtong.R;
import com.sydedex.yg.chexingtong.parers.Site;

import java.util.List;

/**
 * 热点商圈列表，每行显示商圈名（Site.toString()）
 */
public class HotBusinesssAdapter extends ArrayAdapter<Site> {

	public HotBusinesssAdapter(Context context, List<Site> business) {
		super(context, R.layout.hot_business_item, R.id.item_name_tv, business);
	}
}
