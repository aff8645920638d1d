package com.jalrador.job;

import android.app.Application;

import com.jalrador.job.util.RCaaaUtils;

/**
 * Sets the application context the utilities use before any screen or receiver runs.
 */
public class RCaaaApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		RCaaaUtils.RCAAA_CONTEXT = this;
	}
}
