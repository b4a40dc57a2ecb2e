/*
 * Plays a vehicle track back along a list of map points. It inflates a control bar into the main
 * layout and moves a car marker one point per timer tick. After each move it reports the played
 * point count to the owner's handler. The timer Handler and the step Runnable share index, speed
 * and isPause. play() always clears pending steps before posting one, so at most one step is
 * queued. The constructor calls add(), so playback starts on creation, and remove()/add() can take
 * the overlay down and restart it.
 */
package com.sydedex.yg.chexingtong.activity.overlay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.sydedex.yg.chexingtong.R;
import com.sydedex.yg.chexingtong.contorller.Constant;

import java.util.ArrayList;

/**
 * 轨迹回放：控制栏（进度、暂停/继续、加速、减速、停止）和沿轨迹点移动的车辆标记，
 * 每走一步向 handler 发送 TRACK_DISPLAY，obj 为已回放的点数
 */
public class StackOverlay implements View.OnClickListener {
	// 每一步的间隔（毫秒），由慢到快
	private static final int[] SPEEDS = { 2000, 1000, 500, 250, 125 };
	/**
	 * Index into SPEEDS: 2 starts at 500 ms per step; speed up moves toward 125 ms, slow down
	 * toward 2000 ms.
	 */
	private static final int DEFAULT_SPEED = 2;

	private AMap aMap;
	private RelativeLayout mainLayout;
	private ArrayList<LatLng> points;
	private Handler handler;
	private View stackBar;
	private ProgressBar progressBar;
	private Button pauseBtn;
	private Marker carMarker;
	private int index;	//车辆所在点
	private int speed = DEFAULT_SPEED;
	private boolean isPause;
	private boolean isVisible;
	private Handler timer = new Handler();
	/**
	 * Each tick advances one point and posts itself again with the current interval. At the last
	 * point it stops posting and switches the button to "继续", so playback ends without clearing
	 * the marker.
	 */
	private Runnable step = new Runnable() {
		@Override
		public void run() {
			moveTo(index + 1);
			if (index < points.size() - 1) {
				timer.postDelayed(this, SPEEDS[speed]);
			} else {
				setPause(true);
			}
		}
	};

	public StackOverlay(Context context, AMap aMap, RelativeLayout mainLayout, ArrayList<LatLng> points, Handler handler) {
		this.aMap = aMap;
		this.mainLayout = mainLayout;
		this.points = points;
		this.handler = handler;
		// Inflated with attachToRoot false so that add() and remove() can attach and detach the
		// same bar repeatedly.
		stackBar = LayoutInflater.from(context).inflate(R.layout.stack_bar, mainLayout, false);
		progressBar = (ProgressBar) stackBar.findViewById(R.id.stack_progress_id);
		pauseBtn = (Button) stackBar.findViewById(R.id.stack_speed_pouse);
		pauseBtn.setOnClickListener(this);
		stackBar.findViewById(R.id.stack_speed_up).setOnClickListener(this);
		stackBar.findViewById(R.id.stack_speed_down).setOnClickListener(this);
		stackBar.findViewById(R.id.stack_sotp_btn).setOnClickListener(this);
		add();
	}

	public void setPoints(ArrayList<LatLng> points) {
		this.points = points;
	}

	/**
	 * 加上控制栏和车辆标记，从起点开始回放
	 */
	public void add() {
		// The points list must be non-empty, because the marker starts at points.get(0).
		mainLayout.addView(stackBar);
		carMarker = aMap.addMarker(new MarkerOptions().position(points.get(0))
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.car1)).anchor(0.5f, 0.5f));
		// The max equals the point count because moveTo reports index + 1; with 10 points,
		// reaching index 9 fills the bar at 10.
		progressBar.setMax(points.size());
		isVisible = true;
		speed = DEFAULT_SPEED;
		// Resetting to point 0 before play() makes each add() start from the beginning, even after
		// an earlier run stopped midway.
		moveTo(0);
		play();
	}

	/**
	 * 停止回放，去掉控制栏和车辆标记
	 */
	public void remove() {
		toStop();
		mainLayout.removeView(stackBar);
		carMarker.remove();
		isVisible = false;
	}

	public boolean isVisible() {
		return isVisible;
	}

	/**
	 * 停止回放计时
	 */
	public void toStop() {
		timer.removeCallbacks(step);
		setPause(true);
	}

	private void play() {
		// 已到终点时从起点重新回放
		if (index >= points.size() - 1) {
			moveTo(0);
		}
		setPause(false);
		// Removing before posting keeps a single pending step, so a speed change takes effect
		// immediately instead of adding a second timer.
		timer.removeCallbacks(step);
		timer.postDelayed(step, SPEEDS[speed]);
	}

	/**
	 * Every move updates index, the marker and the progress together, so the three stay in step.
	 */
	private void moveTo(int i) {
		index = i;
		carMarker.setPosition(points.get(i));
		// Sends the count of points reached, not the index: index 0 reports 1, and the stop button
		// alone sends 0.
		sendProgress(i + 1);
	}

	private void sendProgress(int played) {
		progressBar.setProgress(played);
		// The owner's handler receives what TRACK_DISPLAY with obj as an Integer count, and uses
		// it to draw the part of the track already played.
		Message msg = handler.obtainMessage(Constant.TRACK_DISPLAY, Integer.valueOf(played));
		handler.sendMessage(msg);
	}

	private void setPause(boolean pause) {
		isPause = pause;
		pauseBtn.setBackgroundResource(pause ? R.drawable.a_play : R.drawable.a_pause);
		pauseBtn.setText(pause ? "继续" : "暂停");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.stack_speed_pouse:
			if (isPause) {
				play();
			} else {
				toStop();
			}
			break;
		case R.id.stack_speed_up:
			// Speed stays within the SPEEDS bounds; at 125 ms further presses do nothing.
			if (speed < SPEEDS.length - 1) {
				speed++;
				// While running, play() reschedules with the new interval; while paused, only the
				// index changes, and it applies on the next play.
				if (!isPause) {
					play();
				}
			}
			break;
		case R.id.stack_speed_down:
			if (speed > 0) {
				speed--;
				if (!isPause) {
					play();
				}
			}
			break;
		case R.id.stack_sotp_btn:
			// 回到起点，进度 0 让主界面去掉已回放的红线
			toStop();
			index = 0;
			carMarker.setPosition(points.get(0));
			sendProgress(0);
			break;
		}
	}
}
