/*
 * Shows a scrollable list of resume import sources and a footer button, and reports the user's
 * choice to the host activity through onImportResumeListener. onAttach stores the host as the
 * callback. onCreateView then inflates the layout, and initView builds nine row maps with getData
 * and binds them through ImportResumeAdapter. initView also stretches the ListView to its full
 * content height so the enclosing ScrollView does the scrolling. Row clicks are mapped by position
 * to a MYINFO_IMPORT_RESUME value, and the footer button sends MYINFO_IMPORT_RESUME_BUTTON. The
 * row order in getData, the title-row test in the adapter and the switch positions in
 * listviewListener must stay in step.
 */
package com.jalrador.job.findjob.ui.myinfo;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;

import com.jalrador.job.engine.RCaaaOperateSession;
import com.jalrador.job.util.RCaaaLog;
import com.jalrador.job.util.RCaaaType;
import com.jalrador.person.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  创建简历
 */

public class CreateResumeMainFragment extends Fragment {
    private static final String TAG = "@@@CreateResumeMainFragment";

	/**
	 * Keys shared by every row map in getData and by the adapter's from array; each key's index in
	 * that array selects the view id at the same index of the to array.
	 */
	private static final String LISTITEM_ICON = "icon";
	private static final String LISTITEM_NAME = "name";
	private static final String LISTITEM_GOBT = "gobt";
	private static final String LISTITEM_IMPORT = "import";
	

	private ImportResumeAdapter mAdapter;
	private ListView mListView;
	private Button footImport;

	private RCaaaOperateSession session;
	/**
	 * Host activity, set in onAttach; both click handlers call it, so it must be set before any
	 * click arrives.
	 */
	private onImportResumeListener mCallBack;
	/** 简历接口定义 **/
	public interface onImportResumeListener {
        /**
         * 选择导入简历
         *
         * @param myinfoResumeType 导入简历类型
         */
        void onImportResumeSelected(RCaaaType.MYINFO_IMPORT_RESUME myinfoResumeType);
    }

