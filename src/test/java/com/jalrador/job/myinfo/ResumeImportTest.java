/*
 * Tests the me tab and résumé creation in MyInfoDetailActivity against the server: the source
 * list, logging in to a site or mailbox, listing and importing a résumé, and writing one by hand.
 * Helpers build the chain: create opens the screen with FLAG_CREATE and taps a source row, and
 * siteLogin fills the account form. importFirst waits for the résumé list, ticks the first row and
 * presses import, and can stop the server in between so the fetch fails. Results are read from
 * toasts and the session's résumé id, so most tests log in first.
 */
package com.jalrador.job.myinfo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrador.job.AppTestBase;
import com.jalrador.job.engine.data.RCaaaResumeDetailInfo;
import com.jalrador.job.findjob.data.PosResultItem;
import com.jalrador.job.findjob.ui.FindjobMainActivity;
import com.jalrador.job.findjob.ui.myinfo.MyInfoDetailActivity;
import com.jalrador.job.recruit.ui.setup.SetupMainActivity;
import com.jalrador.job.util.RCaaaType;
import com.jalrador.person.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The me tab and the résumé import from a site, against the stand-ins.
 */
public class ResumeImportTest extends AppTestBase {

	private static void tap(ListView list, int row) {
		// performItemClick needs the row's child view, so the row must already be laid out; the
		// position and the id are both the row index.
		list.performItemClick(list.getChildAt(row), row, row);
	}

