/*
 * Shows search results in a ListView from a list of pages, treating the pages as one flat run of
 * rows. A row position is mapped onto a page by subtracting page sizes in order, so the count and
 * lookups stay correct as SearchPosModel appends pages. One row can be highlighted through
 * setSelectedPosition.
 */
package com.jalrador.job.findjob.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrador.job.findjob.data.PosResultItem;
import com.jalrador.job.findjob.data.TwowayLinkedList;
import com.jalrador.job.findjob.model.SearchPosModel;
import com.jalrador.person.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 职位搜索结果列表：各页结果连成一个列表。长按一行时把该行位置存入列表的 tag，供上下文菜单使用。
 */
public class PosResultListAdapter extends BaseAdapter {
	protected final Context mContext;
	private TwowayLinkedList<SearchPosModel.PosResultItemArray> mList;
	private final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	/**
	 * -1 matches no row, so nothing is highlighted until a position is set.
	 */
	private int mSelectedPosition = -1;

	public PosResultListAdapter(Context context, final ListView listView, TwowayLinkedList<SearchPosModel.PosResultItemArray> list) {
		mContext = context;
		mList = list;
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is left on the ListView's tag for the context menu handler to read.
				listView.setTag(position);
				// false lets the list go on to its context menu
				return false;
			}
		});
	}

	/**
	 * Replaces the list without notifying; call notifyDataSetChanged afterwards to redraw.
	 */
	public void setAdapterList(TwowayLinkedList<SearchPosModel.PosResultItemArray> list) {
		mList = list;
	}

	public void setSelectedPosition(int position) {
		mSelectedPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list shows as empty.
		return mList == null ? 0 : SearchPosModel.loadedCount(mList);
	}

	@Override
	public PosResultItem getItem(int position) {
		// Example: with pages of 20 and 5 rows, position 23 goes past the first page and leaves 3,
		// which is item 3 of the second page. A position beyond every page returns null.
		for (SearchPosModel.PosResultItemArray page : mList) {
			if (position < page.items.length) {
				return page.items[position];
			}
			position -= page.items.length;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_position, parent, false);
		}
		PosResultItem item = getItem(position);
		((TextView) convertView.findViewById(R.id.pos_name)).setText(item.getPosName());
		((TextView) convertView.findViewById(R.id.pos_company)).setText(item.getCompanyName());
		((TextView) convertView.findViewById(R.id.pos_info)).setText(mContext.getString(R.string.pos_info_format,
				item.getCityName(), item.getSalaryMin(), item.getSalaryMax(),
				mDateFormat.format(new Date(item.getPublishDate()))));
		// Each label is added only when its flag is positive; with only the applied flag set, trim
		// drops the leading space.
		String state = (item.getIsAttention() > 0 ? mContext.getString(R.string.pos_state_collected) : "")
				+ (item.getIsApplyJob() > 0 ? " " + mContext.getString(R.string.pos_state_applied) : "");
		((TextView) convertView.findViewById(R.id.pos_state)).setText(state.trim());
		// Set on every bind because a recycled view keeps the previous row's color.
		convertView.setBackgroundResource(position == mSelectedPosition ? R.color.listfocusedcolor : R.color.background_color);
		return convertView;
	}
}
