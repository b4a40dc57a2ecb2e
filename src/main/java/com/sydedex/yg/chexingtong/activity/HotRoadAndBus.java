/*
 * Shows the traffic condition of one hot business area passed in the "hot" extra as a Site. The
 * area's name is always set; the traffic text fills the content view, or the no-data label is
 * shown when the text is empty.
 */
package com.sydedex.yg.chexingtong.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.sydedex.yg.chexingtong.R;
import com.sydedex.yg.chexingtong.parers.Site;
import com.sydedex.yg.chexingtong.widget.onclickListener.ScreenBackOnClickListener;

/**
 * 热点商圈的路况：商圈名及其周边道路的路况，无路况时显示暂无数据
 */
public class HotRoadAndBus extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hot_road_business);
		((TextView) findViewById(R.id.layout_top_title_id)).setText("商圈路况");
		findViewById(R.id.back_id).setOnClickListener(new ScreenBackOnClickListener(this));
		// The caller must put a Site under "hot", because its name is read without a null check.
		Site site = (Site) getIntent().getSerializableExtra("hot");
		((TextView) findViewById(R.id.hot_name_tv)).setText(site.getName());
		// When the text is empty, hot_content_tv is left untouched and only the no-data label
		// becomes visible.
		if (TextUtils.isEmpty(site.getTraffic())) {
			findViewById(R.id.no_data_tv).setVisibility(View.VISIBLE);
		} else {
			((TextView) findViewById(R.id.hot_content_tv)).setText(site.getTraffic());
		}
	}
}
