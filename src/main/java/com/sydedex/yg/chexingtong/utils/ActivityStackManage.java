/*
 * Lazily created singleton keeping live activities in push order; activities register with push
 * and leave with removeActivity, and finishAll finishes every one and empties the list.
 */
package com.sydedex.yg.chexingtong.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录存活的Activity，退出系统时逐个关闭
 */
public class ActivityStackManage {
	private static ActivityStackManage instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	public static synchronized ActivityStackManage getInstance() {
		if (instance == null)
			instance = new ActivityStackManage();
		return instance;
	}

	public void push(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public void finishAll() {
		// Loops over a copy so a removeActivity call made while finishing cannot change the list
		// being iterated.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}
}
