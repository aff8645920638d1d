/*
 * Builds the bottom tab bar of four text tabs and reports which one is chosen. onCreateView binds
 * each view in TAB_VIEWS to the id at the same index in TAB_IDS. A click calls setFocusTab, which
 * marks the matching tab selected and forwards the id as the what of a Message to the handler
 * given through setCallbackHandler.
 */
package com.jalrador.job.findjob.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrador.job.common.fragment.BaseFragment;
import com.jalrador.job.common.ui.FragmentCallbackHandler;
import com.jalrador.person.R;

/**
 * 找工作主界面底部的四个 tab：找职位 451、职位 455、消息 453、我的 456。
 * 选中一个 tab 就把它的 id 作为消息发给宿主。
 */
public class FindjobTabFragment extends BaseFragment {
	/**
	 * Parallel to TAB_VIEWS: index i of both arrays describes the same tab, so the two must keep
	 * the same length and order.
	 */
	private static final int[] TAB_IDS = {451, 455, 453, 456};
	private static final int[] TAB_VIEWS = {R.id.tab_search, R.id.tab_position, R.id.tab_message, R.id.tab_myinfo};

	private FragmentCallbackHandler mCallbackHandler;
	private final TextView[] mTabs = new TextView[TAB_IDS.length];

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_findjob_tab, container, false);
		for (int i = 0; i < TAB_IDS.length; i++) {
			// Copied into a final local so that each anonymous listener captures its own tab's id
			// rather than the loop counter.
			final int tabId = TAB_IDS[i];
			mTabs[i] = (TextView) view.findViewById(TAB_VIEWS[i]);
			mTabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setFocusTab(tabId);
				}
			});
		}
		return view;
	}

	public void setCallbackHandler(FragmentCallbackHandler handler) {
		this.mCallbackHandler = handler;
	}

	/**
	 * Needs onCreateView to have run first, because mTabs is filled there. An id not in TAB_IDS
	 * deselects every tab but is still posted. With no handler set, only the selection changes.
	 */
	public void setFocusTab(int tabId) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			mTabs[i].setSelected(TAB_IDS[i] == tabId);
		}
		if (mCallbackHandler != null) {
			Message msg = new Message();
			msg.what = tabId;
			mCallbackHandler.postCallbackMessage(msg);
		}
	}
}
