/*
 * Runs the settings screen, SetupMainActivity, under Robolectric for personal and recruit users.
 * The helpers tap rows of its list, record what each row opens, read a user's message flags back
 * from the server through RCaaaOperateUserInfo, and confirm the logoff dialog. The tests check
 * each row's result on both sides, that the notice checkboxes load from and save to the server,
 * the version-check dialogs, and that logoff ends the session, clears the static detail objects
 * and starts the login screen for the matching side.
 */
package com.jalrador.job.myinfo;

import static com.jalrador.job.util.RCaaaType.RCAAA_USER_TYPE.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrador.job.AppTestBase;
import com.jalrador.job.LoginVerifyActivity;
import com.jalrador.job.MainMenuActivity;
import com.jalrador.job.engine.RCaaaMessageListener;
import com.jalrador.job.engine.RCaaaOperateUserInfo;
import com.jalrador.job.engine.data.RCaaaCompanyDetail;
import com.jalrador.job.engine.data.RCaaaResumeDetailInfo;
import com.jalrador.job.engine.data.RCaaaUserConfig;
import com.jalrador.job.findjob.ui.myinfo.MyInfoDetailActivity;
import com.jalrador.job.findjob.ui.myinfo.ServiceListFragment;
import com.jalrador.job.recruit.ui.setup.SetUpMainFragment;
import com.jalrador.job.recruit.ui.setup.SetupMainActivity;
import com.jalrador.person.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The settings list of both sides, message notice settings, version check, logoff and the recruit main.
 */
public class SettingsTest extends AppTestBase {

	/**
	 * The "type" extra picks the side. The tests pass "person", which gives five rows, or
	 * "recruit", which gives six.
	 */
	private SetupMainActivity setup(String type) {
		return start(SetupMainActivity.class, new Intent().putExtra("type", type));
	}

	private static ListView rows(Activity a) {
		return (ListView) a.findViewById(R.id.fragmrnt_setup_info_listid);
	}

	/**
	 * getChildAt indexes only the laid-out children, so row equals the adapter position only while
	 * the list is scrolled to its top. The same number is passed as both position and id.
	 */
	private static void tap(Activity a, int row) {
		ListView list = rows(a);
		list.performItemClick(list.getChildAt(row), row, row);
	}

	/** What each row but the version check opens: the page's class (the contact page's hotline and mailbox), the mail it writes, the dialog or the toast it shows. */
	private List<String> opened(SetupMainActivity a) {
		List<String> got = new ArrayList<String>();
		for (int row = 0; row < rows(a).getCount(); row++) {
			// Row 1 is the version check, which asks the server and shows a progress dialog.
			// checkNewVersionOffersTheUpdateOrSaysNewest covers it instead.
			if (row == 1) {
				continue;
			}
			tap(a, row);
			// Running the main looper lets the fragment transaction, a posted dialog or a toast
			// take effect before they are inspected.
			shadowOf(Looper.getMainLooper()).idle();
			Fragment shown = a.getFragmentManager().findFragmentById(R.id.setup_main_container);
			// getNextStartedActivity removes the intent from the queue, so a later row cannot see
			// this row's mail again.
			Intent mail = shadowOf(a).getNextStartedActivity();
			// getLatestAlertDialog keeps returning the last dialog until a new one appears. For
			// that reason the isShowing check and the dismiss below keep one row's dialog from
			// being counted again for a later row.
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// A started activity is checked first, then a showing dialog, then the page that now
			// fills the container.
			if (mail != null) {
				got.add(mail.getAction() + " " + mail.getDataString() + " " + mail.getStringExtra(Intent.EXTRA_SUBJECT));
			} else if (dialog != null && dialog.isShowing()) {
				got.add(shadowOf(dialog).getTitle() + " " + shadowOf(dialog).getMessage());
				dialog.dismiss();
			} else if (shown instanceof ServiceListFragment) {
				got.add(((TextView) a.findViewById(R.id.service_hotline)).getText() + " " + ((TextView) a.findViewById(R.id.service_mail)).getText());
			} else {
				// If the settings fragment is still in the container, the row opened no page and
				// only its toast text is recorded. Otherwise the new fragment's simple class name
				// is recorded.
				got.add(shown instanceof SetUpMainFragment ? ShadowToast.getTextOfLatestToast() : shown.getClass().getSimpleName());
			}
			// Returns to the settings list so the next row is tapped there. When the row pushed
			// nothing, the back stack has nothing to pop.
			a.getFragmentManager().popBackStackImmediate();
		}
		return got;
	}

