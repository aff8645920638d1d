package com.jalrador.job.findjob.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A list that asks its listener for more rows when it is scrolled to its last row, and shows the
 * loading state in its footer.
 */
public class PullLoadListView extends ListView implements AbsListView.OnScrollListener {

	public interface PullLoadListViewListener {
		void onRefresh();

		/**
		 * @return true when more rows are being loaded
		 */
		boolean onLoadMore();

		void onPageImgLoad(boolean visible, int col, int row);
	}

	private PullLoadListViewListener mListener;
	private PullLoadListViewFooter mFooter;
	private boolean mLoading = false;
	private boolean mComplete = false;

	public PullLoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void setFooterView(PullLoadListViewFooter footer) {
		mFooter = footer;
	}

	public void setPullLoadListViewListener(PullLoadListViewListener listener) {
		mListener = listener;
	}

	@Override
	public void setAdapter(android.widget.ListAdapter adapter) {
		super.setAdapter(adapter);
		loadPageDone();
	}

	/**
	 * A page has arrived, which may be the first page of a new search: more may be loaded again
	 * until the listener finds everything loaded.
	 */
	public void loadPageDone() {
		mLoading = false;
		mComplete = false;
		showState(PullLoadListViewFooter.STATE_NORMAL);
	}

	public void loadTimeout(boolean show) {
		mLoading = false;
		if (show) {
			showState(PullLoadListViewFooter.STATE_FAILED);
		}
	}

	public void loadComplete() {
		mComplete = true;
		showState(PullLoadListViewFooter.STATE_COMPLETE);
	}

	private void showState(int state) {
		if (mFooter != null) {
			mFooter.setState(state);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
				&& !mLoading && !mComplete && mListener != null) {
			mLoading = mListener.onLoadMore();
			if (mLoading) {
				showState(PullLoadListViewFooter.STATE_LOADING);
			}
		}
	}
}
