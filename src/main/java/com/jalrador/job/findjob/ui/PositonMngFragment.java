/*
 * Lists the applied and saved positions held by the host FindjobMainActivity and passes taps back
 * to it. Whenever the fragment becomes visible, through onStart or onHiddenChanged, requestList
 * asks the activity's model for the list, stores it in the activity's positionMngList and redraws
 * the rows. mShown mirrors the rows on screen so that a tapped position maps back to its item,
 * which is sent to the activity's handler as the message object.
 */
package com.jalrador.job.findjob.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalrador.job.common.fragment.BaseFragment;
import com.jalrador.job.findjob.data.PositionMngListItem;
import com.jalrador.person.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 职位 tab：申请过和收藏的职位，每次显示时向服务器重新获取
 */
public class PositonMngFragment extends BaseFragment {
	private FindjobMainActivity mBase;
	private ListView mListView;
	private final List<PositionMngListItem> mShown = new ArrayList<PositionMngListItem>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Casts the host, so this fragment can only be attached to FindjobMainActivity; any other
		// host throws ClassCastException here.
		mBase = (FindjobMainActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_position_mng, container, false);
		mListView = (ListView) view.findViewById(R.id.position_mng_list);
		mListView.setEmptyView(view.findViewById(R.id.position_mng_empty));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Message msg = new Message();
				msg.what = 220;
				// position indexes mShown, which refreshShow fills in the same order as the
				// adapter rows.
				msg.obj = mShown.get(position);
				mBase.mHandler.sendMessage(msg);
			}
		});
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// A fragment added hidden still goes through onStart. Skipping it here leaves the request
		// to onHiddenChanged once the fragment is shown.
		if (!isHidden()) {
			requestList();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			requestList();
		}
	}

	private void requestList() {
		// Without a model, the list already stored in the activity is redrawn unchanged.
		if (mBase.mPosMngModel != null) {
			mBase.positionMngList = mBase.mPosMngModel.getApplyJobResult(true);
		}
		refreshShow(true);
	}

	/**
	 * Shows the activity's positionMngList.
	 */
	public void refreshShow(boolean fordata) {
		// Returns early when fordata is false or before onCreateView has created the list. A null
		// positionMngList gives an empty adapter, so the empty view shows.
		if (!fordata || mListView == null) {
			return;
		}
		// Cleared and refilled in step with rows, so index i of both always refers to the same
		// item.
		mShown.clear();
		List<String> rows = new ArrayList<String>();
		if (mBase.positionMngList != null) {
			for (PositionMngListItem item : mBase.positionMngList) {
				mShown.add(item);
				// A getIsApplyJob value above zero labels the row as applied; zero or below labels
				// it as collected.
				rows.add(getString(R.string.position_mng_row, item.getPosName(), item.getCompanyName(),
						getString(item.getIsApplyJob() > 0 ? R.string.pos_state_applied : R.string.pos_state_collected)));
			}
		}
		mListView.setAdapter(new ArrayAdapter<String>(mBase, android.R.layout.simple_list_item_1, rows));
	}
}
