/*
 * Adapts a list of ViolationBean to violation_item_layout rows. Each row shows the time, address,
 * offence, and a combined line for points and fine. The list is held by reference, so the caller
 * must call notifyDataSetChanged after changing it.
 */
package com.sydedex.yg.chexingtong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydedex.yg.chexingtong.R;
import com.sydedex.yg.chexingtong.net.response.QueryViolationResponseBean.ViolationBean;

import java.util.List;

/**
 * 违章列表：时间、地点、违章行为、扣分和罚款
 */
public class QueryViolatioinAdapter extends BaseAdapter {
	private Context context;
	private List<ViolationBean> beans;

	public QueryViolatioinAdapter(Context context, List<ViolationBean> beans) {
		this.context = context;
		this.beans = beans;
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled row is reused as is; all four text views are overwritten below, so no stale
		// text remains.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.violation_item_layout, parent, false);
		}
		// The last line joins points and fee: 3 points and a fee of 200 give "扣3分  罚款200元".
		ViolationBean bean = beans.get(position);
		((TextView) view.findViewById(R.id.violation_time_tv)).setText(bean.getIllegalTime());
		((TextView) view.findViewById(R.id.violation_address_tv)).setText(bean.getIllegalAddress());
		((TextView) view.findViewById(R.id.violation_detail_tv)).setText(bean.getIllegalActivities());
		((TextView) view.findViewById(R.id.violation_fee_tv)).setText("扣" + bean.getPoints() + "分  罚款" + bean.getFee() + "元");
		return view;
	}
}
