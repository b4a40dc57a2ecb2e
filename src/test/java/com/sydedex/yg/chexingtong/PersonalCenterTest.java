/*
 * Covers the personal center page reached from the settings row. It checks the stored profile in
 * view mode, then edit mode with its list and date pickers. It also checks the order in which save
 * validates its inputs, leaving edit mode without saving, and how failed or missing replies to the
 * two save requests are reported. Helpers open the page and wait for its data, read and set texts,
 * pick list items and press edit_ib until a toast answers.
 */
package com.sydedex.yg.chexingtong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.sydedex.yg.chexingtong.activity.MainActivity;
import com.sydedex.yg.chexingtong.activity.PersonalCenterActivity;
import com.sydedex.yg.chexingtong.net.HttpDataService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PersonalCenterTest extends GateTestCase {

	/** Opens the page from the settings row and waits for the user info to be shown. */
	private PersonalCenterActivity open(MainActivity main) {
		// Under Robolectric the row click only records the started intent. The page is built from
		// that intent so it gets the same extras.
		main.findViewById(R.id.personal_center_rl).performClick();
		PersonalCenterActivity page = Robolectric
				.buildActivity(PersonalCenterActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// imei_tv stays empty until the user-info reply is shown, so a non-empty value marks the
		// page as loaded.
		waitFor(() -> !text(page, R.id.imei_tv).isEmpty());
		return page;
	}

	private static String text(PersonalCenterActivity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private static void type(PersonalCenterActivity page, int id, String value) {
		((TextView) page.findViewById(id)).setText(value);
	}

	private static boolean shown(PersonalCenterActivity page, int id) {
		return page.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Clicks edit_ib (the second press saves) and waits for the toast it answers with. */
	private String save(PersonalCenterActivity page) {
		ShadowToast.reset();
		page.findViewById(R.id.edit_ib).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Opens a list picker by clicking the row and picks the item. */
	private static void pick(PersonalCenterActivity page, int row, int item) {
		page.findViewById(row).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Some pickers are plain list dialogs whose ListView the AlertDialog exposes. Others use a
		// custom view whose list is found by base_info_lv in the dialog window.
		ListView list = dialog.getListView() != null ? dialog.getListView()
				: (ListView) dialog.getWindow().findViewById(R.id.base_info_lv);
		shadowOf(list).performItemClick(item);
	}

	@Test
	public void viewShowsTheProfile() {
		PersonalCenterActivity page = open(loginAs("zhangsan", "123456"));
		assertEquals("860000000000001", gate.lastRequest("90009").optString("imei"));
		assertEquals("zhangsan", text(page, R.id.login_name_tv));
		assertEquals("860000000000001", text(page, R.id.imei_tv));
		assertEquals("13800000001", text(page, R.id.telephone_tv));
		assertEquals("京A12345", text(page, R.id.tremNumber_tv));
		assertEquals("zhangsan@example.com", text(page, R.id.email_tv));
		assertEquals("1985-06-01", text(page, R.id.brithday_tv));
		assertEquals("13900000001", text(page, R.id.reserve_tv));
		assertEquals("蓝牌车", text(page, R.id.car_color_tv));
		assertEquals("LSVAB1234567", text(page, R.id.car_frame_number_tv));
		assertEquals("123456789", text(page, R.id.machine_number_tv));
		assertEquals("男", text(page, R.id.sex_man_tv));
		assertFalse(shown(page, R.id.email_et) || shown(page, R.id.tremNumberll) || shown(page, R.id.car_color_ll));
	}

	@Test
	public void editAndSaveStoresTheProfile() throws Exception {
		MainActivity main = loginAs("zhangsan", "123456");
		PersonalCenterActivity page = open(main);
		// The first press switches to edit mode. Edit fields replace the text views, and the plate
		// is split into its prefix character and the rest.
		page.findViewById(R.id.edit_ib).performClick();
		assertTrue(shown(page, R.id.tremNumberll) && shown(page, R.id.email_et) && !shown(page, R.id.email_tv));
		assertEquals("京", text(page, R.id.car_city_tv));
		assertEquals("A12345", text(page, R.id.tremNumber_et));
		assertEquals("123456789", text(page, R.id.machine_number_et));

		pick(page, R.id.tremNumberll, 1);
		assertEquals("津", text(page, R.id.car_city_tv));
		pick(page, R.id.car_color_ll, 1);
		assertEquals("黄牌车", text(page, R.id.car_color_tv1));
		pick(page, R.id.choose_sex_rl, 1);
		assertEquals("女", text(page, R.id.sex_man_tv));
		page.findViewById(R.id.choose_birthday_rl).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(1985, ((NumberPicker) dialog.findViewById(R.id.year)).getValue());
		((NumberPicker) dialog.findViewById(R.id.year)).setValue(1990);
		((NumberPicker) dialog.findViewById(R.id.day)).setValue(9);
		// The date is applied on the positive button, and idling lets the posted update reach
		// brithday_tv. The month stays at 06, so the result is 1990-06-09.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1990-06-09", text(page, R.id.brithday_tv));

		// Each save below fixes the field that failed and breaks the next, which proves the check
		// order: plate length, engine number, frame length, email, backup phone.
		type(page, R.id.tremNumber_et, "B123");
		assertEquals("您输入的车牌少于6位！", save(page));
		type(page, R.id.tremNumber_et, "B12345");
		type(page, R.id.machine_number_et, "");
		assertEquals("发动机号不能为空！", save(page));
		type(page, R.id.machine_number_et, "987654321");
		type(page, R.id.car_frame_number_et, "LS12");
		assertEquals("您输入的车架号少于6位！", save(page));
		// No vehicle request has been sent yet, so the plate, engine and frame checks all run
		// before any network call.
		assertNull(gate.lastRequest("90019"));
		type(page, R.id.car_frame_number_et, "LSVCD7654321");
		type(page, R.id.email_et, "wang.example.com");
		assertEquals("邮箱格式不正确", save(page));
		type(page, R.id.email_et, "wang@example.com");
		type(page, R.id.reserve_et, "1234");
		assertEquals("备用手机号格式不正确", save(page));
		assertNull(gate.lastRequest("90010"));
		type(page, R.id.reserve_et, "13911112222");
		// With every field valid, the vehicle request and then the user update are sent, and the
		// page finishes on success.
		assertEquals("修改成功！", save(page));
		assertTrue(page.isFinishing());

		// The plate sent is the picked prefix joined with the typed rest (津 + B12345). The second
		// colour item is sent as "R", and 女 as sex "2".
		JSONObject car = gate.lastRequest("90019");
		assertEquals("1001", car.optString("userId"));
		assertEquals("津B12345", car.optString("vehicleNo"));
		assertEquals("R", car.optString("vehicleColor"));
		assertEquals("2", gate.lastRequest("90010").optString("sex"));

		// Reopening the page loads from the gate server again, so these values show that both
		// requests were stored.
		page = open(main);
		assertEquals("津B12345", text(page, R.id.tremNumber_tv));
		assertEquals("黄牌车", text(page, R.id.car_color_tv));
		assertEquals("女", text(page, R.id.sex_man_tv));
		assertEquals("1990-06-09", text(page, R.id.brithday_tv));
		assertEquals("wang@example.com", text(page, R.id.email_tv));
		assertEquals("13911112222", text(page, R.id.reserve_tv));
		assertEquals("LSVCD7654321", text(page, R.id.car_frame_number_tv));
		assertEquals("987654321", text(page, R.id.machine_number_tv));
	}

	@Test
	public void backInEditModeAsksAndLeavesWithoutSaving() {
		PersonalCenterActivity page = open(loginAs("zhangsan", "123456"));
		page.findViewById(R.id.edit_ib).performClick();
		type(page, R.id.email_et, "wang@example.com");
		// In edit mode, back_ib asks before leaving. Confirming finishes the page, and neither
		// save request is sent.
		page.findViewById(R.id.back_ib).performClick();
		assertFalse(page.isFinishing());
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定放弃已编辑的数据吗?", ((TextView) shadowOf(ask).getView()).getText().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(page.isFinishing());
		assertNull(gate.lastRequest("90019"));
		assertNull(gate.lastRequest("90010"));
	}

	@Test
	public void failedRepliesShowTheirOwnMsg() throws Exception {
		MainActivity main = loginAs("zhangsan", "123456");
		PersonalCenterActivity page = open(main);
		page.findViewById(R.id.edit_ib).performClick();
		// Between saves, the test edits the first account in the live gate data so that each save
		// fails in a different way.
		JSONObject account = gate.data().getJSONArray("accounts").getJSONObject(0);
		// the vehicle is stored (90019 ok) but the update fails: its own msg, not the user info's "success"
		account.put("bound", false);
		assertEquals("该终端未绑定账号", save(page));
		assertFalse(page.isFinishing());
		account.put("bound", true).put("userId", "9999");
		assertEquals("用户不存在", save(page)); // the vehicle step fails: its wait dialog closes
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		account.put("bound", false);
		ShadowToast.reset();
		// A new page is built straight from the intent, not through open(), and the test waits for
		// its toast rather than for loaded data. The toast is the unbound message from the page's
		// user-info load.
		main.findViewById(R.id.personal_center_rl).performClick();
		Robolectric.buildActivity(PersonalCenterActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("该终端未绑定账号", ShadowToast.getTextOfLatestToast());

		// the vehicle is stored, then the network drops before the update: no reply, no crash
		account.put("bound", true).put("userId", "1001");
		// Kept so the loop below can tell, by identity, when a new vehicle request has been
		// recorded.
		JSONObject asked = gate.lastRequest("90019");
		ShadowToast.reset();
		page.findViewById(R.id.edit_ib).performClick();
		// Sleeps in real time for up to ten seconds until the vehicle request lands. Only then is
		// the host broken, so the following update gets no reply.
		for (int i = 0; i < 1000 && gate.lastRequest("90019") == asked; i++)
			Thread.sleep(10);
		HttpDataService.HOST_URL = "http://127.0.0.1:1/gate?";
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(page.getString(R.string.getDataError), ShadowToast.getTextOfLatestToast());
	}
}
