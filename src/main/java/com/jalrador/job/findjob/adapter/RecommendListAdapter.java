/*
 * Shows recommended jobs with the base row layout plus collect and apply buttons. The items are
 * wrapped as a single page so the base class draws the text. The original array is kept so the
 * clicked recommendation can be handed to the host in a Message.
 */
package com.jalrador.job.findjob.adapter;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.jalrador.job.common.ui.FragmentCallbackHandler;
import com.jalrador.job.findjob.data.PosResultItem;
import com.jalrador.job.findjob.data.RecommendPosResultItem;
import com.jalrador.job.findjob.data.TwowayLinkedList;
import com.jalrador.job.findjob.model.SearchPosModel;
import com.jalrador.person.R;

/**
 * 推荐职位列表。每行的收藏/取消收藏（325/324）和申请（326）按钮把该推荐职位发给宿主页面。
 */
public class RecommendListAdapter extends PosResultListAdapter {
	private final RecommendPosResultItem[] mItems;

	public RecommendListAdapter(Context context, ListView listView, RecommendPosResultItem[] items) {
		super(context, listView, onePage(items));
		// Null becomes an empty array, so getView's lookup never sees null.
		mItems = items == null ? new RecommendPosResultItem[0] : items;
	}

	private static TwowayLinkedList<SearchPosModel.PosResultItemArray> onePage(RecommendPosResultItem[] items) {
		TwowayLinkedList<SearchPosModel.PosResultItemArray> list = new TwowayLinkedList<SearchPosModel.PosResultItemArray>();
		PosResultItem[] page = new PosResultItem[items == null ? 0 : items.length];
		for (int i = 0; i < page.length; i++) {
			// Each page entry is the same PosResultItem as in mItems, so a row position points to
			// the same job in both.
			page[i] = items[i].getItem();
		}
		list.add(new SearchPosModel.PosResultItemArray(page));
		return list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// Row positions index mItems directly, because there is only one page.
		final RecommendPosResultItem item = mItems[position];
		view.findViewById(R.id.pos_actions).setVisibility(View.VISIBLE);
		Button collect = (Button) view.findViewById(R.id.pos_collect_butt);
		collect.setText(item.getItem().getIsAttention() > 0 ? R.string.collect_cancel1 : R.string.collect);
		collect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The collected flag is read when the button is pressed, the same flag that chose
				// the label.
				post(item.getItem().getIsAttention() > 0 ? 324 : 325, item);
			}
		});
		Button apply = (Button) view.findViewById(R.id.pos_apply_butt);
		// Apply shows only while the job has not been applied for.
		apply.setVisibility(item.getItem().getIsApplyJob() == 0 ? View.VISIBLE : View.GONE);
		apply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				post(326, item);
			}
		});
		return view;
	}

	/**
	 * The adapter's context must implement FragmentCallbackHandler, or the cast throws
	 * ClassCastException on the first click.
	 */
	private void post(int what, RecommendPosResultItem item) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = item;
		((FragmentCallbackHandler) mContext).postCallbackMessage(msg);
	}
}
