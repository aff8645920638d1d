/*
 * Host harness: plays the phone. It starts the job-server stand-in on 127.0.0.1 at the port the
 * app's settings name (res/values/config.xml), starts LauncherActivity under Robolectric and
 * prints the screen it reaches with its visible texts. It asserts nothing.
 * Run: mvn -q test -Dtest=PhoneHarness -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.jalrador.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrador.job.LauncherActivity;
import com.jalrador.person.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhoneHarness {

	@Test
	public void run() throws Exception {
		JobServer server = JobServer.start(RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.server_port));
		try {
			Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
			Intent next = shadowOf(launcher).getNextStartedActivity();
			Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("Screen reached: " + screen.getClass().getName());
			print(screen.getWindow().getDecorView());
		} finally {
			server.stop();
		}
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
