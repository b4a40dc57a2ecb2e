/*
 * Pop-up list for picking a city. On creation it synchronously parses the stored traffic_info.xml
 * through MyApplication, filters its public city list with Util.selectorCity and shows the result.
 * Choosing an item broadcasts the chosen City under the changcity action and closes the page.
 * Touches outside the window also close it, and Umeng page timing brackets each visible period.
 */
package com.sydedex.yg.chexingtong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sydedex.yg.chexingtong.MyApplication;
import com.sydedex.yg.chexingtong.R;
import com.sydedex.yg.chexingtong.adapter.CitysAdapter;
import com.sydedex.yg.chexingtong.parers.City;
import com.sydedex.yg.chexingtong.parers.TrafficInfo;
import com.sydedex.yg.chexingtong.utils.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 切换城市页面
 * @ClassName: ChangeCityActivity
 */
public class ChangeCityActivity extends Activity {
	public static final String TAG = ChangeCityActivity.class.getSimpleName();
	private TextView mTitleTV;
	private ListView mCityLV;
	private CitysAdapter mCitysAdapter;
	private TrafficInfo mTrafficInfo;
	private List<City> mCitys;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 窗口外的触摸不拦截，并接收窗口外的触摸事件以便关闭页面
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
		// requestWindowFeature has to precede setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_change_city);
		// The parse must run first, since takeTrafficInfo only returns what a parse stored; a
		// failed parse here leaves the previous or null value.
		MyApplication.getInstance().getTrafficInfo();
		mTrafficInfo = MyApplication.getInstance().takeTrafficInfo();
		Log.i(TAG, mTrafficInfo.toString());
		mCitys = Util.selectorCity(mTrafficInfo.getPublicCitys().getCityList());
		mCityLV = (ListView) findViewById(R.id.citys_lv);
		mCitysAdapter = new CitysAdapter(this, mCitys);
		mCityLV.setAdapter(mCitysAdapter);
		initTitle();
		mCityLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MobclickAgent.onEvent(ChangeCityActivity.this,
						"Change_City_Item_Click");
				Intent intent = new Intent();
				intent.setAction("com.mapbac.chexingtong.changcity");
				Bundle bundle = new Bundle();
				// The position indexes mCitys, the same list given to the adapter, so the clicked
				// row and the sent City match.
				bundle.putSerializable("city", mCitys.get(position));
				intent.putExtras(bundle);
				sendBroadcast(intent);
				finish();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Change_City_Page");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Change_City_Page");
		MobclickAgent.onResume(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// ACTION_OUTSIDE arrives only because FLAG_WATCH_OUTSIDE_TOUCH was set in onCreate.
		if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
			finish();
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void initTitle() {
		mTitleTV = (TextView) findViewById(R.id.layout_top_title_id);
		mTitleTV.setText("切换城市");

	}

}