	/** Opens résumé creation and taps the given source row. */
	private MyInfoDetailActivity create(int row) {
		// FLAG_CREATE shows the source list, and idling after the tap runs the queued work that
		// shows the chosen source's login form.
		MyInfoDetailActivity a = start(MyInfoDetailActivity.class, new Intent().setFlags(MyInfoDetailActivity.FLAG_CREATE));
		tap((ListView) a.findViewById(R.id.listview_create_resume_id), row);
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	private static void siteLogin(Activity a, String account, String password) {
		((EditText) a.findViewById(R.id.import_web_account)).setText(account);
		((EditText) a.findViewById(R.id.import_web_password)).setText(password);
		a.findViewById(R.id.import_web_login).performClick();
	}

	/** Logs in to site 0 as zhangsan, ticks résumé r0a and imports it. */
	private MyInfoDetailActivity importFirst(boolean stopServer) {
		return importFirst(create(0), "zhangsan", "pass123", stopServer);
	}

	/** Logs in to the source a shows, ticks its first résumé and imports it. */
	private MyInfoDetailActivity importFirst(MyInfoDetailActivity a, String account, String password, boolean stopServer) {
		siteLogin(a, account, password);
		// The server is stopped only after the list appears, so the login works and only the later
		// download fails.
		waitFor(() -> a.findViewById(R.id.resume_list) != null);
		if (stopServer) {
			server.stop();
		}
		tap((ListView) a.findViewById(R.id.resume_list), 0);
		a.findViewById(R.id.import_resume).performClick();
		return a;
	}

	private void waitForToast(int resId) {
		waitForToast(app.getString(resId));
	}

	private void waitForToast(String text) {
		// Compares only the latest toast, so an earlier toast with the same text would already
		// satisfy the wait.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void meTabOpensResumeCreationAndPersonSettings() {
		login("13800000001", RCaaaType.RCAAA_USER_TYPE.RCAAA_USER_TYPE_PERSONAL);
		Activity main = start(FindjobMainActivity.class, new Intent());
		main.findViewById(R.id.tab_myinfo).performClick();
		waitFor(() -> main.findViewById(R.id.myinfo_list_listview) != null);
		ListView rows = (ListView) main.findViewById(R.id.myinfo_list_listview);
		// Row 0 opens résumé creation with FLAG_CREATE; row 1 opens settings for the person role.
		tap(rows, 0);
		assertEquals(MyInfoDetailActivity.FLAG_CREATE, started(main, MyInfoDetailActivity.class).getFlags());
		tap(rows, 1);
		assertEquals("person", started(main, SetupMainActivity.class).getStringExtra("type"));
	}

	@Test
	public void sourceListSiteLoginListsResumesAndANameShowsItsPage() {
		// the title row is inert, a site row opens its login
		MyInfoDetailActivity a = create(7);
		ListView sources = (ListView) a.findViewById(R.id.listview_create_resume_id);
		assertEquals(9, sources.getCount());
		assertNull(a.findViewById(R.id.import_web_login));
		// Row 0 is the first site, and its login form appears after idling.
		tap(sources, 0);
		shadowOf(Looper.getMainLooper()).idle();
		siteLogin(a, "zhangsan", "pass123");
		waitFor(() -> a.findViewById(R.id.resume_list) != null);
		assertEquals(app.getString(R.string.myinfo_resume_import_website_51job), text(a, R.id.which_web));
		ListView resumes = (ListView) a.findViewById(R.id.resume_list);
		// The account lists two résumés; the second one's name and page are checked.
		assertEquals(2, resumes.getCount());
		TextView name = (TextView) resumes.getChildAt(1).findViewById(R.id.myresume_name);
		assertEquals("Zhang San(英文)", name.getText().toString());
		// Tapping a name opens a dialog titled with the name, whose WebView loads that résumé's
		// page.
		name.performClick();
		AlertDialog page = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Zhang San", shadowOf(page).getTitle().toString());
		String url = shadowOf((WebView) shadowOf(page).getView()).getLastLoadedUrl();
		assertTrue(url, url.endsWith("/site/0/resume/r0b.html"));
	}

	@Test
	public void importedResumeIsMadeByTheServerAndShown() {
		login("13800000002", RCaaaType.RCAAA_USER_TYPE.RCAAA_USER_TYPE_PERSONAL);
		MyInfoDetailActivity a = importFirst(false);
		waitForToast(R.string.myinfo_detail_import_ok);
		// A successful import gives the session a résumé id and shows the detail view filled from
		// it.
		assertTrue(session().getUserInfo().getResumeId() > 0);
		assertEquals(View.VISIBLE, a.findViewById(R.id.myinfo_detail_show).getVisibility());
		String name = app.getString(R.string.myinfo_detail_name, "张三");
		assertEquals(name, text(a, R.id.myinfo_detail_name));
		// the résumé is the server's: shown again from person info
		RCaaaResumeDetailInfo.resumeDetailInfo = null;
		MyInfoDetailActivity shown = start(MyInfoDetailActivity.class, new Intent());
		waitFor(() -> name.equals(text(shown, R.id.myinfo_detail_name)));
	}

	@Test
	public void aMailboxResumeIsImportedAsFromASite() {
		login("13800000004", RCaaaType.RCAAA_USER_TYPE.RCAAA_USER_TYPE_PERSONAL);
		// Row 8 is mailbox import; a wrong password toasts and leaves the form open for a retry on
		// the same screen.
		MyInfoDetailActivity a = create(8);
		siteLogin(a, "qianyi@mail.com", "wrong");
		waitForToast(R.string.import_web_login_failed);
		importFirst(a, "qianyi@mail.com", "qy2024", false);
		assertEquals(app.getString(R.string.myinfo_resume_import_resume_from_mail), text(a, R.id.which_web));
		waitForToast(R.string.myinfo_detail_import_ok);
		assertTrue(session().getUserInfo().getResumeId() > 0);
		assertEquals(app.getString(R.string.myinfo_detail_name, "钱一"), text(a, R.id.myinfo_detail_name));
	}

	@Test
	public void aResumeWrittenByHandIsKeptByTheServerAndEndsTheCreatePrompt() {
		login("13800000005", RCaaaType.RCAAA_USER_TYPE.RCAAA_USER_TYPE_PERSONAL);
		MyInfoDetailActivity a = start(MyInfoDetailActivity.class, new Intent().setFlags(MyInfoDetailActivity.FLAG_CREATE));
		a.findViewById(R.id.import_resume_manually_create).performClick();
		a.findViewById(R.id.myinfo_form_save).performClick();
		// Saving with no name only toasts.
		assertEquals(app.getString(R.string.myinfo_form_name_empty), ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.myinfo_form_name)).setText("韩梅梅");
		((EditText) a.findViewById(R.id.myinfo_form_experience)).setText("2年会计");
		a.findViewById(R.id.myinfo_form_save).performClick();
		String experience = app.getString(R.string.myinfo_detail_experience, "2年会计");
		// The save is asynchronous, so the test waits until the detail view shows the experience.
		waitFor(() -> experience.equals(text(a, R.id.myinfo_detail_experience)));
		assertEquals(app.getString(R.string.myinfo_detail_name, "韩梅梅"), text(a, R.id.myinfo_detail_name));
		// After a save the form is hidden, and the main screen shows recommendations instead of
		// the create prompt.
		assertEquals(View.GONE, a.findViewById(R.id.myinfo_detail_form).getVisibility());
		assertTrue(session().getUserInfo().getResumeId() > 0);
		Activity main = start(FindjobMainActivity.class, new Intent());
		assertEquals(View.VISIBLE, main.findViewById(R.id.recommendposlist_part).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.createresume_part).getVisibility());
		// recommended from the experience it names
		ListView recommended = (ListView) main.findViewById(R.id.recommendpos_list);
		// Recommendations are fetched asynchronously; a single matching position is expected.
		waitFor(() -> recommended.getCount() == 1);
		assertEquals(1020, ((PosResultItem) recommended.getItemAtPosition(0)).getPositionId());
	}

	@Test
	public void pageThatCannotBeFetchedToastsDownloadFailed() {
		login("13800000003", RCaaaType.RCAAA_USER_TYPE.RCAAA_USER_TYPE_PERSONAL);
		importFirst(true);
		// A stopped server means the page cannot be downloaded, and the session keeps résumé id 0.
		waitForToast(R.string.download_resume_failed);
		assertEquals(0, session().getUserInfo().getResumeId());
	}

	@Test
	public void failedUploadShowsTheErrorText() {
		// nobody logged in: the server knows no user 0
		MyInfoDetailActivity a = importFirst(false);
		// The upload's return-code text is toasted, and the detail view stays hidden.
		waitForToast(RCaaaType.RCAAA_RETURN_CODE.RCAAA_RETURN_CODE_USER_NOT_EXIST.getErrorString());
		assertNotEquals(View.VISIBLE, a.findViewById(R.id.myinfo_detail_show).getVisibility());
	}
}
