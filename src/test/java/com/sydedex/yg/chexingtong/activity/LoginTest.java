/*
 * Robolectric tests that drive LoginActivity and RegisterActivity through their views. Each test
 * types into the fields, clicks a button, and then waits for the toast, started activity or finish
 * that answers, because those answers arrive asynchronously. Results are read back from
 * SharedPreferencesUtil, Constant.loginResponseBean and the request the gate recorded. Some tests
 * point HttpDataService.HOST_URL at a port that refuses connections or at a socket that never
 * replies, to force an error or a long wait.
 */
package com.sydedex.yg.chexingtong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sydedex.yg.chexingtong.GateTestCase;
import com.sydedex.yg.chexingtong.R;
import com.sydedex.yg.chexingtong.contorller.Constant;
import com.sydedex.yg.chexingtong.net.HttpDataService;
import com.sydedex.yg.chexingtong.utils.MD5;
import com.sydedex.yg.chexingtong.utils.SharedPreferencesUtil;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends GateTestCase {

	/**
	 * setup() runs the lifecycle up to resumed, so the views exist and the page has already
	 * refilled any saved account before the test types.
	 */
	private LoginActivity open() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private void type(LoginActivity login, String name, String password) {
		((EditText) login.findViewById(R.id.login_userName_id)).setText(name);
		((EditText) login.findViewById(R.id.login_password_id)).setText(password);
	}

	private String text(LoginActivity login, int id) {
		return ((TextView) login.findViewById(id)).getText().toString();
	}

	/** Clicks login and waits for the toast it answers with. */
	private String loginToast(LoginActivity login) {
		// The reset must come before the click; otherwise a toast left from an earlier step would
		// satisfy waitFor at once and be returned as this click's answer.
		ShadowToast.reset();
		login.findViewById(R.id.login_id).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void loginSavesTheAccountOpensMainAndRefillsNextTime() {
		MainActivity main = loginAs("zhangsan", "123456");
		// The password goes over the wire only as its MD5 hash, as seen in the request the gate
		// recorded under "90002".
		assertEquals(MD5.getMD5("123456"), gate.lastRequest("90002").optString("password"));
		SharedPreferencesUtil util = SharedPreferencesUtil.getInstance(main);
		assertEquals("860000000000001", util.readImei());
		assertEquals("13800000001", util.readSim());
		assertEquals("1001", util.readUserId());
		assertEquals("1", util.readLoginState());
		assertEquals("860000000000001", Constant.loginResponseBean.getImei());
		assertEquals(MD5.getMD5("123456"), util.readPassword()); // never the plain password

		// A fresh login page refills the saved user name but leaves the password field empty.
		LoginActivity again = open();
		assertEquals("zhangsan", text(again, R.id.login_userName_id));
		assertEquals("", text(again, R.id.login_password_id));
	}

	@Test
	public void loginRefusals() {
		LoginActivity login = open();
		type(login, "", "123456");
		assertEquals("请输入用户名", loginToast(login));
		type(login, "zhangsan", "");
		assertEquals("请输入密码", loginToast(login));
		type(login, "zhangsan", "wrong");
		assertEquals("用户名或密码错误", loginToast(login));
		// Port 1 on the loopback address normally has no listener, so the connection fails and the
		// page shows the getDataError text.
		HttpDataService.HOST_URL = "http://127.0.0.1:1/gate?";
		type(login, "zhangsan", "123456");
		assertEquals(login.getString(R.string.getDataError), loginToast(login));
		// None of the four refusals started another activity.
		assertEquals(null, shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void waitingDialogShowsLoadingAndBackCancelsTheCommand() throws Exception {
		ActivityController<LoginActivity> page = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity login = page.get();
		// Port 0 picks a free port and the backlog is 1; the socket is never accepted, so the
		// request hangs and the waiting dialog stays up.
		ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		HttpDataService.HOST_URL = "http://127.0.0.1:" + silent.getLocalPort() + "/gate?";
		type(login, "zhangsan", "123456");
		ShadowToast.reset();
		login.findViewById(R.id.login_id).performClick();
		waitFor(() -> Constant.ISSHOWWAITING);
		TextView waiting = (TextView) login._dialog.findViewById(R.id.dialog_msg);
		// The dots are stripped from the loading string and only a prefix is compared, so the
		// check holds however many dots the dialog shows.
		assertTrue(waiting.getText().toString().startsWith(login.getString(R.string.loading).replace(".", "")));
		// Back cancels the command but keeps the login page open.
		login.onBackPressed();
		assertFalse(login.isFinishing());
		// Closing the socket ends the hung request. The sleep and the looper idle then let any
		// late answer run, and the cancelled command must produce no toast and no started
		// activity.
		silent.close();
		assertFalse(login._dialog.isShowing());
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, ShadowToast.getLatestToast());
		assertEquals(null, shadowOf(login).getNextStartedActivity());

		// a destroyed page's dialog gets no more updates while another page waits
		Handler dead = login._dialog.handler;
		// The page's dialog handler is kept before destroying, then ISSHOWWAITING is raised as if
		// another page were waiting; the dead handler must get no UPDATEWAITING message within 1.2
		// seconds.
		page.pause().stop().destroy();
		Constant.ISSHOWWAITING = true;
		Thread.sleep(1200);
		assertFalse(dead.hasMessages(Constant.UPDATEWAITING));
	}

	@Test
	public void deleteButtonsShowWithTextAndClear() {
		LoginActivity login = open();
		View delName = login.findViewById(R.id.delete_username_ib);
		View delPassword = login.findViewById(R.id.delete_password_ib);
		type(login, "zhangsan", "123456");
		assertEquals(View.VISIBLE, delName.getVisibility());
		delName.performClick();
		assertEquals("", text(login, R.id.login_userName_id));
		assertEquals(View.GONE, delName.getVisibility());
		delPassword.performClick();
		assertEquals("", text(login, R.id.login_password_id));
		type(login, "zhangsan", "123456");
		// Changing account clears both fields at once and hides both delete buttons.
		login.findViewById(R.id.change_accout_ib).performClick();
		assertEquals("", text(login, R.id.login_userName_id) + text(login, R.id.login_password_id));
		assertEquals(View.GONE, delName.getVisibility());
		assertEquals(View.GONE, delPassword.getVisibility());
	}

	@Test
	public void resetPasswordGivesANewOneAndClearsTheSavedOne() {
		loginAs("zhangsan", "123456");
		LoginActivity login = open();
		// With no user name the reset is refused before any request, which is why this toast is
		// read without waiting.
		type(login, "", "123456");
		ShadowToast.reset();
		login.findViewById(R.id.forgin_password_btn).performClick();
		assertEquals("请输入用户名称！", ShadowToast.getTextOfLatestToast());

		type(login, "zhangsan", "123456");
		ShadowToast.reset();
		login.findViewById(R.id.forgin_password_btn).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		// After a reset, both the field and the saved password are empty, and the old password no
		// longer logs in.
		assertEquals("", text(login, R.id.login_password_id));
		assertEquals("", SharedPreferencesUtil.getInstance(login).readPassword());
		type(login, "zhangsan", "123456");
		assertEquals("用户名或密码错误", loginToast(login));
	}

	@Test
	public void registerFillsTheLoginPageAndTheNewAccountLogsIn() {
		LoginActivity login = open();
		login.findViewById(R.id.register_id).performClick();
		Intent toRegister = shadowOf(login).getNextStartedActivity();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
		((EditText) register.findViewById(R.id.login_name_et)).setText("wangwu");
		((EditText) register.findViewById(R.id.password_et)).setText("abc123");
		((EditText) register.findViewById(R.id.imei_et)).setText("860000000000009");
		((EditText) register.findViewById(R.id.sim_et)).setText("13800000009");
		register.findViewById(R.id.submit_btn).performClick();
		waitFor(register::isFinishing);
		// Result code 200 marks a successful registration; receiveResult hands the result intent
		// to the login page, which fills in the new name and password.
		assertEquals(200, shadowOf(register).getResultCode());
		shadowOf(login).receiveResult(toRegister, 200, shadowOf(register).getResultIntent());
		assertEquals("wangwu", text(login, R.id.login_userName_id));
		assertEquals("abc123", text(login, R.id.login_password_id));
		login.findViewById(R.id.login_id).performClick();
		// peek leaves the intent in place, so getNextStartedActivity can still check it on the
		// next line.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

		// A second form with the same name, no password and another IMEI is refused, and its
		// result code is not 200.
		RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
		((EditText) again.findViewById(R.id.login_name_et)).setText("wangwu");
		((EditText) again.findViewById(R.id.imei_et)).setText("860000000000010");
		ShadowToast.reset();
		again.findViewById(R.id.submit_btn).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertNotEquals(200, shadowOf(again).getResultCode());

		RegisterActivity empty = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
		ShadowToast.reset();
		// An empty form is answered with a toast saying the name is required, and the page stays
		// open.
		empty.findViewById(R.id.submit_btn).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(empty.isFinishing());
	}
}
