/*
 * Drives the launcher activity under Robolectric and checks which screen it hands off to. A first
 * run goes to the onboarding pager. Later runs go to the login screen, with the side taken from
 * the stored app-version flag. A start intent that carries a shared position opens that position's
 * detail. Every case builds a fresh launcher and requires it to be finishing once setup ends.
 */
package com.jalrador.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.jalrador.job.findjob.data.PosResultItem;
import com.jalrador.job.findjob.ui.ShowPositemDetailActivity;
import com.jalrador.job.util.RCaaaUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class LauncherTest extends AppTestBase {

	/**
	 * Builds, creates, starts and resumes the launcher with the given intent, and fails the test
	 * if it is not finishing by then. The returned shadow hands out the intents the launcher
	 * started through getNextStartedActivity.
	 */
	private ShadowActivity launch(Intent intent) {
		Activity launcher = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
		assertTrue(launcher.isFinishing());
		return shadowOf(launcher);
	}

	@Test
	public void firstRunOnboardsThenTheStoredSideLogsIn() {
		// With no stored version flag, the launcher goes to onboarding. The animation-type check
		// reads with a default of 0, so it passes whether the extra is 0 or absent.
		Intent next = launch(new Intent()).getNextStartedActivity();
		assertEquals(OpenningViewPagerActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(0, next.getIntExtra(OpenningViewPagerActivity.STR_ANIMATION_TYPE, 0));

		// Storing false sends the next launch to login as the recruiting side, and storing true
		// sends it as the person side. The boolean alone picks the personOrRecruit extra.
		RCaaaUtils.saveAppVersionName(app, false);
		next = launch(new Intent()).getNextStartedActivity();
		assertEquals(LoginVerifyActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("recruit", next.getStringExtra("personOrRecruit"));

		RCaaaUtils.saveAppVersionName(app, true);
		assertEquals("person", launch(new Intent()).getNextStartedActivity().getStringExtra("personOrRecruit"));
	}

	@Test
	public void sharedPositionOpensItsDetail() {
		// Company 1 and position 1001 go in as long extras, and the started detail item must carry
		// them as its company and position ids.
		ShadowActivity launcher = launch(new Intent().putExtra("company", 1L).putExtra("SHARE_POSITION", 1001L));
		// the detail is started last, over the onboarding
		Intent detail = launcher.getNextStartedActivity();
		assertEquals(ShowPositemDetailActivity.class.getName(), detail.getComponent().getClassName());
		PosResultItem item = (PosResultItem) detail.getSerializableExtra("positionresultitem");
		assertEquals(1001, item.getPositionId());
		assertEquals(1, item.getCompanyId());
		assertEquals(OpenningViewPagerActivity.class.getName(), launcher.getNextStartedActivity().getComponent().getClassName());
	}
}
