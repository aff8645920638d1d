/*
 * Checks the search tab of the find-job main screen. The action-bar city button picks a place and
 * stores it in the city preferences. The tab shows one of three things: recommendations for a
 * person with a résumé, the results of stored search conditions, or a prompt to create a résumé.
 * The keyword box opens the conditions form, and Enter or the search icon open the keyword
 * history. Each test logs in and stores any conditions before opening the tab, and conditions
 * submitted from the form are searched when the main screen resumes.
 */
package com.jalrador.job.findjob;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrador.job.common.ui.SearchKeywordsHistoryActivity;
import com.jalrador.job.common.ui.ZoneSelectActivity;
import com.jalrador.job.findjob.ui.FindjobMainActivity;
import com.jalrador.job.findjob.ui.PullLoadListView;
import com.jalrador.job.findjob.ui.SearchPosFragment;
import com.jalrador.job.findjob.ui.SearchPositionByConditionsActivity;
import com.jalrador.job.findjob.ui.SelectSalaryRankActivity;
import com.jalrador.job.findjob.ui.ShowPosListActivity;
import com.jalrador.job.findjob.ui.myinfo.MyInfoDetailActivity;
import com.jalrador.job.util.RCaaaConstants;
import com.jalrador.person.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.Consumer;

/** The search tab: city, recommendations or the stored search, keyword box and history. */
public class SearchTabTest extends FindjobTestBase {
	/**
	 * Kept so submitForm can pause and stop the main screen while the form is open, then restart
	 * it.
	 */
	private ActivityController<FindjobMainActivity> controller;
	private FindjobMainActivity main;
	private SearchPosFragment tab;

