/*
 * Drives the main screen after a login on the real login page against the gate server. It checks
 * the car marker and info window from the position reply, and the toasts shown for a reply without
 * coordinates, an unbound device, or no reply. It also covers keeping only the first device fix's
 * city, the zoom buttons at the map's limits, the back prompt, and a push notification that leads
 * to the violation tab. Replies arrive asynchronously, so every check that depends on them waits
 * on the main looper through waitFor.
 */
package com.sydedex.yg.chexingtong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.sydedex.yg.chexingtong.activity.LogoActivity;
import com.sydedex.yg.chexingtong.activity.MainActivity;
import com.sydedex.yg.chexingtong.net.HttpDataService;
import com.sydedex.yg.chexingtong.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends GateTestCase {

	private static AMap map(MainActivity main) {
		return ((MapView) main.findViewById(R.id.location_map_id)).getMap();
	}

	/**
	 * The toast record is reset first, so the wait ends only on a toast caused by this tab click
	 * and not on one left from login.
	 */
	private String toastAfter(MainActivity main, int tab) {
		ShadowToast.reset();
		main.findViewById(tab).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns the drawable resource id the view's background was created from, so the tests can
	 * tell which state drawable the zoom code set.
	 */
	private static int backgroundRes(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void realTimeLocationMarksTheCarAndCentresOnIt() {
		MainActivity main = loginAs("zhangsan", "123456");
		AMap map = map(main);
		// Waits until the single car marker is on the map before reading any of its state.
		waitFor(() -> map.getMapScreenMarkers().size() == 1);
		assertEquals("860000000000001", gate.lastRequest("90003").optString("imei"));
		Marker car = map.getMapScreenMarkers().get(0);
		assertEquals("车辆位置", car.getTitle());
		assertEquals(new LatLng(39.996, 116.47), car.getPosition());
		assertEquals(car.getPosition(), map.getCameraPosition().target);
		assertTrue(car.isInfoWindowShown());
		View window = car.getInfoWindowView();
		assertEquals("时间：2024-05-15 14:25:00", ((TextView) window.findViewById(R.id.time)).getText().toString());
		assertEquals("地址：北京市朝阳区望京街", ((TextView) window.findViewById(R.id.snippet)).getText().toString());
		map.click(car.getPosition());
		assertFalse(car.isInfoWindowShown());
	}

	@Test
	public void locationWithoutCoordinatesOrReplyOnlyToasts() throws Exception {
		MainActivity main = loginAs("lisi", "654321");
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("没有位置数据", ShadowToast.getTextOfLatestToast());
		// Removing this device's entry from the live gate data turns the next position reply into
		// the unbound-terminal message.
		gate.data().getJSONObject("devices").remove("860000000000002");
		assertEquals("该终端未绑定账号", toastAfter(main, R.id.main_to_location_id));
		// Same NO_REPLY address that SettingsTest uses. No reply arrives, so the app shows its
		// getDataError string.
		HttpDataService.HOST_URL = "http://127.0.0.1:1/gate?";
		assertEquals(main.getString(R.string.getDataError), toastAfter(main, R.id.main_to_location_id));
		assertEquals(0, map(main).getMapScreenMarkers().size());
	}

	@Test
	public void deviceLocationSavesTheCityOfTheFirstFixOnly() {
		LocationManager lm = locationOn();
		MainActivity main = loginAs("zhangsan", "123456");
		shadowOf(lm).simulateLocation(fix("北京市"));
		// The city comes from the fix's extras. waitFor loops until the preference holds it.
		waitFor(() -> "北京市".equals(SharedPreferencesUtil.getInstance(main).readCurrCity()));
		shadowOf(lm).simulateLocation(fix("上海市"));
		// One idle is enough to handle the second fix. If that fix were saved too, the stored city
		// would now be the second city.
		idle();
		assertEquals("北京市", SharedPreferencesUtil.getInstance(main).readCurrCity());
	}

	@Test
	public void zoomButtonsStopAtTheMapsLimits() {
		MainActivity main = loginAs("zhangsan", "123456");
		AMap map = map(main);
		View in = main.findViewById(R.id.amap_zoomin_ib);
		View out = main.findViewById(R.id.amap_zoomout_ib);
		waitFor(() -> map.getMapScreenMarkers().size() == 1);
		float zoom = map.getCameraPosition().zoom;
		in.performClick();
		// One click raises the zoom by exactly one level; a delta of 0 allows no float drift.
		assertEquals(zoom + 1, map.getCameraPosition().zoom, 0);
		// Clicks until the map reports its maximum zoom. At that level, zoom-in must stop taking
		// clicks and show its disabled drawable.
		while (map.getCameraPosition().zoom < map.getMaxZoomLevel()) {
			in.performClick();
		}
		assertFalse(in.isClickable());
		assertEquals(R.drawable.ic_zoomin_on_use, backgroundRes(in));
		out.performClick();
		assertTrue(in.isClickable());
		assertEquals(R.drawable.selector_amap_zoomin, backgroundRes(in));
		while (map.getCameraPosition().zoom > map.getMinZoomLevel()) {
			out.performClick();
		}
		assertFalse(out.isClickable());
		assertEquals(R.drawable.ic_zoomout_on_use, backgroundRes(out));
	}

	@Test
	public void backAsksThenExitsAndLogsOut() {
		MainActivity main = loginAs("zhangsan", "123456");
		main.onBackPressed();
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		assertFalse(main.isFinishing());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void openedViolationNoticeLandsOnTheViolationTabOnce() {
		Application app = RuntimeEnvironment.getApplication();
		// Sent before any login with extra JSON type "1". The app must start its splash activity
		// in a new task and store the notice type.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"1\"}"));
		idle();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(LogoActivity.class.getName(), opened.getComponent().getClassName());
		assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertEquals("1", SharedPreferencesUtil.getInstance(app).readNoticeType());

		// After login, the main screen shows the violation tab for the stored type and writes "-1"
		// back, so the tab is not chosen again. The push alias is set to the account's user id.
		MainActivity main = loginAs("zhangsan", "123456");
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_violation_ll).getVisibility());
		assertEquals("违章查询", ((TextView) main.findViewById(R.id.layout_top_title_id)).getText().toString());
		assertEquals("-1", SharedPreferencesUtil.getInstance(main).readNoticeType());
		assertEquals("1001", JPushInterface.getAlias(main));
	}
}
