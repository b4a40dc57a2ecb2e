/*
 * Covers the settings tab after login: password change with its input checks and failures, the
 * about dialog, and version checks that stay quiet at login but report when asked. It also covers
 * the upgrade offer and download, the terminal number page, feedback, unbinding and exit. Helpers
 * open a row's activity from the intent it recorded, reset toasts before typing and submitting,
 * confirm prompt dialogs, and wait for a toast or an upgrade dialog.
 */
package com.sydedex.yg.chexingtong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sydedex.yg.chexingtong.activity.FeedbackActivity;
import com.sydedex.yg.chexingtong.activity.LoginActivity;
import com.sydedex.yg.chexingtong.activity.MainActivity;
import com.sydedex.yg.chexingtong.activity.ModifyPasswordActivity;
import com.sydedex.yg.chexingtong.activity.TerminalNumberActivity;
import com.sydedex.yg.chexingtong.net.HttpDataService;
import com.sydedex.yg.chexingtong.utils.MD5;
import com.sydedex.yg.chexingtong.utils.SharedPreferencesUtil;
import com.sydedex.yg.chexingtong.widget.DownloadDialog;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends GateTestCase {
	/**
	 * Assigned to a static host field so that the next request gets no reply and the app shows its
	 * getDataError toast.
	 */
	private static final String NO_REPLY = "http://127.0.0.1:1/gate?";

	/** Logs zhangsan in and opens the settings tab. */
	private MainActivity settings() {
		MainActivity main = loginAs("zhangsan", "123456");
		main.findViewById(R.id.main_to_systemcofig_id).performClick();
		return main;
	}

	/** Clicks a settings row and starts the activity it asks for. */
	private <T extends Activity> T open(MainActivity main, int row, Class<T> type) {
		main.findViewById(row).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// Fails at once if the row opens a different activity than the caller expects.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private void toast(String text) {
		// showedToast checks every toast shown since the last reset, not only the latest one.
		waitFor(() -> ShadowToast.showedToast(text));
	}

	private void typePasswords(Activity a, String old, String neu, String again) {
		((EditText) a.findViewById(R.id.old_password_et)).setText(old);
		((EditText) a.findViewById(R.id.new_password_et)).setText(neu);
		((EditText) a.findViewById(R.id.affirm_new_password_et)).setText(again);
		// Resetting before the click lets callers read the latest toast directly for the local
		// checks, with no wait.
		ShadowToast.reset();
		a.findViewById(R.id.modify_password_submit_id).performClick();
	}

	/** Confirms the prompt the row or button opens. */
	private void confirm(MainActivity main, int id, String prompt) {
		main.findViewById(id).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(prompt, ((TextView) shadowOf(dialog).getView()).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for a showing upgrade offer other than the given one. */
	private Dialog upgradeDialog(Dialog seen) {
		// A one-element array lets the lambda store the match, because captured locals must be
		// effectively final.
		Dialog[] found = new Dialog[1];
		waitFor(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				// An upgrade offer is recognised by its btn_left_id view. The dialog already seen
				// is skipped, so a second offer can be told apart from the first. If several
				// match, the last one in the list wins.
				if (d != seen && d.isShowing() && d.findViewById(R.id.btn_left_id) != null) {
					found[0] = d;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	@Test
	public void modifyPasswordChecksInOrderThenTheNewOneLogsIn() {
		ModifyPasswordActivity a = open(settings(), R.id.modify_password_rl, ModifyPasswordActivity.class);
		// Each call breaks one input in order: empty old, wrong old, empty new, empty confirm,
		// mismatch. None of them reaches the server.
		typePasswords(a, "", "abcdef", "abcdef");
		assertEquals("输入旧密码不能为空", ShadowToast.getTextOfLatestToast());
		typePasswords(a, "654321", "abcdef", "abcdef");
		assertEquals("输入旧密码不正确，请您重新输入", ShadowToast.getTextOfLatestToast());
		typePasswords(a, "123456", "", "abcdef");
		assertEquals("输入新密码不能为空", ShadowToast.getTextOfLatestToast());
		typePasswords(a, "123456", "abcdef", "");
		assertEquals("输入确认密码不能为空", ShadowToast.getTextOfLatestToast());
		typePasswords(a, "123456", "abcdef", "abcdeg");
		assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
		assertNull(gate.lastRequest("90007"));
		typePasswords(a, "123456", "abcdef", "abcdef");
		toast("密码修改成功");
		JSONObject req = gate.lastRequest("90007");
		assertEquals("zhangsan", req.optString("loginName"));
		// Both passwords are sent as MD5 hashes, and the stored password becomes the new hash.
		assertEquals(MD5.getMD5("123456"), req.optString("oldpassword"));
		assertEquals(MD5.getMD5("abcdef"), req.optString("newpassword"));
		assertEquals(MD5.getMD5("abcdef"), SharedPreferencesUtil.getInstance(a).readPassword());
		assertTrue(a.isFinishing());
		// Logging in with the new password shows that the gate server stored it.
		assertTrue(loginAs("zhangsan", "abcdef") != null);
	}

	@Test
	public void modifyPasswordFailuresKeepTheOldPassword() throws Exception {
		ModifyPasswordActivity a = open(settings(), R.id.modify_password_rl, ModifyPasswordActivity.class);
		// Changing the account's stored hash makes the server reject the old password, even though
		// the local checks pass.
		gate.data().getJSONArray("accounts").getJSONObject(0).put("password", MD5.getMD5("changed"));
		typePasswords(a, "123456", "abcdef", "abcdef");
		toast("原密码错误");
		HttpDataService.HOST_URL = NO_REPLY;
		typePasswords(a, "123456", "abcdef", "abcdef");
		toast(a.getString(R.string.getDataError));
		assertEquals(MD5.getMD5("123456"), SharedPreferencesUtil.getInstance(a).readPassword());
		assertFalse(a.isFinishing());
	}

	@Test
	public void aboutShowsNameAndVersion() {
		MainActivity main = settings();
		main.findViewById(R.id.about_us_rl).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.app_name) + " V1.0", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void versionCheckQuietAtLoginAloudInSettings() throws Exception {
		// Sets the server's version to 1.0, which the app treats as no update.
		gate.data().getJSONObject("version").put("version", "1.0");
		MainActivity main = settings();
		SharedPreferencesUtil util = SharedPreferencesUtil.getInstance(main);
		// The login-time check stores the server's version. The next line shows it does so without
		// an up-to-date toast.
		waitFor(() -> "1.0".equals(util.readVersion()));
		assertFalse(ShadowToast.showedToast("当前已是最新版本"));
		main.findViewById(R.id.versions_update_rl).performClick();
		toast("当前已是最新版本");
		// A freshly built MainActivity reads the stored state, so the new-version badge stays
		// hidden.
		assertEquals(View.GONE, Robolectric.buildActivity(MainActivity.class).setup().get()
				.findViewById(R.id.new_version_iv).getVisibility());
	}

	@Test
	public void newVersionIsOfferedLaterClosesUpgradeInstallsIt() {
		MainActivity main = settings();
		// The check run at login finds version 1.1 and offers it without being asked.
		Dialog atLogin = upgradeDialog(null);
		assertEquals("1.1", SharedPreferencesUtil.getInstance(main).readVersion());
		assertTrue(((TextView) atLogin.findViewById(R.id.tv_upgrade_tip)).getText().toString().contains("1.1"));
		// The right button only closes the offer. A newly built main screen then shows the
		// new-version badge.
		atLogin.findViewById(R.id.btn_right_id).performClick();
		assertFalse(atLogin.isShowing());
		assertEquals(View.VISIBLE, Robolectric.buildActivity(MainActivity.class).setup().get()
				.findViewById(R.id.new_version_iv).getVisibility());

		main.findViewById(R.id.versions_update_rl).performClick();
		Dialog offer = upgradeDialog(atLogin);
		// The left button opens a DownloadDialog that fetches DownloadDialog.url, then starts an
		// install intent for the saved apk.
		offer.findViewById(R.id.btn_left_id).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof DownloadDialog);
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals("chexingtong.apk", apk.getName());
		assertEquals(20480, apk.length());
	}

	@Test
	public void versionCheckFailuresAreToldOnlyWhenAsked() throws Exception {
		MainActivity main = settings();
		upgradeDialog(null).dismiss();
		// With the version data removed, a new LoginActivity repeats the check. A new 90008
		// request object shows that check has run, and its failure must not toast.
		gate.data().remove("version");
		JSONObject before = gate.lastRequest("90008");
		Robolectric.buildActivity(LoginActivity.class).setup();
		waitFor(() -> gate.lastRequest("90008") != before);
		ShadowToast.reset();
		main.findViewById(R.id.versions_update_rl).performClick();
		toast("服务器内部错误");
		// Exactly one toast: only the check asked for from settings reported the error.
		assertEquals(1, ShadowToast.shownToastCount());
		HttpDataService.HOST_URL = NO_REPLY;
		main.findViewById(R.id.versions_update_rl).performClick();
		toast(main.getString(R.string.getDataError));
	}

	@Test
	public void terminalNumberShowsTheSimSavedAtLogin() {
		TerminalNumberActivity a = open(settings(), R.id.terminal_number_rl, TerminalNumberActivity.class);
		assertEquals("13800000001", ((TextView) a.findViewById(R.id.terminal_number_tv)).getText().toString());
	}

	private void sendFeedback(Activity a, String content, String contact) {
		((EditText) a.findViewById(R.id.feedback_content_et)).setText(content);
		((EditText) a.findViewById(R.id.feedback_contant_et)).setText(contact);
		ShadowToast.reset();
		a.findViewById(R.id.submit_btn).performClick();
	}

	@Test
	public void feedbackSendsContentAndContact() {
		FeedbackActivity a = open(settings(), R.id.feedback_rl, FeedbackActivity.class);
		sendFeedback(a, "", "13900000001");
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		assertNull(gate.lastRequest("70014"));
		sendFeedback(a, "轨迹回放很好用", "13900000001");
		toast("success");
		JSONObject req = gate.lastRequest("70014");
		assertEquals("轨迹回放很好用", req.optString("content"));
		assertEquals("13900000001", req.optString("tel"));
		assertEquals("1.0", req.optString("appVersion"));
		assertEquals("1", req.optString("appType"));
		assertEquals("android", req.optString("appPlatform"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void feedbackFailuresKeepThePageOpen() {
		FeedbackActivity a = open(settings(), R.id.feedback_rl, FeedbackActivity.class);
		// Feedback uses its own host field, so only that field is broken here.
		HttpDataService.FEEDBACK_HOST_URL = NO_REPLY;
		sendFeedback(a, "建议", "");
		toast(a.getString(R.string.getDataError));
		assertFalse(a.isFinishing());
	}

	@Test
	public void unbindClearsDataAndExits() {
		MainActivity main = settings();
		confirm(main, R.id.unbind_rl, "您确定要解除绑定吗？");
		toast("成功解除绑定，请重新登录！");
		assertEquals("860000000000001", gate.lastRequest("90012").optString("imei"));
		assertEquals("", SharedPreferencesUtil.getInstance(main).readImei());
		assertTrue(main.isFinishing());
	}

	@Test
	public void unbindRefusedShowsTheServersMessageAndKeepsData() throws Exception {
		MainActivity main = settings();
		// With the account unbound, the server refuses. The app shows the server's message and
		// keeps the stored IMEI.
		gate.data().getJSONArray("accounts").getJSONObject(0).put("bound", false);
		confirm(main, R.id.unbind_rl, "您确定要解除绑定吗？");
		toast("该终端未绑定账号");
		assertEquals("860000000000001", SharedPreferencesUtil.getInstance(main).readImei());
		assertFalse(main.isFinishing());
	}

	@Test
	public void exitFinishesEveryActivity() {
		MainActivity main = settings();
		// A second activity, built on its own, must also finish when exit is confirmed on the main
		// screen.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		confirm(main, R.id.exit_app_btn, "确定退出系统?");
		assertTrue(main.isFinishing());
		assertTrue(login.isFinishing());
	}
}
