/*
 * Checks the position result list screen. It searches with the conditions in its start intent, and
 * its three sort tabs run that search again in another order. Scrolling to the end loads the next
 * page until every row is in. A row opens the detail screen, and the context menu collects,
 * uncollects and applies. Row order is compared as comma-joined position ids.
 */
package com.jalrador.job.findjob;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrador.job.findjob.data.PosResultItem;
import com.jalrador.job.findjob.ui.PullLoadListView;
import com.jalrador.job.findjob.ui.ShowPosListActivity;
import com.jalrador.job.findjob.ui.ShowPositemDetailActivity;
import com.jalrador.person.R;

import org.junit.Test;

import java.time.Duration;

/** The result list: its search, sorting, paging, detail and context menu. */
public class ResultListTest extends FindjobTestBase {
	private ShowPosListActivity screen;
	private PullLoadListView list;

	/**
	 * Starts the screen with the given conditions and keeps its list view for the checks.
	 */
	private void open(Intent conditions) {
		screen = start(ShowPosListActivity.class, conditions);
		list = screen.findViewById(R.id.posshow_list);
	}

	/** Waits for the rows, then lets the waiting dialog close so the sort tabs answer again. */
	private void expect(String ids) {
		waitFor(() -> ids.equals(ids(list)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	private static Intent keyword(String keyword) {
		return new Intent().putExtra("mSearchWord", keyword);
	}

	@Test
	public void showsTheSearchItsConditionsDescribeAndTheSortTabsRunItAgain() throws Exception {
		person(false);
		open(keyword("销售").putExtra("mSalaryRangeMin", 2001).putExtra("mSalaryRangeMax", 8000)
				.putExtra("industryids", new int[] {2, 7, 8}).putExtra("postionranks", new int[] {6})
				.putExtra("mPublishDate", 6));
		expect("1006,1008,1009");
		screen.findViewById(R.id.updatedate_butt).performClick();
		expect("1008,1006,1009");
		screen.findViewById(R.id.posterheat_butt).performClick();
		expect("1009,1006,1008");
		screen.findViewById(R.id.matchdegree_butt).performClick();
		// Match degree brings back the order the screen opened with, so that order is the
		// match-degree one.
		expect("1006,1008,1009");
	}

	@Test
	public void theListEndLoadsMoreUntilAllAreLoadedAndAgainAfterASort() throws Exception {
		person(false);
		open(keyword(""));
		// An empty keyword matches more than one page of 20. A scroll with first visible 12, 8
		// visible and 20 in total touches the end and loads four more rows, starting with 1021.
		waitFor(() -> list.getCount() == 20);
		list.onScroll(list, 12, 8, 20);
		waitFor(() -> list.getCount() == 24);
		assertEquals(1021, row(list, 20).getPositionId());
		// At 16 plus 8 equal to 24 the end is reached again, and with nothing left the footer
		// shows the completed text.
		list.onScroll(list, 16, 8, 24);
		assertEquals(text(R.string.pullload_complete),
				((TextView) ((ViewGroup) screen.findViewById(R.id.footerview)).getChildAt(0)).getText().toString());

		// After the wait, a heat sort restarts the list at 1002, and a new end scroll again loads
		// up to 24 rows, the last being 1014.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		screen.findViewById(R.id.posterheat_butt).performClick();
		waitFor(() -> row(list, 0).getPositionId() == 1002);
		list.onScroll(list, 12, 8, list.getCount());
		waitFor(() -> list.getCount() == 24);
		assertEquals(1014, row(list, 23).getPositionId());
	}

	@Test
	public void aRowOpensThePositionDetailWithTheServersDescription() throws Exception {
		person(false);
		open(keyword("java"));
		expect("1001,1002,1011,1003,1012");
		// Row 1 is 1002. The intent carries the row's item, and the detail screen started with it
		// fills its description from the server.
		list.performItemClick(null, 1, 1);
		Intent intent = started(screen, ShowPositemDetailActivity.class);
		assertEquals(1002, ((PosResultItem) intent.getSerializableExtra("positionresultitem")).getPositionId());
		ShowPositemDetailActivity detail = start(ShowPositemDetailActivity.class, intent);
		TextView description = detail.findViewById(R.id.detail_description);
		waitFor(() -> description.getText().length() > 0);
		assertEquals("交易系统研发，五年以上经验。", description.getText().toString());
	}

	@Test
	public void collectCancelAndApplyFromTheContextMenuSearchAgain() throws Exception {
		person(true);
		open(keyword("java"));
		expect("1001,1002,1011,1003,1012");
		// Row 2 is 1011. Each menu action sets the matching flag on that row and shows its own
		// toast.
		screen.onContextItemSelected(menu(list, 2, R.string.collect));
		waitFor(() -> row(list, 2).getIsAttention() == 1);
		assertEquals(text(R.string.addatten_pos_ok), toast());
		screen.onContextItemSelected(menu(list, 2, R.string.collect_cancel1));
		waitFor(() -> row(list, 2).getIsAttention() == 0);
		assertEquals(text(R.string.removeatten_pos_ok), toast());
		screen.onContextItemSelected(menu(list, 2, R.string.request));
		waitFor(() -> row(list, 2).getIsApplyJob() == 1);
		assertEquals(text(R.string.poster_pos_ok), toast());
	}

	@Test
	public void applyingWithoutAResumeFails() throws Exception {
		person(false);
		open(keyword("java"));
		expect("1001,1002,1011,1003,1012");
		// Without a résumé, applying ends in the failure toast and the row's applied flag stays 0.
		screen.onContextItemSelected(menu(list, 0, R.string.request));
		waitFor(() -> text(R.string.poster_pos_fail).equals(toast()));
		assertEquals(0, row(list, 0).getIsApplyJob());
	}
}
