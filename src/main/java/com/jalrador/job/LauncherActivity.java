/*
 * Picks the first screen at start-up and then finishes itself, so the launcher never stays in the
 * back stack. A CHANGE_USER_TYPE of 1 skips the version check and opens the guide pages with the
 * recruit animation. Otherwise the saved version name is compared with the running app's: a match
 * opens login for the saved side, and any other value opens the plain guide pages. A nonzero
 * SHARE_POSITION also starts the position detail, whichever screen was chosen.
 */
package com.jalrador.job;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.jalrador.job.findjob.data.PosResultItem;
import com.jalrador.job.findjob.ui.ShowPositemDetailActivity;
import com.jalrador.job.util.RCaaaLog;
import com.jalrador.job.util.RCaaaUtils;

/**
 * 启动页：首次运行进入引导页，之后进入上次选择的一端的登录页；CHANGE_USER_TYPE 为 1 时进入招聘端引导页。
 * 微信分享来的职位（company、SHARE_POSITION）同时打开职位详情。
 */
public class LauncherActivity extends Activity {
	private static final String TAG = "@@@LauncherActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		SharedPreferences version = getSharedPreferences(RCaaaUtils.PREF_APP_VERSION, Context.MODE_PRIVATE);
		if (intent.getIntExtra("CHANGE_USER_TYPE", 0) == 1) {
			startActivity(new Intent(this, OpenningViewPagerActivity.class)
					.putExtra(OpenningViewPagerActivity.STR_ANIMATION_TYPE, OpenningViewPagerActivity.INT_SHOW_RECRUIT_ANIMATION));
		} else if (RCaaaUtils.getVersionName(this).equals(version.getString(RCaaaUtils.KEY_VERSION_NAME, null))) {
			// A missing KEY_IS_FINDJOB flag defaults to true, which means the person side.
			startLogin(version.getBoolean(RCaaaUtils.KEY_IS_FINDJOB, true) ? "person" : "recruit");
		} else {
			startActivity(new Intent(this, OpenningViewPagerActivity.class));
		}
		long position = intent.getLongExtra("SHARE_POSITION", 0);
		if (position != 0) {
			RCaaaLog.d(TAG, "shared position %d", position);
			Intent detail = new Intent(this, ShowPositemDetailActivity.class);
			// A share without a company id passes 0 as the company.
			detail.putExtra("positionresultitem", new PosResultItem(position, intent.getLongExtra("company", 0)));
			startActivity(detail);
		}
		finish();
	}

	private void startLogin(String personOrRecruit) {
		Intent login = new Intent(this, LoginVerifyActivity.class);
		login.putExtra("personOrRecruit", personOrRecruit);
		startActivity(login);
	}
}