	/**
	 * Sets ISNEW_BATE to 0, builds the main screen on its default tab, and idles the main looper
	 * before finding the search fragment by tag.
	 */
	private void openSearchTab() {
		RCaaaConstants.ISNEW_BATE = 0;
		controller = Robolectric.buildActivity(FindjobMainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		main = controller.get();
		tab = (SearchPosFragment) main.getFragmentManager().findFragmentByTag("searchposfragment");
	}

	/**
	 * The city button, city text, keyword box and search icon sit in the action bar's custom view,
	 * not in the fragment.
	 */
	private View bar(int id) {
		return main.getActionBar().getCustomView().findViewById(id);
	}

	private <T extends View> T view(int id) {
		return tab.getView().findViewById(id);
	}

	private SharedPreferences city() {
		return app.getSharedPreferences("cityallpreferencekey", 0);
	}

	/** Conditions as the conditions form stores them (a keyword, the rest open), in the whole country. */
	private void storeConditions(String keyword) {
		// Both preference files are committed synchronously, so the tab sees them when it opens.
		app.getSharedPreferences("SearchConditions", 0).edit().putString("mSearchWord", keyword)
				.putInt("mSalaryRangeMin", 0).putInt("mSalaryRangeMax", 999999999).putInt("mPublishDate", 0).commit();
		city().edit().putString("resultcityshow", "全国").commit();
	}

	/**
	 * Opens the zone picker from the city button and clicks the rows in order: the province row
	 * first, then the city row when one is given.
	 */
	private void pickZone(int... rows) {
		bar(R.id.cityselect_butt).performClick();
		answer(main, ZoneSelectActivity.class, zone -> {
			for (int row : rows)
				((ListView) zone.findViewById(R.id.zone_select_list)).performItemClick(null, row, row);
		});
	}

	/** Fills the conditions form opened from the keyword box, submits it and comes back; the results screen it started. */
	private Intent submitForm(Consumer<SearchPositionByConditionsActivity> fill) {
		// The main screen is paused and stopped while the form is filled and submitted, then
		// restarted, started and resumed, so it runs its return path as it would on coming back.
		bar(R.id.keyword_edit).performClick();
		Intent intent = started(main, SearchPositionByConditionsActivity.class);
		controller.pause().stop();
		SearchPositionByConditionsActivity form = start(SearchPositionByConditionsActivity.class, intent);
		fill.accept(form);
		form.findViewById(R.id.search_condition_submint_butt).performClick();
		controller.restart().start().resume();
		return started(form, ShowPosListActivity.class);
	}

	private String shownCity() {
		return ((TextView) bar(R.id.defaultcity_text)).getText().toString();
	}

	@Test
	public void cityButtonShowsAndStoresTheChosenPlace() throws Exception {
		person(false);
		openSearchTab();
		// Before any pick the tab shows 上海 and stores the same text.
		assertEquals("上海", shownCity());
		assertEquals("上海", city().getString("resultcityshow", null));
		pickZone(2, 1);	// 上海, 浦东
		// The bar shows only the city, while the stored text joins province and city with a space,
		// with ids 2 and 20100.
		assertEquals("浦东", shownCity());
		assertEquals("上海 浦东", city().getString("resultcityshow", null));
		assertEquals(20100, city().getInt("cityid", -1));
		assertEquals(2, city().getInt("provinceid", -1));
	}

	@Test
	public void aWholeProvinceHasNoCityAndTheWholeCountryNoProvince() throws Exception {
		person(false);
		openSearchTab();
		pickZone(3, 0);	// 广东, 全省
		assertEquals("广东", shownCity());
		// A whole-province pick stores city id 0 beside the province, and the whole-country pick
		// stores province 0.
		assertEquals(0, city().getInt("cityid", -1));
		assertEquals(3, city().getInt("provinceid", -1));
		pickZone(0);	// 全国
		assertEquals("全国", shownCity());
		assertEquals(0, city().getInt("provinceid", -1));
	}

	@Test
	public void aPersonWithAResumeAndNoConditionsSeesRecommendations() throws Exception {
		person(true);
		openSearchTab();
		ListView list = view(R.id.recommendpos_list);
		// Eight rows are recommended for the imported résumé, and the create-résumé part is
		// hidden.
		waitFor(() -> "1001,1002,1011,1003,1004,1012,1023,1016".equals(ids(list)));
		assertEquals(View.GONE, view(R.id.createresume_part).getVisibility());
	}

	@Test
	public void storedConditionsShowTheirResultsTheListLoadsMoreAndASalaryChangeSearchesAgain() throws Exception {
		person(true);
		storeConditions("");
		openSearchTab();
		PullLoadListView list = view(R.id.posshow_list);
		waitFor(() -> list.getCount() == 20);
		// First visible 12 plus 8 visible reaches the 20th row, which loads the next page for 24
		// in all.
		list.onScroll(list, 12, 8, 20);
		waitFor(() -> list.getCount() == 24);
		submitForm(form -> {	// 不限 -> 2000元以下: only the maximum changes
			form.findViewById(R.id.search_condition_salary_butt).performClick();
			answer(form, SelectSalaryRankActivity.class, s -> s.findViewById(R.id.select_salary_range_1999).performClick());
		});
		// On return the tab searches again with the lower maximum, leaving two rows.
		waitFor(() -> "1014,1024".equals(ids(list)));
	}

	@Test
	public void storedConditionsWithoutResultsToast() throws Exception {
		person(true);
		storeConditions("潜水员");
		openSearchTab();
		// A keyword with no matching position ends in the empty-result toast.
		waitFor(() -> text(R.string.listresult_empty).equals(toast()));
	}

	@Test
	public void conditionsSubmittedFromTheKeywordBoxAreSearchedOnReturn() throws Exception {
		person(true);
		openSearchTab();
		Intent results = submitForm(form -> ((EditText) form.findViewById(R.id.search_condition_keyword_edit)).setText("销售"));
		// The form carries province 2 from the city the tab stored. On return the tab lists the
		// results itself and hides the recommendations.
		assertEquals(2, results.getIntExtra("provinceid", -1));
		ListView list = view(R.id.posshow_list);
		waitFor(() -> "1008,1009".equals(ids(list)));	// 销售 in 上海
		assertEquals(View.GONE, view(R.id.recommendpos_list).getVisibility());
	}

	@Test
	public void aPersonWithoutAResumeIsAskedToCreateOne() throws Exception {
		person(false);
		openSearchTab();
		assertEquals(View.GONE, view(R.id.recommendposlist_part).getVisibility());
		view(R.id.createresume_butt).performClick();
		// The résumé button starts the detail screen with flags exactly 1.
		assertEquals(1, started(main, MyInfoDetailActivity.class).getFlags());
	}

	@Test
	public void searchIconAndEnterOpenTheHistoryWhoseKeywordOpensTheResults() throws Exception {
		person(false);
		openSearchTab();
		// Enter on the main screen opens the keyword history. The search icon opens it again, and
		// a java search there starts the results with the stored province.
		main.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		started(main, SearchKeywordsHistoryActivity.class);
		bar(R.id.search_imageview).performClick();
		answer(main, SearchKeywordsHistoryActivity.class, history -> {
			((EditText) history.findViewById(R.id.search_keywords_history_edit)).setText("java");
			history.findViewById(R.id.search_keywords_history_search_butt).performClick();
		});
		Intent results = started(main, ShowPosListActivity.class);
		assertEquals("java", results.getStringExtra("mSearchWord"));
		assertEquals(2, results.getIntExtra("provinceid", -1));
	}

	@Test
	public void collectCancelAndApplyFromTheContextMenuSearchAgain() throws Exception {
		person(true);
		storeConditions("java");
		openSearchTab();
		PullLoadListView list = view(R.id.posshow_list);
		waitFor(() -> "1001,1002,1011,1003,1012".equals(ids(list)));
		tab.onContextItemSelected(menu(list, 1, R.string.collect));
		waitFor(() -> row(list, 1).getIsAttention() == 1);
		assertEquals(text(R.string.addatten_pos_ok), toast());
		tab.onContextItemSelected(menu(list, 1, R.string.collect_cancel1));
		waitFor(() -> row(list, 1).getIsAttention() == 0);
		assertEquals(text(R.string.removeatten_pos_ok), toast());
		tab.onContextItemSelected(menu(list, 1, R.string.request));
		waitFor(() -> row(list, 1).getIsApplyJob() == 1);
		assertEquals(text(R.string.poster_pos_ok), toast());

		// With the server stopped, collecting ends in the failure toast.
		server.stop();
		tab.onContextItemSelected(menu(list, 1, R.string.collect));
		waitFor(() -> text(R.string.addatten_pos_fail).equals(toast()));
	}
}