	public CreateResumeMainFragment() {
	}
 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.listview_create_resume,
				container, false);
		initView(rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host activity does not implement
		// onImportResumeListener, so any activity hosting this fragment must implement it.
		mCallBack = (onImportResumeListener) activity;
	}

	private void initView(View rootView) {
		// Fetches the shared session only when this instance has none, so a rebuilt view reuses
		// the one already held.
		if (session == null) {
			session = RCaaaOperateSession.getInstance(getActivity());
		}

		mListView = (ListView) rootView.findViewById(R.id.listview_create_resume_id);
		footImport = (Button)rootView.findViewById(R.id.import_resume_manually_create);

		mListView.setOnItemClickListener(listviewListener);
		footImport.setOnClickListener(importListener);

		// The four keys map in order to the icon, name, arrow and action views of
		// item_import_resume; integer drawable ids and strings are bound to those views by
		// SimpleAdapter.
		mAdapter = new ImportResumeAdapter(getActivity(), getData(),
				R.layout.item_import_resume,
				new String[] {LISTITEM_ICON, LISTITEM_NAME, LISTITEM_GOBT, LISTITEM_IMPORT},
				new int[] {R.id.import_resume_icon, R.id.import_resume_name, R.id.import_resume_gobt,
						R.id.import_resume_action});

		mAdapter.setViewBinder(binder);
		
		mListView.setAdapter(mAdapter);
		// Must come after setAdapter and after mAdapter is assigned, because the height is
		// measured from mAdapter's rows.
		setListViewHeightBasedOnChildren(mListView);

		ScrollView sv = (ScrollView)rootView.findViewById(R.id.import_resume_view_scrollview);
		// Resets the enclosing ScrollView to the top once the list has taken its full height.
		sv.smoothScrollTo(0, 0);

	}

	/**
	 * Builds nine rows. Indices 0 to 6 are the seven site imports, index 7 is a filler entry that
	 * the adapter replaces with a section title, and index 8 is the email import. Every row shares
	 * the same arrow icon and import label.
	 */
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<>();

		//图形1
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(LISTITEM_ICON, R.drawable.job51);
		map.put(LISTITEM_NAME, getResources().getString(R.string.myinfo_resume_import_website_51job));
		map.put(LISTITEM_GOBT, R.drawable.xiaojiantou);
		map.put(LISTITEM_IMPORT, getResources().getString(R.string.myinfo_resume_import));
		list.add(map);

		//图形2
		map = new HashMap<String, Object>();
		map.put(LISTITEM_ICON, R.drawable.zhilian);
		map.put(LISTITEM_NAME, getResources().getString(R.string.myinfo_resume_import_website_zhaopin));
		map.put(LISTITEM_GOBT, R.drawable.xiaojiantou);
		map.put(LISTITEM_IMPORT, getResources().getString(R.string.myinfo_resume_import));
		list.add(map);

		//图形3
		map = new HashMap<String, Object>();
		map.put(LISTITEM_ICON, R.drawable.liepin);
		map.put(LISTITEM_NAME, getResources().getString(R.string.myinfo_resume_import_website_liepin));
		map.put(LISTITEM_GOBT, R.drawable.xiaojiantou);
		map.put(LISTITEM_IMPORT, getResources().getString(R.string.myinfo_resume_import));
		list.add(map);

		//图形4
		map = new HashMap<String, Object>();
		map.put(LISTITEM_ICON, R.drawable.chinahr);
		map.put(LISTITEM_NAME, getResources().getString(R.string.myinfo_resume_import_website_chinahr));
		map.put(LISTITEM_GOBT, R.drawable.xiaojiantou);
		map.put(LISTITEM_IMPORT, getResources().getString(R.string.myinfo_resume_import));
		list.add(map);

		//图形5
		map = new HashMap<String, Object>();
		map.put(LISTITEM_ICON, R.drawable.lagou);
		map.put(LISTITEM_NAME, getResources().getString(R.string.myinfo_resume_import_website_lagou));
		map.put(LISTITEM_GOBT, R.drawable.xiaojiantou);
		map.put(LISTITEM_IMPORT, getResources().getString(R.string.myinfo_resume_import));
		list.add(map);

		//图形6
		map = new HashMap<String, Object>();
		map.put(LISTITEM_ICON, R.drawable.tongcheng);
		map.put(LISTITEM_NAME, getResources().getString(R.string.myinfo_resume_import_website_58tongcheng));
		map.put(LISTITEM_GOBT, R.drawable.xiaojiantou);
		map.put(LISTITEM_IMPORT, getResources().getString(R.string.myinfo_resume_import));
		list.add(map);

		//图形7
		map = new HashMap<String, Object>();
		map.put(LISTITEM_ICON, R.drawable.ganji);
		map.put(LISTITEM_NAME, getResources().getString(R.string.myinfo_resume_import_website_ganji));
		map.put(LISTITEM_GOBT, R.drawable.xiaojiantou);
		map.put(LISTITEM_IMPORT, getResources().getString(R.string.myinfo_resume_import));
		list.add(map);

		//分节标题占位项
		map = new HashMap<String, Object>();
		map.put(LISTITEM_ICON, R.drawable.ganji);
		map.put(LISTITEM_NAME, getResources().getString(R.string.myinfo_resume_import_website_ganji));
		map.put(LISTITEM_GOBT, R.drawable.xiaojiantou);
		map.put(LISTITEM_IMPORT, getResources().getString(R.string.myinfo_resume_import));
		list.add(map);

		//邮箱导入电子简历
		map = new HashMap<String, Object>();
		map.put(LISTITEM_ICON, R.drawable.email);
		map.put(LISTITEM_NAME, getResources().getString(R.string.myinfo_resume_import_resume_from_mail));
		map.put(LISTITEM_GOBT, R.drawable.xiaojiantou);
		map.put(LISTITEM_IMPORT, getResources().getString(R.string.myinfo_resume_import));
		list.add(map);

		return list;
	}
	SimpleAdapter.ViewBinder binder = new SimpleAdapter.ViewBinder() {
		@Override
		public boolean setViewValue(View view, Object data, String textRepresentation) {
			// Returning false leaves every value to SimpleAdapter's default binding.
			return false;
		}
	};
	/**
	 * Swaps in a title layout for one row and defers every other row to SimpleAdapter.
	 */
	private class ImportResumeAdapter extends SimpleAdapter{
		private LayoutInflater mInflater;
		/** 用来存储确认添加数据的list **/
		private List<Map<String, Object>> mData = null;

		public ImportResumeAdapter(Context context,
								   List<? extends Map<String, ?>> data,
								   int resource,
								   String[] from,
								   int[] to)
		{
			super(context, data, resource, from, to);
			// 初始化
			mInflater = LayoutInflater.from(context);
			//保存传入list数据
			mData = (List<Map<String, Object>>) data;
			// 打印屏幕基本信息
			DisplayMetrics dm = getResources().getDisplayMetrics();
			RCaaaLog.i(TAG, "screen density is %d, %f", dm.densityDpi, dm.density);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// With nine rows, 9 - 2 = 7, so only the filler entry becomes the title; adding or
			// removing rows moves this position.
			if (position == mData.size()-2){
				// Title 分节标题
				if (null == convertView) {
					// A non-null convertView is returned as is, without checking which layout it
					// came from.
					convertView = mInflater.inflate(R.layout.item_listview_common_title,null);
				}
				return convertView;
			} else {
				// 其他
				convertView = super.getView(position, convertView, parent);
				return convertView;
			}
		}

	}

	public AdapterView.OnItemClickListener listviewListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long rowid) {
			RCaaaType.MYINFO_IMPORT_RESUME resumeType;
			// Positions follow getData: 0 to 6 are the sites and 8 is email, while position 7, the
			// title row, falls to default.
			switch (position) {
				case 0:
                    // Each case logs a fixed event code before choosing the import type; several
                    // cases share the same code.
                    RCaaaLog.l(TAG,"001001005013");
					resumeType = RCaaaType.MYINFO_IMPORT_RESUME.MYINFO_IMPORT_RESUME_51JOB; // 导入resume 51job
					break;
				case 1:
                    RCaaaLog.l(TAG,"001001005014");
					resumeType = RCaaaType.MYINFO_IMPORT_RESUME.MYINFO_IMPORT_RESUME_ZHAOPIN;
					break;
				case 2:
                    RCaaaLog.l(TAG,"001001005015");
					resumeType = RCaaaType.MYINFO_IMPORT_RESUME.MYINFO_IMPORT_RESUME_LIEPIN;
					break;
				case 3:
                    RCaaaLog.l(TAG,"001001005015");
					resumeType = RCaaaType.MYINFO_IMPORT_RESUME.MYINFO_IMPORT_RESUME_CHIANHR;
					break;
				case 4:
                    RCaaaLog.l(TAG,"001001005015");
					resumeType = RCaaaType.MYINFO_IMPORT_RESUME.MYINFO_IMPORT_RESUME_LAGOU;
					break;
				case 5:
					RCaaaLog.l(TAG,"001001005015");
					resumeType = RCaaaType.MYINFO_IMPORT_RESUME.MYINFO_IMPORT_RESUME_58TONGCHENG;
					break;
				case 6:
					RCaaaLog.l(TAG,"001001005015");
					resumeType = RCaaaType.MYINFO_IMPORT_RESUME.MYINFO_IMPORT_RESUME_GANJI;
					break;
				case 8: //邮箱
					RCaaaLog.l(TAG,"001001005016");
					resumeType = RCaaaType.MYINFO_IMPORT_RESUME.MYINFO_IMPORT_RESUME_FROM_MAIL;
					break;
				default:
					// Returns before the callback, so clicks on the title row or on any unlisted
					// position send nothing to the host.
					resumeType = RCaaaType.MYINFO_IMPORT_RESUME.MYINFO_IMPORT_RESUME_UNKNOWN;
					return;
			}
			mCallBack.onImportResumeSelected(resumeType);
		}
	};
	/** 点击按钮手动创建简历 **/
	private View.OnClickListener importListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
            RCaaaLog.l(TAG,"001001005017");
			// The footer button bypasses the list and reports a manual-creation choice.
			mCallBack.onImportResumeSelected(RCaaaType.MYINFO_IMPORT_RESUME.MYINFO_IMPORT_RESUME_BUTTON);
		}
	};
	/**
	 * Gives the ListView the full height of all its rows so that, inside the ScrollView, every row
	 * is laid out at once instead of the list scrolling by itself. A null listView is skipped.
	 */
	private void setListViewHeightBasedOnChildren(ListView listView) {
		// 根据所有子项计算ListView高度
		if (listView != null) {
			int totalHeight = 0;
			for (int i = 0; i < mAdapter.getCount(); i++) { // getCount()返回数据项的数目
				View listItem = mAdapter.getView(i, null, listView);
				// Measuring with 0, 0 passes an unspecified width and height, so each row reports
				// its natural size.
				listItem.measure(0, 0); // 计算子项View 的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// Adds one divider between each pair of rows: with nine rows this is the summed row
			// heights plus eight divider heights.
			params.height = totalHeight + (listView.getDividerHeight() * (mAdapter.getCount() - 1));
			listView.setLayoutParams(params);
		}
	}
}
