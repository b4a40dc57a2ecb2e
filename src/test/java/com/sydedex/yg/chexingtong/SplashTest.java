/*
 * Checks the splash screen under Robolectric by driving LogoActivity with the main looper's
 * virtual clock. The helper starts a splash and returns the screen it opens after about two
 * seconds, and the first test calls it twice in one run so that the second call sees the state
 * left by the intro screen. The other tests cover a splash paused during its countdown and a
 * device without an active network, where a dialog replaces the timed start.
 */
package com.sydedex.yg.chexingtong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;

import com.sydedex.yg.chexingtong.activity.IntroduceRecActivity;
import com.sydedex.yg.chexingtong.activity.LoginActivity;
import com.sydedex.yg.chexingtong.activity.LogoActivity;
import com.sydedex.yg.chexingtong.utils.SharedPreferencesUtil;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	/**
	 * Idles 1900 ms and checks nothing has started, then 200 ms more and expects the finish. This
	 * places the splash delay between 1.9 s and 2.1 s. getNextStartedActivity consumes the intent
	 * it returns.
	 */
	private Intent splashAfterTwoSeconds() {
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertEquals(null, shadowOf(logo).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(logo.isFinishing());
		return shadowOf(logo).getNextStartedActivity();
	}

	@Test
	public void firstStartShowsIntroThenLoginOnLaterStarts() {
		Intent first = splashAfterTwoSeconds();
		assertEquals(IntroduceRecActivity.class.getName(), first.getComponent().getClassName());

		IntroduceRecActivity intro = Robolectric.buildActivity(IntroduceRecActivity.class, first).setup().get();
		intro.findViewById(R.id.use_now_btn).performClick();
		// After the use-now button the first-start flag read from SharedPreferencesUtil is
		// expected to be true.
		assertTrue(SharedPreferencesUtil.getInstance(intro).readIsFirstStart());
		assertEquals(LoginActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
		assertTrue(intro.isFinishing());

		// Runs a fresh splash in the same test, so it sees the stored flag and goes straight to
		// login.
		assertEquals(LoginActivity.class.getName(), splashAfterTwoSeconds().getComponent().getClassName());
	}

	@Test
	public void pausedSplashStartsTheNextScreenOnceAfterItResumes() {
		ActivityController<LogoActivity> splash = Robolectric.buildActivity(LogoActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		// Pauses 1.5 s into the countdown. Three more seconds pass while paused and must start
		// nothing.
		splash.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(null, shadowOf(splash.get()).peekNextStartedActivity());
		splash.resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(IntroduceRecActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
		// The second getNextStartedActivity returning null shows the resumed splash started only
		// one screen.
		assertEquals(null, shadowOf(splash.get()).getNextStartedActivity());
	}

	@Test
	public void noNetworkOffersSettingsOrCloses() {
		Context context = RuntimeEnvironment.getApplication();
		// A null active network makes the splash show its network dialog instead of counting down.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("网络设置", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles so that the work posted by the button click runs before the started intent is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(logo).getNextStartedActivity().getAction());
		// Three seconds after leaving for settings, the splash still must not start its next
		// screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(null, shadowOf(logo).getNextStartedActivity());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(logo.isFinishing());
	}
}
