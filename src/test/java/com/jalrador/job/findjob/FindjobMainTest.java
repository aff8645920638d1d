/*
 * Checks the find-job main screen, opened on the tab named by the RESUME_MAIN_ACTIVITY extra. Each
 * tab shows its fragment and hides the positions fragment, and the positions tab lists what the
 * person applied to and attended. Back asks before closing. The start-up check offers an update
 * and writes the config file when the server reports newer versions, and does neither when they
 * match. Some tests set the static ISNEW_BATE to 0 before starting the screen.
 */
package com.jalrador.job.findjob;

import static com.jalrador.job.engine.RCaaaMessageListener.RCAAA_CB_TYPE.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;

import com.jalrador.job.engine.RCaaaOperateJob;
import com.jalrador.job.engine.impl.RCaaaJobBasicInfoImpl;
import com.jalrador.job.findjob.ui.FindjobMainActivity;
import com.jalrador.job.util.RCaaaConstants;
import com.jalrador.job.util.RCaaaUtils;
import com.jalrador.person.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/** The find-job main screen: its tabs, Back, and the app check at start. */
public class FindjobMainTest extends FindjobTestBase {

	private FindjobMainActivity main(int tab) {
		return start(FindjobMainActivity.class, new Intent().putExtra("RESUME_MAIN_ACTIVITY", tab));
	}

	/**
	 * True only when a fragment with this tag exists and is visible; a missing tag counts as not
	 * shown.
	 */
	private static boolean shown(FindjobMainActivity main, String tag) {
		Fragment f = main.getFragmentManager().findFragmentByTag(tag);
		return f != null && f.isVisible();
	}

	/**
	 * Null when no dialog has been shown, otherwise the dialog's message as a string.
	 */
	private static String message(AlertDialog dialog) {
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	@Test
	public void tabsShowTheirPagesAndThePositionsTabListsAppliedAndAttended() throws Exception {
		person(true);
		RCaaaConstants.ISNEW_BATE = 0;
		Events events = new Events();
		RCaaaOperateJob job = new RCaaaOperateJob(app);
		job.setOnRCaaaMessageListener(events);
		int uid = session().getUserInfo().getUserId();
		// The attention and the application go through the engine before the screen opens, so the
		// positions tab must load them from the server.
		job.requestAddAttention(uid, new RCaaaJobBasicInfoImpl(1001, "Java开发工程师", 1, "云帆科技"));
		await(events, RCAAA_CB_JOB_ADD_ATTENTION);
		job.requestApplyResume(uid, session().getUserInfo().getResumeId(), new RCaaaJobBasicInfoImpl(1006, "销售代表", 7, "优选零售"));
		await(events, RCAAA_CB_JOB_APPLY);

		FindjobMainActivity main = main(FindjobMainActivity.MAIN_FRAGMENT_POSITION);
		assertTrue(shown(main, "posmngfragment"));
		ListView list = main.findViewById(R.id.position_mng_list);
		// Rows arrive after the server replies, so the test waits for both. The applied row comes
		// first and the attended one second, each labelled with its state.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("销售代表 - 优选零售（已申请）", list.getAdapter().getItem(0));
		assertEquals("Java开发工程师 - 云帆科技（已收藏）", list.getAdapter().getItem(1));

		int[] tabs = {R.id.tab_message, R.id.tab_myinfo, R.id.tab_search};
		String[] pages = {"msgListFragment", "showmyinfofragment", "searchposfragment"};
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			String page = pages[i];
			// page is copied into a local because the lambda can capture only an effectively final
			// variable, not the loop index.
			waitFor(() -> shown(main, page) && !shown(main, "posmngfragment"));
		}
		// A tab shown again after another one fades back in with its rows.
		main.findViewById(R.id.tab_position).performClick();
		waitFor(() -> shown(main, "posmngfragment"));
		// Alpha 1 means the fade back in has completed, and the list still holds both rows.
		assertEquals(1f, main.getFragmentManager().findFragmentByTag("posmngfragment").getView().getAlpha(), 0f);
		assertEquals(2, list.getCount());
	}

	@Test
	public void backOnTheMainScreenAsksToExit() throws Exception {
		person(false);
		RCaaaConstants.ISNEW_BATE = 0;
		FindjobMainActivity main = main(FindjobMainActivity.MAIN_FRAGMENT_ME);
		assertTrue(shown(main, "showmyinfofragment"));
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back opens the exit dialog, and its positive button leads to the screen finishing.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(text(R.string.isexit_application), message(dialog));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(main::isFinishing);
	}

	@Test
	public void newerVersionsOfferTheUpdateAndFetchTheConfig() throws Exception {
		person(false);
		FindjobMainActivity main = main(FindjobMainActivity.MAIN_FRAGMENT_ME);
		// Here ISNEW_BATE and the package version are left untouched. The check shows the
		// new-version dialog, and the config is downloaded to rcaaa_config.txt with local config
		// version 3.
		waitFor(() -> message(ShadowAlertDialog.getLatestAlertDialog()) != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(text(R.string.new_bate), message(dialog));
		waitFor(() -> "3".equals(RCaaaUtils.getLocalConfigVersion()));
		assertTrue(new File(app.getFilesDir(), "rcaaa_config.txt").isFile());

		// Accepting starts a view intent for the downloaded package, whose bytes must equal the
		// seed package.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent[] install = new Intent[1];
		waitFor(() -> (install[0] = shadowOf(main).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		// where the installer can read it
		assertTrue(install[0].getData().getPath().startsWith(app.getExternalCacheDir().getPath()));
		assertTrue(Arrays.equals(Files.readAllBytes(Paths.get("stubs/seed/files/jalrador-job-2.apk")),
				Files.readAllBytes(Paths.get(install[0].getData().getPath()))));
	}

	@Test
	public void equalVersionsDoNothing() throws Exception {
		person(false);
		// Sets installed version code 2 and stored config version 3. Once the appInfo field, read
		// by reflection, is set, no dialog has appeared and no config file exists.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		app.getSharedPreferences("config_file", 0).edit().putString("version", "3").commit();
		FindjobMainActivity main = main(FindjobMainActivity.MAIN_FRAGMENT_ME);
		waitFor(() -> ReflectionHelpers.getField(main, "appInfo") != null);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(!new File(app.getFilesDir(), "rcaaa_config.txt").exists());
	}
}
