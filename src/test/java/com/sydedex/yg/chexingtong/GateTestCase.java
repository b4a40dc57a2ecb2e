package com.sydedex.yg.chexingtong;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.sydedex.naviapi.traffic.TrafficUtil;
import com.sydedex.yg.chexingtong.activity.LoginActivity;
import com.sydedex.yg.chexingtong.activity.MainActivity;
import com.sydedex.yg.chexingtong.contorller.Constant;
import com.sydedex.yg.chexingtong.net.HttpDataService;
import com.sydedex.yg.chexingtong.widget.DownloadDialog;

import gatestub.GateServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the gate server stand-in for each test and points the app and the stand-ins at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GateTestCase {
	protected GateServer gate;

	@Before
	public void startGate() throws Exception {
		Constant.ISSHOWWAITING = false;
		gate = GateServer.start();
		HttpDataService.HOST_URL = gate.url();
		HttpDataService.FEEDBACK_HOST_URL = gate.url();
		TrafficUtil.HOST_URL = gate.baseUrl();
		DownloadDialog.url = gate.baseUrl() + "/download/pay.apk";
	}

	@After
	public void stopGate() {
		gate.stop();
	}

	/** Runs the main looper until cond holds; fails after 10 s. */
	protected void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("condition not reached in 10 s");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Turns the device's network location on, as MainActivity asks for it at the start. */
	protected static LocationManager locationOn() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLocationEnabled(true);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		return lm;
	}

	/** A network fix in city (the location stand-in reads the city from the extras). */
	protected static Location fix(String city) {
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(39.9);
		l.setLongitude(116.4);
		l.setTime(System.currentTimeMillis());
		Bundle extras = new Bundle();
		extras.putString("city", city);
		l.setExtras(extras);
		return l;
	}

	/** Logs in through the real login page and returns the MainActivity it starts. */
	protected MainActivity loginAs(String name, String password) {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_userName_id)).setText(name);
		((EditText) login.findViewById(R.id.login_password_id)).setText(password);
		login.findViewById(R.id.login_id).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent main = shadowOf(login).getNextStartedActivity();
		return Robolectric.buildActivity(MainActivity.class, main).setup().get();
	}
}
