/*
 * Drives the track tab of a logged-in MainActivity through the date picker, the trip picker and
 * route playback on the AMap, using the gate server from GateTestCase and the requests it records.
 * Each picker is opened with startActivityForResult. popup() builds that activity from the pending
 * intent, and choose() taps a row and feeds the result back to main through receiveResult, so the
 * two are always used as a pair. Playback progress is read from the map: the blue polyline is the
 * whole route, and the length of the red polyline counts the points already played. Timing comes
 * from idling the main looper.
 */
package com.sydedex.yg.chexingtong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.sydedex.yg.chexingtong.activity.MainActivity;
import com.sydedex.yg.chexingtong.activity.dialog.DatePopupWindow;
import com.sydedex.yg.chexingtong.activity.dialog.TimeNodePopupWindow;
import com.sydedex.yg.chexingtong.net.response.TrackTimeNodeResponseBean.TimeNode;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class TrackPlaybackTest extends GateTestCase {
	private MainActivity main;
	private AMap map;

	private void login(String name, String password) {
		// Stores the logged-in activity and its map in fields that every other helper reads, so
		// login must run first in each test.
		main = loginAs(name, password);
		map = ((MapView) main.findViewById(R.id.location_map_id)).getMap();
		// Waits until either login outcome is visible: a toast, or exactly one marker on the map.
		waitFor(() -> ShadowToast.getLatestToast() != null || map.getMapScreenMarkers().size() == 1);
	}

	private void tap(int id) {
		main.findViewById(id).performClick();
	}

	private String next() {
		ShadowActivity.IntentForResult r = shadowOf(main).peekNextStartedActivityForResult();
		// Peeks without consuming, and returns an empty string when nothing is pending so that
		// callers can compare it with equals.
		return r == null ? "" : r.intent.getComponent().getClassName();
	}

	/** Waits for main to open cls for result and returns the started popup. */
	private Activity popup(Class<?> cls) {
		// next() only peeks, so the intent stays queued until getNextStartedActivityForResult
		// below takes it.
		waitFor(() -> next().equals(cls.getName()));
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		// The popup is set up with the very intent main sent, which choose() later uses to match
		// the result.
		return Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup().get();
	}

	private static ListView list(Activity popup) {
		return (ListView) popup.findViewById(R.id.track_date_content_id);
	}

	private static String row(Activity popup, int pos, int textId) {
		ListView lv = list(popup);
		// A null convertView makes the adapter build a new row view, whose text view is then read.
		return ((TextView) lv.getAdapter().getView(pos, null, lv).findViewById(textId)).getText().toString();
	}

	/** Taps row pos of the popup and hands its answer back to main. */
	private Intent choose(Activity popup, int pos) {
		ListView lv = list(popup);
		// The row view built here is passed as the clicked view, with the row's position also used
		// as its id.
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
		assertTrue(popup.isFinishing());
		Intent data = shadowOf(popup).getResultIntent();
		// Passes the popup's own intent, result code and data to main, as the framework would on
		// return.
		shadowOf(main).receiveResult(popup.getIntent(), shadowOf(popup).getResultCode(), data);
		return data;
	}

	private void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private Marker marker(int icon) {
		for (Marker m : map.getMapScreenMarkers()) {
			// Matches on the resource id of the first icon. It returns null when no marker on
			// screen uses that icon.
			if (m.getIcons().get(0).getResId() == icon)
				return m;
		}
		return null;
	}

	private Marker car() {
		return marker(R.drawable.car1);
	}

	private Polyline line(int color) {
		for (Polyline p : map.getPolylines()) {
			if (p.getColor() == color)
				return p;
		}
		return null;
	}

	private int played() {
		Polyline red = line(Color.RED);
		// Returns 0 while no red line exists, for example before playback starts or after it is
		// stopped.
		return red == null ? 0 : red.getPoints().size();
	}

	/** Tab 2 through the picked day's first trip to the drawn route; returns the 506 answer. */
	private Intent openFirstTripOf(int datePos) {
		tap(R.id.main_to_track_id);
		choose(popup(DatePopupWindow.class), datePos);
		// Always plays trip 0 of the chosen day and returns the result intent with the chosen
		// trip.
		return choose(popup(TimeNodePopupWindow.class), 0);
	}

	@Test
	public void datesOpenThePickerAndTheChosenDayIsQueried() {
		login("zhangsan", "123456");
		tap(R.id.main_to_track_id);
		Activity dates = popup(DatePopupWindow.class);
		// The first tap sends type "1" with the logged-in device's imei.
		assertEquals("1", gate.lastRequest("90004").optString("type"));
		assertEquals("860000000000001", gate.lastRequest("90004").optString("imei"));
		assertEquals(3, list(dates).getCount());
		assertEquals("2024-05-15", row(dates, 0, android.R.id.text1));
		assertEquals("2024-05-10", row(dates, 2, android.R.id.text1));
		Intent data = choose(dates, 2);
		// The date picker answers with result code 505, and the trip picker below answers with
		// 506.
		assertEquals(505, shadowOf(dates).getResultCode());
		assertEquals("2024-05-10", data.getStringExtra("select_date"));
		assertEquals("2024-05-10", ((TextView) main.findViewById(R.id.select_date_id)).getText().toString());
		waitFor(() -> gate.lastRequest("90005") != null);
		assertEquals("2024-05-10", gate.lastRequest("90005").optString("queryTime"));
	}

	@Test
	public void tripsListTimesAndPlacesAndTheChosenOneIsFetched() {
		login("zhangsan", "123456");
		tap(R.id.main_to_track_id);
		choose(popup(DatePopupWindow.class), 2);
		Activity trips = popup(TimeNodePopupWindow.class);
		assertEquals(2, list(trips).getCount());
		assertEquals("08:00:00 --> 08:20:00", row(trips, 0, android.R.id.text1));
		assertEquals("起点：北京市海淀区中关村大街\n终点：北京市西城区西直门外大街", row(trips, 0, android.R.id.text2));
		Intent data = choose(trips, 0);
		assertEquals(506, shadowOf(trips).getResultCode());
		assertEquals("08:00:00", ((TimeNode) data.getSerializableExtra("select_timenode")).getStartTime());
		waitFor(() -> gate.lastRequest("90006") != null);
		// The request joins the chosen date with the trip's start and end clock times.
		assertEquals("2024-05-10 08:00:00", gate.lastRequest("90006").optString("startTime"));
		assertEquals("2024-05-10 08:20:00", gate.lastRequest("90006").optString("endTime"));
		assertEquals("08:00:00-->08:20:00", ((TextView) main.findViewById(R.id.select_time_node_id)).getText().toString());
	}

	@Test
	public void routeIsDrawnAndPlaybackIsControlled() {
		login("zhangsan", "123456");
		openFirstTripOf(2);
		waitFor(() -> car() != null);
		Polyline blue = line(Color.BLUE);
		// The route has 6 points, so a full play walks the car through 5 steps.
		assertEquals(6, blue.getPoints().size());
		LatLng start = blue.getPoints().get(0), end = blue.getPoints().get(5);
		assertEquals(3, map.getMapScreenMarkers().size());
		assertEquals(start, marker(R.drawable.ic_track_start).getPosition());
		assertEquals(end, marker(R.drawable.ic_tract_end).getPosition());
		assertEquals(start, car().getPosition());
		assertTrue(main.findViewById(R.id.stack_progress_id).isShown());
		// One step takes 500 ms at the initial speed. The car moves to point 1, the red line holds
		// 2 points, and the camera follows the car.
		idleFor(500);
		assertEquals(blue.getPoints().get(1), car().getPosition());
		assertEquals(2, played());
		assertEquals(blue.getPoints().get(1), map.getCameraPosition().target);
		tap(R.id.stack_speed_pouse); // pause
		idleFor(3000);
		assertEquals(2, played());
		tap(R.id.stack_speed_pouse); // resume
		idleFor(500);
		assertEquals(3, played());
		tap(R.id.stack_speed_up);
		// After one speed-up, a step takes 250 ms.
		idleFor(250);
		assertEquals(4, played());
		tap(R.id.stack_speed_down);
		tap(R.id.stack_speed_down);
		// After two slow-downs, no step appears within 500 ms, but one appears within 1000 ms.
		idleFor(500);
		assertEquals(4, played());
		idleFor(500);
		assertEquals(5, played());
		tap(R.id.stack_sotp_btn);
		idleFor(3000);
		// Stop clears the red line and returns the car to the start point, and no point is added
		// while idling.
		assertEquals(0, played());
		assertEquals(start, car().getPosition());
		tap(R.id.main_to_location_id);
		assertNull(main.findViewById(R.id.stack_progress_id));
		// Switching to the location tab removes the playback panel and the car marker.
		assertNull(car());
		idleFor(3000);
		assertEquals(0, played());
	}

	@Test
	public void laterTapsRefreshDatesAndADayWithoutTripsOnlyToasts() throws Exception {
		login("zhangsan", "123456");
		tap(R.id.main_to_track_id);
		popup(DatePopupWindow.class); // closed without a choice
		// Kept so that assertSame below can prove the reopened picker made no new request.
		JSONObject first = gate.lastRequest("90004");
		tap(R.id.main_to_track_id); // same tab, no date chosen: the picker reopens from the list held
		assertEquals(3, list(popup(DatePopupWindow.class)).getCount());
		assertSame(first, gate.lastRequest("90004"));

		JSONArray trips = gate.data().getJSONObject("devices").getJSONObject("860000000000001").getJSONArray("trips");
		// Trip index 2 is removed from the server data, so the chosen date row 1 now has no trip
		// to return.
		trips.remove(2); // the 2024-05-12 trip is gone by the time it is chosen
		tap(R.id.main_to_track_id);
		choose(popup(DatePopupWindow.class), 1);
		waitFor(() -> "当天没有行车轨迹！".equals(ShadowToast.getTextOfLatestToast()));
		// After the toast, no trip picker is pending.
		assertFalse(next().equals(TimeNodePopupWindow.class.getName()));

		tap(R.id.main_to_track_id); // date panel shown: the dates are asked for again, as "0"
		assertEquals(3, list(popup(DatePopupWindow.class)).getCount());
		assertEquals("0", gate.lastRequest("90004").optString("type"));

		// Formats today in the default time zone, the same pattern as the date rows.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		trips.put(new JSONObject().put("traveId", "9").put("startTime", today + " 07:00:00").put("endTime", today + " 07:10:00")
				.put("startDesc", "甲").put("endDesc", "乙"));
		tap(R.id.main_to_location_id);
		waitFor(() -> map.getMapScreenMarkers().size() == 1);
		tap(R.id.main_to_track_id);
		Activity dates = popup(DatePopupWindow.class);
		// The added trip dated today makes it the first of 4 dates.
		assertEquals(4, list(dates).getCount());
		assertEquals(today, row(dates, 0, android.R.id.text1));
		JSONObject refresh = gate.lastRequest("90004");
		tap(R.id.main_to_location_id);
		waitFor(() -> map.getMapScreenMarkers().size() == 1);
		// Because the held list already starts with today, the picker reopens without a new
		// request.
		tap(R.id.main_to_track_id); // the list starts with today: no request
		assertEquals(4, list(popup(DatePopupWindow.class)).getCount());
		assertSame(refresh, gate.lastRequest("90004"));
	}

	@Test
	public void playbackEndsOnTheWholeRouteAndNewTripsOrBackReplaceIt() {
		login("zhangsan", "123456");
		openFirstTripOf(2);
		waitFor(() -> car() != null);
		// 5 steps of 500 ms take 2500 ms, so all 6 points are played and the car sits on the last
		// one.
		idleFor(2500);
		assertEquals(6, played());
		assertEquals(line(Color.BLUE).getPoints().get(5), car().getPosition());
		TextView pause = (TextView) main.findViewById(R.id.stack_speed_pouse);
		// At the end of playback the pause button reads "继续", and clicking it restarts playback
		// from point 0.
		assertEquals("继续", pause.getText().toString());
		pause.performClick(); // replays from the start
		assertEquals(line(Color.BLUE).getPoints().get(0), car().getPosition());
		idleFor(500);
		assertEquals(2, played());

		tap(R.id.select_time_ll); // the day's second trip while the first plays
		choose(popup(TimeNodePopupWindow.class), 1);
		// Waits until the blue line starts at the second trip's first longitude, which shows the
		// route has been replaced.
		waitFor(() -> line(Color.BLUE) != null && line(Color.BLUE).getPoints().get(0).longitude == 116.353);
		idleFor(500);
		assertEquals(2, played());
		assertEquals(line(Color.BLUE).getPoints().get(1), car().getPosition());
		assertEquals(3, map.getMapScreenMarkers().size()); // start, end and one car
		// Playback of the new trip restarts from its start, with a single car marker, and the
		// button reads "暂停".
		assertEquals("暂停", ((TextView) main.findViewById(R.id.stack_speed_pouse)).getText().toString());

		main.onBackPressed(); // back takes the track away first
		assertNull(main.findViewById(R.id.stack_progress_id));
		assertTrue(map.getMapScreenMarkers().isEmpty());
		// Idling 3 s after back leaves no polyline, and the activity keeps running.
		idleFor(3000);
		assertTrue(map.getPolylines().isEmpty());
		assertFalse(main.isFinishing());
	}

	@Test
	public void withoutTripsThePickerIsEmptyAndTheNextTapAsksWithZero() {
		login("lisi", "654321");
		tap(R.id.main_to_track_id);
		// The account with no trips gets an empty picker. Type "1" is sent first, then type "0"
		// after a trip to the location tab and back.
		assertEquals(0, list(popup(DatePopupWindow.class)).getCount());
		assertEquals("1", gate.lastRequest("90004").optString("type"));
		tap(R.id.main_to_location_id);
		tap(R.id.main_to_track_id);
		assertEquals(0, list(popup(DatePopupWindow.class)).getCount());
		assertEquals("0", gate.lastRequest("90004").optString("type"));
	}
}
