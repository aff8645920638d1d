/*
 * Serves as the base for Robolectric tests that drive the app against a local JobServer. Tests use
 * waitFor and await to pump the main looper until a callback or screen state appears. login and
 * importResume reach a logged-in state through the engine classes, while loginAs and start go
 * through real activities. Each test gets its own server, which stopServer shuts down afterwards.
 */
package com.jalrador.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.jalrador.job.engine.RCaaaMessageListener;
import com.jalrador.job.engine.RCaaaOperateFetchResume;
import com.jalrador.job.engine.RCaaaOperateResume;
import com.jalrador.job.engine.RCaaaOperateSession;
import com.jalrador.job.engine.data.RCaaaUser;
import com.jalrador.job.engine.processor.RCaaaVerificationCodeResponse;
import com.jalrador.job.util.RCaaaType;
import com.jalrador.person.R;
import com.jalrador.standin.JobServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts a fresh job-server stand-in on a free loopback port for each test, points the session at
 * it and clears what the app keeps in static fields between tests of one process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected JobServer server;
	protected Application app;

	@Before
	public void startServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Each pair names a class and one of its static fields, which is set to null so a test
		// does not see objects left by an earlier test in the same process.
		String[][] statics = {
				{"com.jalrador.job.engine.RCaaaOperateSession", "instance"},
				{"com.jalrador.job.engine.processor.RCaaaProcessor", "instance"},
				{"com.jalrador.job.findjob.model.AllIsModel", "instance"},
				{"com.jalrador.job.engine.data.RCaaaResumeDetailInfo", "resumeDetailInfo"},
				{"com.jalrador.job.findjob.ui.myinfo.SelectResumeToImport", "selectResumeToImport"},
				{"com.jalrador.job.findjob.ui.myinfo.ServiceListFragment", "serviceListFragment"},
				{"com.jalrador.job.findjob.ui.myinfo.NewsMessageDetailFragment", "newsMessageDetailFragment"}};
		for (String[] s : statics) {
			ReflectionHelpers.setStaticField(Class.forName(s[0]), s[1], null);
		}
		// Restores the value that means the app info has not been asked for yet, so each test's
		// first main screen asks again.
		ReflectionHelpers.setStaticField(com.jalrador.job.util.RCaaaConstants.class, "ISNEW_BATE", 1);
		((List<?>) ReflectionHelpers.getStaticField(com.jalrador.job.common.ui.BaseActivity.class, "activities")).clear();
		// Started with 0 and then asked for getPort, so the session is pointed at whatever port
		// this server reports.
		server = JobServer.start(0);
		session().setIPAddress("127.0.0.1", server.getPort());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected RCaaaOperateSession session() {
		return RCaaaOperateSession.getInstance(app);
	}

	/**
	 * Runs the main looper until the condition holds, for at most 10 seconds.
	 */
	protected void waitFor(BooleanSupplier condition) {
		// Uses a wall-clock deadline; each round idles the main looper, checks the condition and
		// sleeps 10 ms, so background threads can post replies between rounds.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("condition not met in time");
	}

	/**
	 * Collects the callbacks a listener gets.
	 */
	public static class Events implements RCaaaMessageListener {
		public final List<Object[]> got = new ArrayList<Object[]>();

		@Override
		public int onRCaaaMessageEvent(RCAAA_CB_TYPE type, int result, int arg, Object data) {
			// Stores type, result and data but drops arg, so index 1 is the result code and index
			// 2 the payload.
			got.add(new Object[] {type, result, data});
			return 0;
		}

		public Object[] last(RCAAA_CB_TYPE type) {
			for (int i = got.size() - 1; i >= 0; i--) {
				if (got.get(i)[0] == type) {
					return got.get(i);
				}
			}
			return null;
		}
	}

	protected Object[] await(Events events, RCaaaMessageListener.RCAAA_CB_TYPE type) {
		// Returns the newest matching entry, which may predate this wait if the same Events
		// already held that type.
		waitFor(() -> events.last(type) != null);
		return events.last(type);
	}

	/**
	 * Logs a new user in through the session, as the login screen does.
	 */
	protected RCaaaUser login(String phone, RCaaaType.RCAAA_USER_TYPE type) {
		Events events = new Events();
		session().addRCaaaSessionListener(events);
		session().requestVerificationCode(phone, type);
		// The payload at index 2 is cast to RCaaaVerificationCodeResponse to read the code the
		// server issued, which is then used as a user would type it.
		String code = ((RCaaaVerificationCodeResponse) await(events, RCaaaMessageListener.RCAAA_CB_TYPE.RCAAA_CB_REQUEST_VERIFY_CODE)[2]).getVerifyCode();
		session().requestLoginWithRegister(phone, code, type);
		await(events, RCaaaMessageListener.RCAAA_CB_TYPE.RCAAA_CB_USER_LOGIN);
		session().removeRCaaaSessionListener(events);
		return session().getUserInfo();
	}

	/** Imports résumé r0a of site 0 (industry 1, function 1) for the logged-in user, as the import screen does. */
	protected long importResume() throws Exception {
		Events events = new Events();
		int success = RCaaaType.RCAAA_RETURN_CODE.RCAAA_RETURN_CODE_SUCCESS.getValue();
		// A 200 KB buffer is handed to getResumeHtml, which must return 0, and the whole buffer,
		// including any unused tail, is written to resume.html.
		byte[] buf = new byte[200 * 1024];
		String url = "http://127.0.0.1:" + server.getPort() + "/site/0/resume/r0a.html";
		assertEquals(0, RCaaaOperateFetchResume.getInstance().getResumeHtml(url, buf, buf.length));
		File file = new File(app.getFilesDir(), "resume.html");
		Files.write(file.toPath(), buf);
		RCaaaOperateResume resume = new RCaaaOperateResume(app);
		resume.setOnRCaaaMessageListener(events);
		int uid = session().getUserInfo().getUserId();
		resume.requestResumeImport(uid, 0, file.getPath());
		assertEquals(success, await(events, RCaaaMessageListener.RCAAA_CB_TYPE.RCAAA_CB_RESUME_UPLOAD)[1]);
		// The upload must report success before person info is requested; both results are
		// compared with the success value 0.
		resume.requestGetPersonInfo(uid);
		assertEquals(success, await(events, RCaaaMessageListener.RCAAA_CB_TYPE.RCAAA_CB_RESUME_GET_PERSON_INFO)[1]);
		return session().getUserInfo().getResumeId();
	}

	/** The screen the activity started last, which must be cls. */
	protected static Intent started(Activity from, Class<?> cls) {
		// getNextStartedActivity takes the oldest start not yet taken and returns null when there
		// is none, in which case getComponent throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	protected LoginVerifyActivity openLogin(String side) {
		return start(LoginVerifyActivity.class, new Intent().putExtra("personOrRecruit", side));
	}

	/** Asks for a code on the login screen and logs in with what the reply filled in; returns the screen started next, which must be cls. */
	protected Intent loginAs(String side, String phone, Class<?> cls) {
		LoginVerifyActivity login = openLogin(side);
		((EditText) login.findViewById(R.id.phonenum_edit)).setText(phone);
		login.findViewById(R.id.verify_butt).performClick();
		// A code field holding six characters is taken as the sign that the reply arrived and
		// filled the code in.
		waitFor(() -> ((EditText) login.findViewById(R.id.verifycode_edit)).length() == 6);
		login.findViewById(R.id.login_butt).performClick();
		waitFor(login::isFinishing);
		return started(login, cls);
	}

	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup drives the activity through creation to a resumed, visible state, and idle then
		// runs whatever that posted to the main looper.
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}
}
