/*
 * Checks the traffic radar reached from MainActivity: its dialog window, map type buttons, city
 * change, and the hot business and hot road screens. Downloads go to the static
 * TrafficUtil.HOST_URL, which these tests point either at gate.baseUrl() or at DEAD_URL to force a
 * failure. Because this field is static, a value assigned in one step stays for the steps that
 * follow. The radar is opened after login and after a simulated location, whose city name the
 * window then shows.
 */
package com.sydedex.yg.chexingtong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.sydedex.naviapi.traffic.TrafficUtil;
import com.sydedex.yg.chexingtong.activity.ChangeCityActivity;
import com.sydedex.yg.chexingtong.activity.HotBusinessActivity;
import com.sydedex.yg.chexingtong.activity.HotRoadAndBus;
import com.sydedex.yg.chexingtong.activity.MainActivity;
import com.sydedex.yg.chexingtong.activity.dialog.TrafficRadarWindow;
import com.sydedex.yg.chexingtong.widget.CustomAlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TrafficRadarTest extends GateTestCase {
	/**
	 * The loopback address on port 1 is expected to refuse connections, which drives the timeout
	 * paths.
	 */
	private static final String DEAD_URL = "http://127.0.0.1:1";
	private MainActivity main;

	/** Taps the radar button and waits for the radar window (the download of 110000 succeeds). */
	private TrafficRadarWindow openRadar() {
		main.findViewById(R.id.show_traffic_radar_ib).performClick();
		// The radar is a Dialog rather than an activity, so it is found as the latest shown
		// dialog.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof TrafficRadarWindow);
		return (TrafficRadarWindow) ShadowDialog.getLatestDialog();
	}

	/** Logs in, gives the device a fix in currCity and opens the radar. */
	private TrafficRadarWindow openRadar(String currCity) {
		// The location manager is obtained before login, and the simulated location is sent
		// afterwards.
		LocationManager lm = locationOn();
		main = loginAs("zhangsan", "123456");
		shadowOf(lm).simulateLocation(fix(currCity));
		// Idles so that the location update is delivered to main before the radar button is
		// tapped.
		shadowOf(Looper.getMainLooper()).idle();
		return openRadar();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void radarShowsTheWaitingDialogThenTheWindowOrATimeoutToast() {
		TrafficRadarWindow radar = openRadar("北京市");
		assertTrue(radar.isShowing());
		assertEquals("北京市", text(radar.getWindow().getDecorView(), R.id.curr_city_tv));
		radar.dismiss();

		TrafficUtil.HOST_URL = DEAD_URL;
		main.findViewById(R.id.show_traffic_radar_ib).performClick();
		// Right after the tap, while the download is still pending, the latest dialog is the
		// CustomAlertDialog waiting box.
		Dialog waiting = ShadowDialog.getLatestDialog();
		assertTrue(waiting instanceof CustomAlertDialog && waiting.isShowing());
		waitFor(() -> !waiting.isShowing());
		// A failed download closes the waiting box, shows the service_field_outtime toast and
		// opens no radar window.
		assertEquals(main.getString(R.string.service_field_outtime), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog() instanceof TrafficRadarWindow);
	}

	@Test
	public void radarMapButtonsSwitchTheMapAndSaveTheType() {
		TrafficRadarWindow radar = openRadar("北京市");
		AMap map = ((MapView) main.findViewById(R.id.location_map_id)).getMap();

		radar.findViewById(R.id.satellite_map_ib).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Choosing a map type dismisses the radar, so each later button press needs openRadar()
		// again.
		assertFalse(radar.isShowing());
		assertEquals(AMap.MAP_TYPE_SATELLITE, map.getMapType());

		openRadar().findViewById(R.id.thered_map_ib).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(AMap.MAP_TYPE_NORMAL, map.getMapType());
		// The 3D button sets the normal map type with a camera tilt of 45, and 2D sets the tilt
		// back to 0.
		assertEquals(45f, map.getCameraPosition().tilt, 0f);

		openRadar().findViewById(R.id.twod_map_ib).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0f, map.getCameraPosition().tilt, 0f);
	}

	@Test
	public void changeCityShowsThePickedCityAndUsesItsCode() {
		TrafficRadarWindow radar = openRadar("北京市");
		radar.findViewById(R.id.change_city_rl).performClick();
		ChangeCityActivity page = Robolectric
				.buildActivity(ChangeCityActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ListView citys = (ListView) page.findViewById(R.id.citys_lv);
		// The city list has 3 rows, and row 1 is expected to be 上海市.
		assertEquals(3, citys.getAdapter().getCount());
		// The clicked view is passed as null, so the item listener relies only on the position.
		citys.performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(page.isFinishing());
		assertEquals("上海市", text(radar.getWindow().getDecorView(), R.id.curr_city_tv));

		radar.findViewById(R.id.hot_business_rl).performClick();
		// After the change, hot business is opened with the new city's code, 310000.
		assertEquals("310000", shadowOf(main).getNextStartedActivity().getStringExtra("adCode"));
	}

	@Test
	public void hotBusinessListsTheCirclesAndRetriesAFailedDownload() {
		openRadar("北京市").findViewById(R.id.hot_business_rl).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals("110000", intent.getStringExtra("adCode"));

		// The HotBusinessActivity below is set up while downloads fail, so its first load fails.
		TrafficUtil.HOST_URL = DEAD_URL;
		HotBusinessActivity page = Robolectric.buildActivity(HotBusinessActivity.class, intent).setup().get();
		View netfield = page.findViewById(R.id.netfield_ll);
		ListView list = (ListView) page.findViewById(R.id.hot_business_lv);
		waitFor(() -> netfield.getVisibility() == View.VISIBLE);
		// On failure the list is hidden and the retry panel netfield_ll is shown.
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(page.getString(R.string.service_field_outtime), ShadowToast.getTextOfLatestToast());

		// Points downloads back at the gate before retry, so the retry succeeds: 4 circles, with
		// 中关村 first.
		TrafficUtil.HOST_URL = gate.baseUrl();
		page.findViewById(R.id.download_again_ib).performClick();
		waitFor(() -> list.getAdapter() != null);
		assertEquals(View.GONE, netfield.getVisibility());
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("中关村", list.getAdapter().getItem(0).toString());
	}

	@Test
	public void hotRoadShowsTheCircleTrafficOrNoData() {
		HotBusinessActivity page = Robolectric.buildActivity(HotBusinessActivity.class,
				new Intent().putExtra("adCode", "310000")).setup().get();
		ListView list = (ListView) page.findViewById(R.id.hot_business_lv);
		waitFor(() -> list.getAdapter() != null);
		list.performItemClick(null, 1, 1);
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals("310000", intent.getStringExtra("adCode"));
		// The road screen receives the city code and a "maker" extra naming the screen that opened
		// it.
		assertEquals("HotBusinessActivity", intent.getStringExtra("maker"));
		View road = Robolectric.buildActivity(HotRoadAndBus.class, intent).setup().get().getWindow().getDecorView();
		assertEquals("人民广场", text(road, R.id.hot_name_tv));
		assertEquals("西藏中路&延安东路：拥堵；人民大道：缓行", text(road, R.id.hot_content_tv));
		// When the circle has traffic text, the no-data label stays hidden.
		assertEquals(View.GONE, road.findViewById(R.id.no_data_tv).getVisibility());

		// 北京的王府井没有路况文字
		page = Robolectric.buildActivity(HotBusinessActivity.class, new Intent().putExtra("adCode", "110000"))
				.setup().get();
		ListView beijing = (ListView) page.findViewById(R.id.hot_business_lv);
		waitFor(() -> beijing.getAdapter() != null);
		beijing.performItemClick(null, 3, 3);
		road = Robolectric.buildActivity(HotRoadAndBus.class, shadowOf(page).getNextStartedActivity()).setup()
				.get().getWindow().getDecorView();
		assertEquals("王府井", text(road, R.id.hot_name_tv));
		assertEquals(View.VISIBLE, road.findViewById(R.id.no_data_tv).getVisibility());
	}
}