	/**
	 * Builds the message, voice and vibration flags as three digits. After
	 * requestSetUserConfig(new RCaaaUserConfig(uid, 0, 1, 0)), the tests expect "010". The third
	 * value handed to the listener for the get-config callback is the config itself.
	 */
	private String serverFlags(int uid) {
		Events events = new Events();
		RCaaaOperateUserInfo info = new RCaaaOperateUserInfo(app);
		info.setOnRCaaaMessageListener(events);
		info.requestGetUserConfig(uid);
		RCaaaUserConfig c = (RCaaaUserConfig) await(events, RCaaaMessageListener.RCAAA_CB_TYPE.RCAAA_CB_USER_GET_CONFIG)[2];
		return "" + c.getMessageFlag() + c.getVoiceFlag() + c.getVibrationFlag();
	}

	private CheckBox box(Activity a, int id) {
		return (CheckBox) a.findViewById(id);
	}

	/** Confirms logoff on the given settings screen. */
	private void logoff(SetupMainActivity a) {
		// The delete button only opens a confirm dialog. The looper runs after the click so the
		// dialog is showing, and runs again after the positive button so its logoff work has
		// finished before the caller asserts.
		a.findViewById(R.id.fragment_setup_info_deleteid).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void settingsRowsOpenTheirPageOnBothSides() {
		String mail = app.getString(R.string.service_mail), about = "找工作 版本：1.0";
		String feedback = Intent.ACTION_SENDTO + " mailto:" + mail + " 意见反馈", contact = app.getString(R.string.hotline_number) + " " + mail;
		// The person side lists four results for its five rows. The recruit side lists five for
		// its six, with its second row giving the delete-history text.
		assertEquals(Arrays.asList("NewsMessageDetailFragment", feedback, contact, about), opened(setup("person")));
		assertEquals(Arrays.asList("NewsMessageDetailFragment", app.getString(R.string.setup_main_delete_history), feedback,
				contact, about), opened(setup("recruit")));
	}

	@Test
	public void messageSettingsLoadFromTheServerAndAreSavedOnLeaving() {
		int uid = login("13800000011", RCAAA_USER_TYPE_PERSONAL).getUserId();
		SetupMainActivity a = setup("person");
		tap(a, 0);
		// The flags arrive from the server after the page opens, so the test waits for the notice
		// box instead of reading it at once.
		waitFor(() -> box(a, R.id.is_notice).isChecked());
		assertTrue(box(a, R.id.is_voice).isChecked() && box(a, R.id.is_shake).isChecked());
		// Unchecking the notice box hides the voice and shake rows and also unchecks both boxes.
		box(a, R.id.is_notice).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.relative_message_voice).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.relative_message_shake).getVisibility());
		assertFalse(box(a, R.id.is_voice).isChecked() || box(a, R.id.is_shake).isChecked());
		a.getFragmentManager().popBackStackImmediate();
		// The flags are saved only when the page is popped. All three notices are now off, and off
		// is stored as 1, so the server reads "111".
		waitFor(() -> serverFlags(uid).equals("111"));
	}

	@Test
	public void noticeFlagsOneMeansOff() {
		int uid = login("13800000012", RCAAA_USER_TYPE_PERSONAL).getUserId();
		// The server config is set to notice on, voice off and shake on.
		new RCaaaOperateUserInfo(app).requestSetUserConfig(new RCaaaUserConfig(uid, 0, 1, 0));
		waitFor(() -> serverFlags(uid).equals("010"));
		SetupMainActivity a = setup("person");
		// leaving before the settings arrive keeps them
		tap(a, 0);
		a.getFragmentManager().popBackStackImmediate();
		assertEquals("010", serverFlags(uid));
		tap(a, 0);
		// On the second visit the boxes follow "010": notice and shake are checked, voice is not,
		// and the shake row stays visible.
		waitFor(() -> box(a, R.id.is_notice).isChecked());
		assertFalse(box(a, R.id.is_voice).isChecked());
		assertTrue(box(a, R.id.is_shake).isChecked());
		assertEquals(View.VISIBLE, a.findViewById(R.id.relative_message_shake).getVisibility());
	}

	@Test
	public void checkNewVersionOffersTheUpdateOrSaysNewest() {
		SetupMainActivity a = setup("person");
		tap(a, 1);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		// ProgressDialog extends AlertDialog, so the latest alert dialog is the progress dialog
		// until the server's answer replaces it.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != progress);
		assertFalse(progress.isShowing());
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.new_bate), shadowOf(update).getMessage().toString());
		// The positive button of the update dialog starts an ACTION_VIEW intent from the
		// application context, not from the settings activity.
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());

		// the installed app is as new as the server's
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		tap(a, 1);
		// With the version codes equal, the check ends in a toast, not a dialog.
		waitFor(() -> app.getString(R.string.isnewBate_now).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void logoffClosesTheSessionAndReturnsToThePersonLogin() {
		login("13800000013", RCAAA_USER_TYPE_PERSONAL);
		// A static résumé detail is set beforehand so the assertion after logoff shows that logoff
		// cleared it.
		RCaaaResumeDetailInfo.resumeDetailInfo = new RCaaaResumeDetailInfo(new JSONObject());
		// A second activity is open so the test can show that logoff finishes more than the
		// settings screen.
		Activity other = start(MyInfoDetailActivity.class, new Intent().setFlags(MyInfoDetailActivity.FLAG_CREATE));
		SetupMainActivity a = setup("person");
		logoff(a);
		assertEquals(0, session().getUserInfo().getUserId());
		// Logoff records 1 under IS_LOGOFF in the Storage_Profile preferences. 0 is the default
		// when the key is missing.
		assertEquals(1, app.getSharedPreferences("Storage_Profile", Context.MODE_PRIVATE).getInt("IS_LOGOFF", 0));
		assertNull(RCaaaResumeDetailInfo.resumeDetailInfo);
		assertEquals("person", started(a, LoginVerifyActivity.class).getStringExtra("personOrRecruit"));
		assertTrue(a.isFinishing() && other.isFinishing());
	}

	@Test
	public void recruitLoginOpensTheMainMenuWhichReachesRecruitSettings() {
		Activity main = start(MainMenuActivity.class, loginAs("recruit", "13900000001", MainMenuActivity.class));
		main.findViewById(R.id.main_menu_setup).performClick();
		// Six rows is the recruit count, so the settings screen reached from the recruit main menu
		// is on the recruit side.
		assertEquals(6, rows(start(SetupMainActivity.class, started(main, SetupMainActivity.class))).getCount());
	}

	@Test
	public void recruitSettingsFollowTheUserAndLogOffToTheRecruitLogin() {
		login("13900000002", RCAAA_USER_TYPE_COMPANY);
		RCaaaCompanyDetail.companyDetail = new RCaaaCompanyDetail();
		// No "type" extra is given, yet the screen shows six rows. With no extra, the side comes
		// from the logged-in company user.
		SetupMainActivity a = start(SetupMainActivity.class, new Intent());
		assertEquals(6, rows(a).getCount());
		logoff(a);
		assertNull(RCaaaCompanyDetail.companyDetail);
		assertEquals("recruit", shadowOf(a).getNextStartedActivity().getStringExtra("personOrRecruit"));
	}
}
