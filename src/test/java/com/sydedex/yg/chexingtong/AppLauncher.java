/*
 * Runs the whole app once under Robolectric. It starts a GateServer and points every static server
 * URL at it, then launches the package's launch activity. It advances the main looper so the
 * splash can start its next activity, and builds that activity. Finally it prints the activity's
 * class and visible texts, and renders its window to a PNG under target. The two private helpers
 * turn an intent into an activity that has been set up, and walk the view tree for texts.
 */
package com.sydedex.yg.chexingtong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydedex.naviapi.traffic.TrafficUtil;
import com.sydedex.yg.chexingtong.net.HttpDataService;
import com.sydedex.yg.chexingtong.widget.DownloadDialog;

import gatestub.GateServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): runs the app under Robolectric against the gate server stand-in, launches the
 * manifest's MAIN/LAUNCHER activity, lets the splash run and reports the screen the user lands on.
 * Left out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		GateServer gate = GateServer.start();
		HttpDataService.HOST_URL = gate.url();
		HttpDataService.FEEDBACK_HOST_URL = gate.url();
		TrafficUtil.HOST_URL = gate.baseUrl();
		DownloadDialog.url = gate.baseUrl() + "/download/pay.apk";
		android.app.Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = start(launch);
		// idleFor moves the paused main looper's clock three seconds ahead and runs the posts due
		// by then. The next line expects the splash to have started an activity within that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Activity landed = start(shadowOf(splash).getNextStartedActivity());
		View screen = landed.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collectTexts(screen, texts);
		System.out.println("Landed on " + landed.getClass().getSimpleName() + ":" + texts);
		// The decor view is measured and laid out at 480x800 by hand so that draw has a size. The
		// bitmap below uses the same size.
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/start-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved to " + png.getPath());
		gate.stop();
	}

	@SuppressWarnings("unchecked")
	private Activity start(Intent intent) throws ClassNotFoundException {
		// The intent must name an explicit component. Its class is loaded by name so that any
		// launched activity type can be built and taken through setup.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private void collectTexts(View view, StringBuilder texts) {
		// Hidden or gone subtrees are skipped whole, and empty TextViews add nothing. Each
		// remaining text is appended as " [text]" in tree order.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.append(" [").append(((TextView) view).getText()).append(']');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
	}
}
