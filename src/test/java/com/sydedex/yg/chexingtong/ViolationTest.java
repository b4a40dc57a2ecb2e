/*
 * Covers the violation tab of MainActivity for two gate accounts: "lisi" sees the register form
 * and "zhangsan" sees the result panel. Registering sends a request and then a query. The pay
 * button takes one of three paths. If the package "com.carnetworking.app" is installed, it opens
 * that app through a deep link with the vehicle. Otherwise it offers a download shown in a
 * DownloadDialog that ends in an install intent. With nothing to pay it only shows a toast.
 * gate.lastRequest checks which server calls were made.
 */
package com.sydedex.yg.chexingtong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sydedex.yg.chexingtong.activity.MainActivity;
import com.sydedex.yg.chexingtong.widget.DownloadDialog;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ViolationTest extends GateTestCase {

	private MainActivity openTab(String name, String password) {
		MainActivity main = loginAs(name, password);
		main.findViewById(R.id.main_to_traffic_id).performClick();
		return main;
	}

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private static void type(MainActivity main, String plate, String engine, String frame) {
		((EditText) main.findViewById(R.id.car_number_et)).setText(plate);
		((EditText) main.findViewById(R.id.car_machine_number_et)).setText(engine);
		((EditText) main.findViewById(R.id.car_frame_number_et)).setText(frame);
		main.findViewById(R.id.violation_reguest_btn).performClick();
	}

	/** Picks row `pos` of the colour/province dialog opened by clicking `opener`. */
	private static String pick(MainActivity main, int opener, int pos) {
		main.findViewById(opener).performClick();
		// The list is read from the latest dialog, so this must follow the opener click directly.
		ListView lv = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.base_info_lv);
		View row = lv.getAdapter().getView(pos, null, lv);
		lv.performItemClick(row, pos, pos);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Returns the name from the same row view that was clicked, so the caller can compare it
		// with the label main shows.
		return ((TextView) row.findViewById(R.id.base_info_name)).getText().toString();
	}

	private static void installPayApp() {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.carnetworking.app";
		// Registers the package in Robolectric's package manager, so the app finds the pay app
		// installed.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	private ListView waitForList(MainActivity main) {
		ListView lv = (ListView) main.findViewById(R.id.violation_result_lv);
		// Waits until the result adapter is set, which marks the end of the violation query.
		waitFor(() -> lv.getAdapter() != null);
		return lv;
	}

	@Test
	public void registerVehiclePicksColourAndProvinceThenQueries() throws Exception {
		MainActivity main = openTab("lisi", "654321");
		assertEquals(View.VISIBLE, main.findViewById(R.id.query_violation).getVisibility());
		assertEquals("黄牌车", pick(main, R.id.car_color_rl, 1));
		assertEquals("黄牌车", text(main, R.id.car_color_tv));
		assertEquals("沪", pick(main, R.id.car_city_ll, 2));
		assertEquals("沪", text(main, R.id.car_city_tv));
		type(main, "B12345", "E123456", "F1234567");
		// Waits for the query request 90020, which follows registration request 90019.
		waitFor(() -> gate.lastRequest("90020") != null);
		JSONObject req = gate.lastRequest("90019");
		assertEquals("1002", req.getString("userId"));
		assertEquals("R", req.getString("vehicleColor"));
		// The plate sent is the picked province prefix joined to the typed plate.
		assertEquals("沪B12345", req.getString("vehicleNo"));
		assertEquals("E123456", req.getString("enginNo"));
		assertEquals("F1234567", req.getString("rackNo"));
		assertTrue(ShadowToast.showedToast("注册成功！"));
		assertEquals(View.GONE, main.findViewById(R.id.query_violation).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.result_violation).getVisibility());
		assertEquals("1002", gate.lastRequest("90020").getString("userId"));
	}

	@Test
	public void queryShowsTotalsAndViolations() {
		MainActivity main = openTab("zhangsan", "123456");
		assertEquals(View.VISIBLE, main.findViewById(R.id.result_violation).getVisibility());
		ListView lv = waitForList(main);
		assertEquals("1001", gate.lastRequest("90020").optString("userId"));
		assertEquals("2", text(main, R.id.violation_times_id));
		assertEquals("3", text(main, R.id.violation_score_tv));
		// The totals sum the two rows: 2 violations, 3 + 0 points, and 200 + 150 = 350 yuan.
		assertEquals("350元", text(main, R.id.violation_jine_id));
		assertEquals(2, lv.getAdapter().getCount());
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < 2; i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			for (int id : new int[] { R.id.violation_time_tv, R.id.violation_address_tv, R.id.violation_detail_tv,
					R.id.violation_fee_tv }) {
				rows.append(((TextView) row.findViewById(id)).getText()).append('|');
			}
		}
		// Uses contains, so the check does not depend on the order of the rows.
		assertTrue(rows.toString(), rows.toString().contains(
				"2024-03-02 08:35:00|北京市东城区东长安街|机动车违反禁令标志指示的|扣3分  罚款200元|"));
		assertTrue(rows.toString(), rows.toString().contains("机动车违反规定停放的|扣0分  罚款150元|"));
	}

	@Test
	public void payWithThePayAppOpensItWithTheVehicle() {
		installPayApp();
		MainActivity main = openTab("zhangsan", "123456");
		waitForList(main);
		main.findViewById(R.id.replace_violation_btn).performClick();
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		// The pay path asks the gate for the vehicle by the device imei before it builds the
		// intent.
		assertEquals("860000000000001", gate.lastRequest("90009").optString("imei"));
		Intent pay = shadowOf(main).getNextStartedActivity();
		assertEquals(Uri.parse("openweizhangpay://com.carnetworking.app"), pay.getData());
		assertEquals("gaode", pay.getStringExtra("action_from"));
		assertEquals("G", pay.getStringExtra("vehicleColor"));
		assertEquals("02", pay.getStringExtra("vehicleType"));
		assertEquals("京A12345", pay.getStringExtra("vehicleNo"));
		assertEquals("LSVAB1234567", pay.getStringExtra("rackNo"));
		assertEquals("123456789", pay.getStringExtra("enginNo"));
	}

	/** Confirms the prompt and returns the downloading dialog it opens. */
	private static Dialog confirmDownload(MainActivity main) {
		main.findViewById(R.id.replace_violation_btn).performClick();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您没有安装政捷App，确定下载安装吗?", ((TextView) shadowOf(prompt).getView()).getText());
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// one task at a time, so no download message runs before the test sees the dialog
		for (int i = 0; i < 10 && !(ShadowDialog.getLatestDialog() instanceof DownloadDialog); i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof DownloadDialog);
		assertTrue(dialog.isShowing());
		assertEquals("下载中", ((TextView) dialog.findViewById(R.id.tv_upgrade_tip)).getText().toString());
		return dialog;
	}

	@Test
	public void payWithoutThePayAppDownloadsAndInstallsIt() {
		MainActivity main = openTab("zhangsan", "123456");
		waitForList(main);
		Dialog dialog = confirmDownload(main);
		waitFor(() -> !dialog.isShowing());
		// A finished download leaves the bar at 100 and starts an install view of pay.apk with the
		// gate's 10240 bytes.
		assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.progressBar1)).getProgress());
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals("pay.apk", apk.getName());
		assertEquals(10240, apk.length());
		Dialog cancelled = confirmDownload(main);
		cancelled.findViewById(R.id.btn_ugrade_cancel).performClick();
		assertFalse(cancelled.isShowing());
		// Lets half a second of wall-clock time pass before checking that the cancelled download
		// started nothing.
		long later = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > later);
		assertNull("a cancelled download installs nothing", shadowOf(main).getNextStartedActivity());
		// Neither download path asked the gate for vehicle data.
		assertNull(gate.lastRequest("90009"));
	}

	@Test
	public void registerChecksRunInOrderAndStopAtTheFirst() {
		MainActivity main = openTab("lisi", "654321");
		// Each case fills one more field than the previous one, and the toast must name the first
		// check that fails. Lengths are measured against 6: "A1234" has 5 characters and fails,
		// while "A12345" has 6 and passes.
		String[][] cases = { { "", "", "", "车牌号不能为空！" }, { "A1234", "", "", "您输入的车牌少于6位！" },
				{ "A12345", "", "", "发动机号不能为空！" }, { "A12345", "12345", "", "您输入的发动机号少于6位！" },
				{ "A12345", "123456", "", "车架号不能为空！" }, { "A12345", "123456", "12345", "您输入的车架号少于6位！" } };
		for (String[] c : cases) {
			type(main, c[0], c[1], c[2]);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// No failed check may send the register request.
		assertNull(gate.lastRequest("90019"));
	}

	@Test
	public void noViolationsOrAFailedQueryLeaveNothingToPay() throws Exception {
		installPayApp();
		// An empty violations object gives an empty list with totals of "0" and "0元", and the pay
		// button only shows a toast.
		gate.data().put("violations", new JSONObject());
		MainActivity main = openTab("zhangsan", "123456");
		ListView lv = waitForList(main);
		assertEquals(0, lv.getAdapter().getCount());
		assertEquals("0", text(main, R.id.violation_times_id));
		assertEquals("0元", text(main, R.id.violation_jine_id));
		main.findViewById(R.id.replace_violation_btn).performClick();
		assertEquals("该车没有违章信息", ShadowToast.getTextOfLatestToast());
		// A failed query (no vehicle on the account) left a reply without a list: the pay button
		// used to crash on it.
		gate.data().getJSONArray("accounts").getJSONObject(0).put("vehicle", JSONObject.NULL);
		main.findViewById(R.id.main_to_traffic_id).performClick();
		waitFor(() -> "您还没有登记车辆信息".equals(ShadowToast.getTextOfLatestToast()));
		main.findViewById(R.id.replace_violation_btn).performClick();
		assertEquals("该车没有违章信息", ShadowToast.getTextOfLatestToast());
		assertNull(gate.lastRequest("90009"));
	}
}
