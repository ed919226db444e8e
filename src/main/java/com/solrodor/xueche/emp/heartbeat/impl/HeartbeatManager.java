/*
 * Single entry point for the heartbeat. It picks an implementation once, by API level, and
 * forwards start and stop to it. The instance is built lazily from the application object under
 * double-checked locking.
 */
package com.solrodor.xueche.emp.heartbeat.impl;

import android.content.Context;
import android.os.Build;

import com.solrodor.xueche.emp.app.TeacherApplication;
import com.solrodor.xueche.emp.heartbeat.HeartbeatScheduler;

public class HeartbeatManager implements HeartbeatScheduler {

	private static HeartbeatManager instance;

	private Context context;
	private HeartbeatScheduler scheduler;

	public static HeartbeatManager getInstance() {
		if (instance == null) {
			synchronized (HeartbeatManager.class) {
				if (instance == null) {
					instance = new HeartbeatManager(TeacherApplication.getInstance());
				}
			}
		}
		return instance;
	}

	private HeartbeatManager(Context context) {
		// Keeping the application context means the long-lived singleton and its receiver do not
		// hold on to an Activity.
		this.context = context.getApplicationContext();

		setupScheduler();
	}

	private void setupScheduler() {
		// JobScheduler exists from API 21, so older devices fall back to the alarm-based
		// heartbeat.
		if (Build.VERSION.SDK_INT >= 21) {
			scheduler = new JobSchedulerHeartbeat(context);
		} else {
			scheduler = new AlarmHeartbeat(context);
		}
	}

	@Override
	public void start(Callback listener) {
		scheduler.start(listener);
	}

	@Override
	public void stop() {
		scheduler.stop();
	}

}
