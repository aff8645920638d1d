/*
 * Lets the user pick one resume from a list supplied by the host activity and import it from an
 * outside site. onAttach casts the activity to onGetResumeListListener, which supplies the site
 * constant and the resume list. initView copies that list into selectList and binds it to an
 * adapter whose isSelected map tracks the checked row. The import button starts a thread that
 * downloads the resume page through RCaaaOperateFetchResume to a file and passes it to
 * RCaaaOperateResume. A failed download comes back through EventHandler; import results come
 * through operateListener, which reports success or failure to the host with showNotify.
 */
package com.jalrador.job.findjob.ui.myinfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrador.job.engine.RCaaaMessageListener;
import com.jalrador.job.engine.RCaaaOperateFetchResume;
import com.jalrador.job.engine.RCaaaOperateResume;
import com.jalrador.job.engine.RCaaaOperateSession;
import com.jalrador.job.engine.data.RCaaaResumeItem;
import com.jalrador.job.util.RCaaaLog;
import com.jalrador.job.util.RCaaaType;
import com.jalrador.job.util.RCaaaUtils;
import com.jalrador.person.R;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectResumeToImport extends Fragment {
	
	protected static final String TAG = "@@SelectResumeToImport";
	
	private TextView whichWeb;
	private FloatListView myResume;
	private Button importBt;
	/**
	 * The host activity, set in onAttach; it supplies the site and the list and receives the
	 * selection and the result calls.
	 */
	private onGetResumeListListener mycallback;
	private static SelectResumeToImport selectResumeToImport = null;
	private ListResumeBaseAdapter listResumeBaseAdapter;

	/**
	 * Read from the host in onCreate; it chooses the log code, the header icon and text, and the
	 * site value sent with the import.
	 */
	private RCaaaType.RCAAA_COMPANY_LIST webFlag;
	/**
	 * Created in onCreateView; the download thread posts failures to it so they are shown on its
	 * looper.
	 */
	private EventHandler handler;
	private ProgressDialog progressDialog;
	/**
	 * Message what-code for a failed download, handled in EventHandler.
	 */
	private static final int downloadResumeError = -1;
	/**
	 * Copy of the host's list that backs the adapter; its indexes match adapter positions and
	 * isSelected keys.
	 */
	private List<RCaaaResumeItem> selectList ;
	private List<RCaaaResumeItem> items;
	private RCaaaOperateResume operateResume;
	/**
	 * Assigned by requestDownResume on the download thread, and stopped with unInit once a result
	 * or failure is reported.
	 */
	private RCaaaOperateFetchResume fetchResume;
	private RCaaaOperateSession session;

	private View.OnClickListener resumeListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// The name view's tag holds its row position, set in getView. Tapping a name opens
			// that resume through the host instead of selecting it.
			int position = (Integer) v.getTag();
			RCaaaResumeItem tempitem =selectList.get(position);
			mycallback.setSelectedResume(tempitem);
			mycallback.showResumeByWeb();
		}
		
	};
	
	private AdapterView.OnItemClickListener resumeListView = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			ViewHolder holder = (ViewHolder) view.getTag();
			// Every key is cleared, then only the tapped row's new state is stored, so at most one
			// row is selected. For example, if row 1 is selected and row 2 is tapped, only key 2
			// stays true; tapping a selected row leaves none.
			holder.myResumeCheck.toggle();
			for (int i = 0; i < selectList.size(); i++) {
				listResumeBaseAdapter.isSelected.put(i, false);
			}
			listResumeBaseAdapter.notifyDataSetChanged();
			listResumeBaseAdapter.isSelected.put(position,
					holder.myResumeCheck.isChecked());
		}
	};
	
	private View.OnClickListener importListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// Walks every row and acts on each one whose isSelected entry is true.
			for (int i = 0; i < selectList.size(); i++) {
				if (listResumeBaseAdapter.isSelected.get(i)) {
					ViewHolder holder = (ViewHolder) myResume.getChildAt(i).getTag();
					
					// A download starts only when the session's resume id is 0; otherwise only the
					// log line below runs.
					if(session.getUserInfo().getResumeId() == 0){
						progressDialog= ProgressDialog.show(getActivity(), null, "正在导入简历...", false, true);
						//根据采集的网站填写以下信息
						switch(webFlag){
							case COMPANY_COMPANY_51JOB:
								RCaaaLog.l(TAG, "001001005019");
								break;
							case COMPANY_COMPANY_ZHILIAN:
								RCaaaLog.l(TAG, "001001005021");
								break;
							case COMPANY_COMPANY_LIEPIN:
								break;
							default:
								break;
						}
						//开启线程，下载简历
						final int itemIndex = i;
						new Thread(){
							public void run() {
								//请求第三方下载的地址
								RCaaaResumeItem tempitem =selectList.get(itemIndex);
								String resumeUrl = tempitem.getLinkUrl();
								// The network fetch and the file write run on this thread, off the
								// UI thread.
								String resumeFile = requestDownResume(resumeUrl);
								
								//下载简历失败
								if(resumeFile == null){
									// Only failure is posted from here; the result of a started
									// import arrives later through operateListener.
									Message msg = Message.obtain(handler, downloadResumeError);
									handler.sendMessage(msg);
								}
								//下载简历成功
								else{
									// The user id, the site's numeric value and the saved file
									// path go to the import; its outcome comes back as
									// RCAAA_CB_RESUME_UPLOAD.
									operateResume.requestResumeImport(session.getUserInfo().getUserId(), webFlag.getValue(), resumeFile);
								}
							};
						}.start();
					}
					RCaaaLog.i(TAG, "======the selected is=======%s,\n,the resume Id is  %s",holder.myResumeName.getText(),session.getUserInfo().getResumeId());
				}
			}
		}};
		
	public static synchronized SelectResumeToImport newInstance() {
		if(selectResumeToImport == null){
			selectResumeToImport = new SelectResumeToImport();
		}
		return selectResumeToImport;
	}
	
	/**
	 * 第三方简历导入的回调监听
	 */
	private RCaaaMessageListener operateListener = new RCaaaMessageListener(){
		@Override
		public int onRCaaaMessageEvent(RCaaaMessageListener.RCAAA_CB_TYPE cbType, int resultCode,int nFlag, Object param) {
			// Every callback first closes the progress dialog opened by the import button.
			if(progressDialog!=null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			
			switch (cbType) {
				case RCAAA_CB_RESUME_UPLOAD:{//上传返回
					// A successful upload chains to requestGetPersonInfo, which answers as
					// RCAAA_CB_RESUME_GET_PERSON_INFO. A failure notifies the host and shows the
					// error text for resultCode.
					if(resultCode == RCaaaType.RCAAA_RETURN_CODE.RCAAA_RETURN_CODE_SUCCESS.getValue()){
						int userId = session.getUserInfo().getUserId();
						operateResume.requestGetPersonInfo( userId);
					}else{
						noteFailed();
						
						RCaaaUtils.showCommonToast( RCaaaType.RCAAA_RETURN_CODE.valueOf(resultCode).getErrorString(), Toast.LENGTH_SHORT ,false);
					}
				}break;
					
				case RCAAA_CB_RESUME_GET_PERSON_INFO:{//获取简历信息
					// Success is reported to the host only after the person info arrives.
					if(resultCode == RCaaaType.RCAAA_RETURN_CODE.RCAAA_RETURN_CODE_SUCCESS.getValue()){
						RCaaaLog.i(TAG, "resume id now is  %s",session.getUserInfo().getResumeId());
						noteSuccess();
						//停掉下载网页线程
						fetchResume.unInit();
					}else{
						noteFailed();
						
						RCaaaUtils.showCommonToast( RCaaaType.RCAAA_RETURN_CODE.valueOf(resultCode).getErrorString(), Toast.LENGTH_SHORT ,false);
					}
				}break;
				default:
					break;
			}
			return 0;
		}
	};
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Looper looper;
		// Uses the calling thread's looper if it has one, then the main looper; if neither exists
		// the handler stays null.
		if ((looper = Looper.myLooper()) != null) {
			handler = new EventHandler(looper);
		} else if ((looper = Looper.getMainLooper()) != null) {
			handler = new EventHandler(looper);
		} else {
			handler = null;
		}
		
		View view = inflater.inflate(R.layout.select_import_resume, container, false);
		// Created before initView, because getListData fills it and the adapter is built on it.
		selectList = new ArrayList<RCaaaResumeItem>();
		initView(view);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement onGetResumeListListener; otherwise this cast throws
		// ClassCastException.
		mycallback = (onGetResumeListListener) activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Depends on mycallback, which onAttach sets before onCreate runs.
		webFlag = mycallback.getWebFlag();
		
		if(operateResume == null){
			operateResume = new RCaaaOperateResume( getActivity());
		}
		
		if(session == null){
			session = RCaaaOperateSession.getInstance(getActivity());
		}
		// The listener is attached on every onCreate and removed again in onDestroy.
		operateResume.setOnRCaaaMessageListener(operateListener);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(operateResume != null){
			// Detaching stops results that arrive after destruction from reaching this fragment's
			// listener.
			operateResume.setOnRCaaaMessageListener(null);
		}
		selectResumeToImport = null;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	private void initView(View view){
		whichWeb = (TextView) view.findViewById(R.id.which_web);
		myResume = (FloatListView) view.findViewById(R.id.resume_list);
		importBt = (Button)view.findViewById(R.id.import_resume);
		importBt.setOnClickListener(importListener);
		
		// The list must be filled before the adapter is built, because the adapter's constructor
		// sizes isSelected from it.
		getListData() ;
		if (selectList != null) {
			listResumeBaseAdapter = new ListResumeBaseAdapter(getActivity(), selectList);
			myResume.setAdapter(listResumeBaseAdapter);
			myResume.setSelector(R.color.listfocusedcolor);
			myResume.setOnItemClickListener(resumeListView);
		}
		// The header depends on webFlag, which is already set because onCreate runs before
		// onCreateView.
		updataImage();
			
	}
	
	/**
	 * 获取数据
	 */
	private void getListData() {
		// If the host returns null, selectList stays empty and the list shows no rows.
		items = mycallback.getResumeList();
		if(items!=null){
			selectList.clear();
			int count = items.size();
			for(int index=0;index<count;index++){
				RCaaaLog.i(TAG, "resume %s %s",items.get(index).getLanguage(),items.get(index).getName());
				selectList.add(items.get(index));
			}
		}
	}
	/**
	 * 根据不同的渠道显示不同的icon
	 */
	private void updataImage() {
		Drawable drawable = null;
		
		// Each handled site sets its label and an icon above the text; any other constant leaves
		// the header as the layout defines it.
		switch (webFlag) {
			case COMPANY_COMPANY_51JOB: 
				drawable = getActivity().getResources().getDrawable(R.drawable.job51_big);
				whichWeb.setText(getResources().getString(R.string.myinfo_resume_import_website_51job));
				whichWeb.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
				break;
			case COMPANY_COMPANY_ZHILIAN: 
				drawable = getActivity().getResources().getDrawable(R.drawable.zhilian_big);
				whichWeb.setText(getResources().getString(R.string.myinfo_resume_import_website_zhaopin));
				whichWeb.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
				break;
			case COMPANY_COMPANY_LIEPIN: 
				drawable = getActivity().getResources().getDrawable(R.drawable.liepin_big);
				whichWeb.setText(getResources().getString(R.string.myinfo_resume_import_website_liepin));
				whichWeb.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
				break;
			case COMPANY_COMPANY_CHINAHR: 
				drawable = getResources().getDrawable(R.drawable.chinahr_big);
				whichWeb.setText(R.string.myinfo_resume_import_website_chinahr);
				whichWeb.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
				break;
			case COMPANY_COMPANY_LAGOU: 
				drawable = getResources().getDrawable(R.drawable.lagou_big);
				whichWeb.setText(R.string.myinfo_resume_import_website_lagou);
				whichWeb.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
				break;
			case COMPANY_COMPANY_58TONGCHENG: 
				drawable = getResources().getDrawable(R.drawable.tongcheng_big);
				whichWeb.setText(R.string.myinfo_resume_import_website_58tongcheng);
				whichWeb.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
				break;
			case COMPANY_COMPANY_GANJI: 
				drawable = getResources().getDrawable(R.drawable.ganji_big);
				whichWeb.setText(R.string.myinfo_resume_import_website_ganji);
				whichWeb.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
				break;
			case COMPANY_COMPANY_MAIL:
				drawable = getResources().getDrawable(R.drawable.email);
				whichWeb.setText(R.string.myinfo_resume_import_resume_from_mail);
				whichWeb.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
				break;
				default:break;
		}
	}
	
	/**
	 * 获取简历网页并且保存在files
	 * @param resumeUrl
	 * @return
	 */
	@SuppressLint("UseValueOf")
	public String requestDownResume( String resumeUrl){
		
		int ret = 0;
		//保存简历的html代码
		String fileName = null;
		// The buffer holds 200*1024 = 204800 bytes; pageLen starts at that size and is passed with
		// it to getResumeHtml.
		byte[] pageBuf = new byte[200*1024];
		Integer pageLen = new Integer(pageBuf.length);
		// Kept in the field so the result callbacks and noteFailed can call unInit on it.
		fetchResume = RCaaaOperateFetchResume.getInstance();
		//请求下载简历
		ret = fetchResume.getResumeHtml(resumeUrl, pageBuf, pageLen);
		//下载成功
		if(ret == 0){ 
			
			try {
				//写入文件
				fileName = String.format("%s/resume%d.html",RCaaaUtils.RCAAA_CONTEXT.getFilesDir().getPath(), System.currentTimeMillis());
				FileOutputStream outStream = new FileOutputStream(fileName);
				try {
					outStream.write(pageBuf, 0, pageLen.intValue());
				} finally {
					// The finally block closes the stream even when write throws.
					outStream.close();
				}
			} catch (Exception e) {
				//异常
				e.printStackTrace();	
				// Any exception while writing gives null, which the caller treats as a failed
				// download.
				fileName = null;
			}
			
			RCaaaLog.i(TAG, "requestDownloadResume, ret is %d, file is %s",ret,fileName);
		}
	
		// Null is returned when getResumeHtml fails or the page cannot be written.
		return fileName;
	
	}
	
	/**
	 * 下载或导入简历成功
	 */
	private void noteSuccess() {
		// Passes 0 to the host for success; noteFailed passes 1 and also stops the fetch instance.
		mycallback.showNotify(0);
	}
	
	/**
	 * 下载或导入简历失败
	 */
	private void noteFailed() {
		mycallback.showNotify(1);
		//停掉下载网页线程
		fetchResume.unInit();
	}
	
	/**
	 * 自定义adapter
	 *
	 */
	@SuppressLint("UseSparseArrays")
	private class ListResumeBaseAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		private Context mcontext;
		/**
		 * Maps each row position to its checked state. The constructor starts every position at
		 * false, and getView restores checkboxes from it.
		 */
		private Map<Integer, Boolean> isSelected;
		private List<RCaaaResumeItem> Adapterlist;

		public ListResumeBaseAdapter(Context context,List<RCaaaResumeItem> adapterlist) {
			this.mcontext = context;
			this.Adapterlist = adapterlist;
			inflater = LayoutInflater.from(mcontext);
			isSelected = new HashMap<Integer, Boolean>();
			for (int i = 0; i < Adapterlist.size(); i++) {
				isSelected.put(i, false);
			}
		}

		@Override
		public int getCount() {
			return Adapterlist.size();
		}

		@Override
		public Object getItem(int position) {
			return Adapterlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewholder = null;
			// A recycled row reuses the holder stored in its tag; a new row is inflated and tagged
			// once.
			if (convertView == null) {
				viewholder = new ViewHolder();
				convertView = inflater.inflate(R.layout.resume_list, parent,false);
				viewholder.myResumeName = (TextView) convertView.findViewById(R.id.myresume_name);
				viewholder.myResumeCheck = (CheckBox) convertView.findViewById(R.id.myresume_select);
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}
			viewholder.myResumeName.setText(Adapterlist.get(position).getName() + "(" + Adapterlist.get(position).getLanguage() + ")");
			// The checkbox is set from isSelected rather than kept from the recycled view, so
			// reused rows show the right state.
			viewholder.myResumeCheck.setChecked(isSelected.get(position));
			viewholder.myResumeName.setOnClickListener(resumeListener);
			// Tag read back by resumeListener to find the tapped item.
			viewholder.myResumeName.setTag(position);
			return convertView;
		}
	}
	
	/**
	 * Stored in each row view's tag and read back by the item-click and import handlers.
	 */
	class ViewHolder {
		TextView myResumeName;
		CheckBox myResumeCheck;
	}
	
	/**
	 * Implemented by the host activity, which supplies the data and receives the selection and the
	 * result.
	 */
	public interface onGetResumeListListener {
		public RCaaaType.RCAAA_COMPANY_LIST getWebFlag();
		public List<RCaaaResumeItem> getResumeList();
		public void showResumeByWeb();
		public void setSelectedResume(RCaaaResumeItem e);
		public void showNotify(int nFlag);
	}
	
	private class EventHandler extends Handler {
		public EventHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Dismisses the import dialog and shows the download failure toast; the host is
				// not notified on this path.
				case downloadResumeError: {
					if(progressDialog!=null && progressDialog.isShowing()){
						progressDialog.dismiss();
					}
					
					RCaaaUtils.showCommonToast(R.string.download_resume_failed,Toast.LENGTH_SHORT,false);
					
				}
				break;
			default:
				break;
			}
		}
	}
}
