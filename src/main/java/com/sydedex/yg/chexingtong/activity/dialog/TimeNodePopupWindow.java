/*
 * Lists the driving time segments passed in "track_timenode", one two-line row per segment. The
 * first line shows start and end times, and the second shows the start and end descriptions.
 * Tapping a row returns that TimeNode under "select_timenode" with result code 506 and finishes.
 */
package com.sydedex.yg.chexingtong.activity.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sydedex.yg.chexingtong.R;
import com.sydedex.yg.chexingtong.net.response.TrackTimeNodeResponseBean;

import java.util.ArrayList;

/**
 * 选择当天的行车时间段（对话框样式），选中后以 506 返回 "select_timenode"
 */
public class TimeNodePopupWindow extends Activity {
	private ArrayList<TrackTimeNodeResponseBean.TimeNode> nodeList;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.string_dialog_time);
		setContentView(R.layout.layout_dialog_time_select);
		// The extra is cast unchecked from Serializable, so the caller must put an ArrayList of
		// TimeNode, which must itself be Serializable.
		nodeList = (ArrayList<TrackTimeNodeResponseBean.TimeNode>) getIntent().getSerializableExtra("track_timenode");
		ListView listView = (ListView) findViewById(R.id.track_date_content_id);
		listView.setAdapter(new ArrayAdapter<TrackTimeNodeResponseBean.TimeNode>(this,
				android.R.layout.simple_list_item_2, android.R.id.text1, nodeList) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// super.getView inflates or reuses the row and writes toString() into text1; both
				// lines are then overwritten, so toString() never shows. A node from 08:00 to
				// 09:30 reads "08:00 --> 09:30".
				View view = super.getView(position, convertView, parent);
				TrackTimeNodeResponseBean.TimeNode node = getItem(position);
				((TextView) view.findViewById(android.R.id.text1)).setText(node.getStartTime() + " --> " + node.getEndTime());
				((TextView) view.findViewById(android.R.id.text2)).setText("起点：" + node.getStartDesc() + "\n终点：" + node.getEndDesc());
				return view;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// The returned TimeNode is the same object taken from nodeList at the tapped
				// position.
				data.putExtra("select_timenode", nodeList.get(position));
				setResult(506, data);
				finish();
			}
		});
	}
}
