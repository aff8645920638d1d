/*
 * Checks the search-by-conditions form and the pickers it opens. Each pick clicks a form button,
 * runs the picker it started, and feeds the picker's result back to the form. Submitting starts
 * the result list with the chosen conditions plus the province, city and city name stored in
 * shared preferences. A reopened form shows the last submitted values again, and a picker left
 * with Back keeps the old value. The pickers are also run alone to check the int array they
 * return.
 */
package com.jalrador.job.findjob;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrador.job.common.activity.MultiSelectActivity;
import com.jalrador.job.findjob.ui.SearchPositionByConditionsActivity;
import com.jalrador.job.findjob.ui.SelectPublishDateActivity;
import com.jalrador.job.findjob.ui.SelectSalaryRankActivity;
import com.jalrador.job.findjob.ui.ShowPosListActivity;
import com.jalrador.person.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.function.Consumer;

/** The conditions form and its pickers. */
public class ConditionsFormTest extends FindjobTestBase {
	/**
	 * Replaced on every openForm; the second open in a test shows what the first one submitted.
	 */
	private SearchPositionByConditionsActivity form;

	private void openForm() {
		form = start(SearchPositionByConditionsActivity.class, new Intent());
	}

	/**
	 * Clicks the form button, then answers the picker it started with the given action, so the
	 * form receives the picker's result and the main looper has run.
	 */
	private <T extends Activity> void pick(int button, Class<T> picker, Consumer<T> act) {
		form.findViewById(button).performClick();
		answer(form, picker, act);
	}

	/**
	 * Clicks the given list positions, then OK. Positions map to ids one higher in these lists:
	 * rows 1 and 6 submit industries 2 and 7, and row 5 submits rank 6.
	 */
	private static void check(MultiSelectActivity select, int... rows) {
		ListView list = select.findViewById(R.id.multi_select_list);
		for (int row : rows)
			list.performItemClick(null, row, row);
		select.findViewById(R.id.multi_select_ok_butt).performClick();
	}

	private String shown(int id) {
		return ((TextView) form.findViewById(id)).getText().toString();
	}

	@Test
	public void theFormSubmitsItsConditionsWithTheStoredCityAndRestoresThem() throws Exception {
		person(false);
		// The form never touches the city. The province 3, city 30200 and name committed here are
		// what the submitted intent carries.
		app.getSharedPreferences("cityallpreferencekey", 0).edit().putInt("cityid", 30200).putInt("provinceid", 3)
				.putString("resultcityshow", "广东 深圳").commit();
		openForm();
		((EditText) form.findViewById(R.id.search_condition_keyword_edit)).setText("销售");
		pick(R.id.search_condition_salary_butt, SelectSalaryRankActivity.class,
				s -> s.findViewById(R.id.select_salary_range_4501_8000).performClick());
		pick(R.id.search_condition_industry_butt, MultiSelectActivity.class, s -> check(s, 1, 6));
		pick(R.id.search_condition_postionrank_butt, MultiSelectActivity.class, s -> check(s, 5));
		pick(R.id.search_condition_publish_date_butt, SelectPublishDateActivity.class,
				s -> s.findViewById(R.id.select_publish_date_2_months).performClick());
		form.findViewById(R.id.search_condition_submint_butt).performClick();

		Intent search = started(form, ShowPosListActivity.class);
		assertEquals("销售", search.getStringExtra("mSearchWord"));
		assertEquals(4501, search.getIntExtra("mSalaryRangeMin", 0));
		assertEquals(8000, search.getIntExtra("mSalaryRangeMax", 0));
		assertArrayEquals(new int[] {2, 7}, search.getIntArrayExtra("industryids"));
		assertArrayEquals(new int[] {6}, search.getIntArrayExtra("postionranks"));
		// The two-months choice submits publish date 6.
		assertEquals(6, search.getIntExtra("mPublishDate", 0));
		assertEquals(3, search.getIntExtra("provinceid", 0));
		assertEquals(30200, search.getIntExtra("cityid", 0));
		assertEquals("广东 深圳", search.getStringExtra("cityname"));

		// A new form instance restores the keyword and every pick, with the chosen industries
		// joined by a full-width comma.
		openForm();
		assertEquals("销售", shown(R.id.search_condition_keyword_edit));
		assertEquals("4501-8000元", shown(R.id.search_condition_salary_text));
		assertEquals("金融，零售", shown(R.id.search_condition_industry_text));
		assertEquals("销售", shown(R.id.search_condition_postionrank_text));
		assertEquals("两个月内", shown(R.id.search_condition_publish_date_text));
	}

	@Test
	public void aPickerLeftWithBackKeepsTheOldValue() throws Exception {
		person(false);
		openForm();
		pick(R.id.search_condition_publish_date_butt, SelectPublishDateActivity.class,
				s -> s.findViewById(R.id.select_publish_date_1_week).performClick());
		// Back goes straight to the picker's onKeyDown, and the one-week value picked before stays
		// shown.
		pick(R.id.search_condition_publish_date_butt, SelectPublishDateActivity.class,
				s -> s.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("一周内", shown(R.id.search_condition_publish_date_text));
	}

	/**
	 * Runs a picker on its own, clicks one option, and returns the int array the picker sets as
	 * its result under MULTI_SELECT_NAME.
	 */
	private static int[] choose(Class<? extends Activity> picker, int option) {
		Activity screen = Robolectric.buildActivity(picker).setup().get();
		screen.findViewById(option).performClick();
		return shadowOf(screen).getResultIntent().getIntArrayExtra("MULTI_SELECT_NAME");
	}

	@Test
	public void pickersReturnTheRangeOrPeriodWithItsLabel() {
		// A salary pick returns minimum, maximum and the label's string id; the lowest band is 0
		// to 2000 and the top band is 50001 to 99999999. A date pick returns its period value and
		// label id.
		assertArrayEquals(new int[] {0, 2000, R.string.salary_1999}, choose(SelectSalaryRankActivity.class, R.id.select_salary_range_1999));
		assertArrayEquals(new int[] {50001, 99999999, R.string.salary_50001}, choose(SelectSalaryRankActivity.class, R.id.select_salary_range_50001));
		assertArrayEquals(new int[] {1, R.string.publish_date_24_hours}, choose(SelectPublishDateActivity.class, R.id.select_publish_date_24_hours));
	}
}
