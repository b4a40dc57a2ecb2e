/*
 * Shows the track dates passed in "track_date" as a plain list. Tapping a date returns it under
 * "select_date" with result code 505 and closes the dialog.
 */
package com.sydedex.yg.chexingtong.activity.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sydedex.yg.chexingtong.R;

import java.util.ArrayList;

/**
 * 选择轨迹日期（对话框样式），选中后以 505 返回 "select_date"
 */
public class DatePopupWindow extends Activity {
	private ArrayList<String> dateList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("选择日期");
		setContentView(R.layout.layout_dialog_date);
		// The caller must supply "track_date"; the same list backs both the adapter and the click
		// lookup, so position maps directly to the date.
		dateList = getIntent().getStringArrayListExtra("track_date");
		ListView listView = (ListView) findViewById(R.id.track_date_content_id);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, dateList));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("select_date", dateList.get(position));
				// 505 is a custom result code the caller matches on; pressing back returns no
				// data.
				setResult(505, data);
				finish();
			}
		});
	}
}
