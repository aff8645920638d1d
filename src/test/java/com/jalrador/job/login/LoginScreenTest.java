/*
 * Drives the onboarding pages, the login screen's extra controls and the name screen with
 * Robolectric. Each test builds real activities and follows the intents they start. The recruit
 * test chains the launcher, the three-page pager and the login screen, then launches again to
 * check that the role choice persists. The server test switches servers by radio button and
 * through a form reached by holding the title, then checks the hotline and agreement links. The
 * name test logs in first, then waits on the session because the saved name arrives
 * asynchronously.
 */
package com.jalrador.job.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalrador.job.AppTestBase;
import com.jalrador.job.LauncherActivity;
import com.jalrador.job.LoginVerifyActivity;
import com.jalrador.job.OpenningViewPagerActivity;
import com.jalrador.job.SetNameActivity;
import com.jalrador.job.findjob.ui.FindjobMainActivity;
import com.jalrador.job.recruit.ui.setup.SetupMainActivity;
import com.jalrador.job.testServerActivity1;
import com.jalrador.job.util.RCaaaType;
import com.jalrador.person.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * Onboarding, the login screen's server and contact options, and setting the name.
 */
public class LoginScreenTest extends AppTestBase {

	@Test
	public void changingToRecruitOnboardsAndEntersTheRecruitLoginOnce() {
		// SysMsgOnClickListener's switch to recruiting
		LauncherActivity launcher = start(LauncherActivity.class, new Intent().putExtra("CHANGE_USER_TYPE", 1));
		// CHANGE_USER_TYPE 1 makes the launcher start the onboarding pages rather than a login, so
		// the pages are built from the intent the launcher queued.
		OpenningViewPagerActivity pages = start(OpenningViewPagerActivity.class, shadowOf(launcher).getNextStartedActivity());
		ViewPager pager = (ViewPager) pages.findViewById(R.id.bg_viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		View enter = pages.findViewById(R.id.click_to_enter_layout);
		// The enter control appears only on the last page: it is hidden at index 1 and visible at
		// index 2, where the page dot is hidden as well.
		pager.setCurrentItem(1);
		assertEquals(View.GONE, enter.getVisibility());
		pager.setCurrentItem(2);
		assertEquals(View.VISIBLE, enter.getVisibility());
		assertEquals(View.GONE, pages.findViewById(R.id.point0).getVisibility());
		// the fade runs on drawing frames; run it to its end by hand
		Transformation frame = new Transformation();
		// The first call pins the animation's start time to 0, so the second call at 1001 ms is
		// measured from that start.
		enter.getAnimation().getTransformation(0, frame);
		enter.getAnimation().getTransformation(1001, frame);
		// Enter opens the login in the recruit role, whose button shows the start-recruit text,
		// and finishes the pages so that Back does not return to them.
		enter.performClick();
		LoginVerifyActivity login = start(LoginVerifyActivity.class, shadowOf(pages).getNextStartedActivity());
		assertEquals(app.getString(R.string.start_recruit), ((TextView) login.findViewById(R.id.login_butt)).getText().toString());
		assertTrue(pages.isFinishing());
		// the next start skips the pages and opens the recruit login
		Intent again = shadowOf(Robolectric.buildActivity(LauncherActivity.class).setup().get()).getNextStartedActivity();
		assertEquals(LoginVerifyActivity.class.getName(), again.getComponent().getClassName());
		assertEquals("recruit", again.getStringExtra("personOrRecruit"));
	}

	@Test
	public void serverChoiceTestServerAndContactLinks() {
		LoginVerifyActivity login = openLogin("person");
		((RadioButton) login.findViewById(R.id.select_server_extranet_test)).setChecked(true);
		// Checking the external test button changes the session's server address at once, with no
		// confirm step.
		assertEquals("203.0.113.20", session().getIPAddress());

		View title = login.getActionBar().getCustomView().findViewById(R.id.title_text);
		long now = SystemClock.uptimeMillis();
		// An ACTION_DOWN with no matching ACTION_UP leaves the title pressed.
		title.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// Moving the main looper ahead 4.1 seconds runs work the press posted with a delay, and
		// that work starts the test-server form.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
		Intent testServer = shadowOf(login).getNextStartedActivity();
		testServerActivity1 form = Robolectric.buildActivity(testServerActivity1.class, testServer).setup().get();
		((EditText) form.findViewById(R.id.test_server_ip_edit)).setText("127.0.0.1");
		((EditText) form.findViewById(R.id.test_server_port_edit)).setText(String.valueOf(server.getPort()));
		// Confirming the form writes both the typed address and the test server's port into the
		// session, so later requests go to the local server.
		form.findViewById(R.id.test_server_ok_butt).performClick();
		assertEquals("127.0.0.1", session().getIPAddress());
		assertEquals(server.getPort(), session().getPort());

		((android.widget.CheckBox) login.findViewById(R.id.select_verify_checkbox)).setChecked(false);
		// Unticking the verify box sets the session's private isSendVerifyCode flag to false,
		// which is read here by reflection.
		assertEquals(false, ReflectionHelpers.getField(session(), "isSendVerifyCode"));
		login.findViewById(R.id.hotline_part).performClick();
		Intent call = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The hotline starts ACTION_CALL with a tel: URI built from the hotline_number string.
		assertEquals("tel:" + app.getString(R.string.hotline_number), call.getDataString());
		login.findViewById(R.id.statement_link).performClick();
		// The statement link opens SetupMainActivity in a plain-text mode: the agreement text is
		// shown and the settings container is never inflated.
		SetupMainActivity agreement = start(SetupMainActivity.class, shadowOf(login).getNextStartedActivity());
		assertTrue(((TextView) agreement.findViewById(R.id.plain_text)).getText().toString().contains(app.getString(R.string.user_service_agreement)));
		assertNull(agreement.findViewById(R.id.setup_main_container));
	}

	@Test
	public void setNameStoresItAndOpensTheMainScreen() {
		// The login must come first so the session has a user whose name can be saved.
		login("13800138030", RCaaaType.RCAAA_USER_TYPE.RCAAA_USER_TYPE_PERSONAL);
		SetNameActivity setName = start(SetNameActivity.class, new Intent());
		// SetNameActivity gives its views the ids 0 (name), 1 (sure) and 2 (call us)
		setName.findViewById(1).performClick();
		assertEquals(app.getString(R.string.please_input_your_name), ShadowToast.getTextOfLatestToast());
		((EditText) setName.findViewById(0)).setText("李雷");
		setName.findViewById(1).performClick();
		// A valid name finishes the screen and starts the job main screen; the session's name is
		// polled because it changes only after the save completes.
		waitFor(setName::isFinishing);
		started(setName, FindjobMainActivity.class);
		waitFor(() -> "李雷".equals(session().getUserInfo().getUserName()));

		SetNameActivity again = start(SetNameActivity.class, new Intent());
		again.findViewById(2).performClick();
		assertEquals(Intent.ACTION_CALL, shadowOf(again).getNextStartedActivity().getAction());
		// Back does not close the screen; it opens a dialog asking whether to exit the app.
		again.onBackPressed();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.isexit_application), shadowOf(exit).getMessage().toString());
	}
}
