/*
 * Shows the "my info" page as a two-row list and turns a tap into starting an activity. The resume
 * row opens MyInfoDetailActivity in create or show mode, chosen from the session's resume id. The
 * settings row opens SetupMainActivity with a "type" extra of "person". The position that
 * onItemClick reports is matched against the ROW_ constants.
 */
package com.jalrador.job.findjob.ui;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalrador.job.engine.RCaaaOperateSession;
import com.jalrador.job.findjob.ui.myinfo.MyInfoDetailActivity;
import com.jalrador.job.recruit.ui.setup.SetupMainActivity;
import com.jalrador.job.util.RCaaaLog;
import com.jalrador.person.R;

/**
 * "我的"页：我的简历、设置
 */
public class MyInfoListFragment extends Fragment {
	private static final String TAG = "@@@MyInfoListFragment";

	/**
	 * Positions as reported by onItemClick. Any position beyond these falls to the default case
	 * and does nothing.
	 */
	private static final int ROW_RESUME = 0;
	private static final int ROW_SETUP = 1;

	private ListView mListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		RCaaaLog.d(TAG, "==onCreateView==");
		View rootView = inflater.inflate(R.layout.fragment_myinfo_list, container, false);
		mListView = (ListView) rootView.findViewById(R.id.myinfo_list_listview);
		// 行的顺序与 ROW_RESUME、ROW_SETUP 一致
		String[] rows = {getString(R.string.myinfo_list_resume), getString(R.string.setup_main_title)};
		mListView.setAdapter(new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_1, rows));
		// mItemListener is a field initialised when the fragment is constructed, so it is already
		// non-null here.
		mListView.setOnItemClickListener(mItemListener);
		return rootView;
	}

	private AdapterView.OnItemClickListener mItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			switch (position) {
				case ROW_RESUME:
					showMyResume();
					break;
				case ROW_SETUP:
					showSetup();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 没有简历时进入创建简历(flags 1)，否则显示简历(flags 0)
	 */
	private void showMyResume() {
		RCaaaLog.d(TAG, "==showMyResume==");
		long resumeId = RCaaaOperateSession.getInstance(getActivity()).getUserInfo().getResumeId();
		Intent intent = new Intent(getActivity(), MyInfoDetailActivity.class);
		// A resume id of zero or below means the user has none yet. For example, id 0 gives
		// FLAG_CREATE, while id 42 gives flags 0 and the detail page shows the stored resume.
		intent.setFlags(resumeId <= 0 ? MyInfoDetailActivity.FLAG_CREATE : 0);
		startActivity(intent);
	}

	private void showSetup() {
		RCaaaLog.d(TAG, "==showSetup==");
		Intent intent = new Intent(getActivity(), SetupMainActivity.class);
		intent.putExtra("type", "person");
		startActivity(intent);
	}
}
