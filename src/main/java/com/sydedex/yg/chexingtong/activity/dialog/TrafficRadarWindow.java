/*
 * Builds a traffic radar menu dialog on top of MainActivity and shows it as soon as it is
 * constructed. It offers a current-city row that opens city switching, three map-type buttons and
 * a hot business area entry. Map-type choices go to MainActivity as a broadcast and close the
 * dialog. While the dialog is visible, a receiver picks up the city switch broadcast and updates
 * the shown name and mAdCode. The hot-area screen then receives that code.
 */
package com.sydedex.yg.chexingtong.activity.dialog;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.sydedex.yg.chexingtong.MyApplication;
import com.sydedex.yg.chexingtong.R;
import com.sydedex.yg.chexingtong.activity.ChangeCityActivity;
import com.sydedex.yg.chexingtong.activity.HotBusinessActivity;
import com.sydedex.yg.chexingtong.activity.MainActivity;
import com.sydedex.yg.chexingtong.parers.City;
import com.sydedex.yg.chexingtong.utils.SharedPreferencesUtil;

/**
 * 实时路况雷达菜单，创建即显示在主界面之上：当前城市（点击切换城市）、2D/3D/卫星地图、热点商圈。
 * 显示期间接收切换城市的广播，之后显示并使用所选的城市。
 */
public class TrafficRadarWindow extends Dialog implements View.OnClickListener {
	/** MainActivity把normal、satellite之外的地图类型都当作3D地图 */
	private static final String TYPE_3D = "3D地图";
	private MainActivity mActivity;
	private TextView mCurrCityTV;
	private String mAdCode; // 当前城市的编码，找不到时为null

	/**
	 * Registered on the Activity in the constructor and unregistered in onStop. City changes made
	 * in ChangeCityActivity reach the dialog only between those two calls.
	 */
	private BroadcastReceiver mChangeCityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			City city = (City) intent.getSerializableExtra("city");
			mCurrCityTV.setText(city.getName());
			mAdCode = city.getCode();
		}
	};

	public TrafficRadarWindow(MainActivity activity) {
		super(activity);
		mActivity = activity;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.traffic_radar_window);
		// 未切换过城市时为定位所在的城市，其编码按名称从已下载的可切换城市中查找
		String currCity = SharedPreferencesUtil.getInstance(activity).readCurrCity();
		mCurrCityTV = (TextView) findViewById(R.id.curr_city_tv);
		mCurrCityTV.setText(currCity);
		MyApplication.getInstance().getTrafficInfo();
		// Linear search by exact name. If no downloaded city matches the saved name, mAdCode stays
		// null and HotBusinessActivity receives a null "adCode".
		for (City city : MyApplication.getInstance().takeTrafficInfo().getPublicCitys().getCityList()) {
			if (city.getName().equals(currCity)) {
				mAdCode = city.getCode();
				break;
			}
		}
		findViewById(R.id.change_city_rl).setOnClickListener(this);
		findViewById(R.id.twod_map_ib).setOnClickListener(this);
		findViewById(R.id.thered_map_ib).setOnClickListener(this);
		findViewById(R.id.satellite_map_ib).setOnClickListener(this);
		findViewById(R.id.hot_business_rl).setOnClickListener(this);
		// The action string must match the one the city-switch screen broadcasts. It differs from
		// the map-type action used in sendMapType.
		activity.registerReceiver(mChangeCityReceiver, new IntentFilter("com.mapbac.chexingtong.changcity"));
		show();
	}

	/**
	 * Unregistering here pairs with the register call in the constructor; both the dismiss in
	 * sendMapType and leaving the dialog pass through onStop.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		mActivity.unregisterReceiver(mChangeCityReceiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_city_rl:
			mActivity.startActivity(new Intent(mActivity, ChangeCityActivity.class));
			break;
		case R.id.hot_business_rl:
			Intent intent = new Intent(mActivity, HotBusinessActivity.class);
			// Passes the code from the constructor's lookup or from the latest city broadcast,
			// whichever came last.
			intent.putExtra("adCode", mAdCode);
			mActivity.startActivity(intent);
			break;
		case R.id.twod_map_ib:
			sendMapType(mActivity.getString(R.string.normal));
			break;
		case R.id.thered_map_ib:
			sendMapType(TYPE_3D);
			break;
		case R.id.satellite_map_ib:
			sendMapType(mActivity.getString(R.string.satellite));
			break;
		}
	}

	/**
	 * 通知MainActivity切换地图类型，并关闭菜单
	 */
	private void sendMapType(String type) {
		// MainActivity listens for this action and reads "type". The text of R.string.normal or
		// R.string.satellite selects those maps, and any other text, such as TYPE_3D, selects 3D.
		Intent intent = new Intent("com.sydedex.chenxingtong.maptype");
		intent.putExtra("type", type);
		mActivity.sendBroadcast(intent);
		dismiss();
	}
}
