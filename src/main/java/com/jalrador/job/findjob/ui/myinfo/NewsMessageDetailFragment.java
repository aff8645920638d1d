/*
 * Shows the user's push-notice settings as three checkboxes (notices, sound, vibration) and writes
 * them back. onCreate registers a listener on the AllIsModel, and onStart asks it for the
 * settings. When the model fires MESSAGE_NOTE_UPDATE, the listener reads the settings and updata
 * fills the checkboxes, which sets loaded. onStop turns the checkboxes back into a RCaaaUserConfig
 * for the model, but only once loaded is true. Unchecking notices hides the sound and vibration
 * rows and clears both.
 */
package com.jalrador.job.findjob.ui.myinfo;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.jalrador.job.engine.RCaaaOperateSession;
import com.jalrador.job.engine.data.RCaaaUserConfig;
import com.jalrador.job.findjob.model.AgentModel;
import com.jalrador.job.findjob.model.AllIsModel;
import com.jalrador.person.R;

/**
 * 消息推送的详细页面
 */
public class NewsMessageDetailFragment extends Fragment {

	/**
	 * Rows that hold the sound and vibration options; they are visible only while the notice box
	 * is checked.
	 */
	private RelativeLayout voiceView,shakeView;
	private CheckBox isNotice,isVoice,isShake;
	
	/**
	 * One shared instance, handed out by newInstance and cleared in onDestroy.
	 */
	private static NewsMessageDetailFragment newsMessageDetailFragment = null;
	private RCaaaOperateSession session;
	private RCaaaUserConfig config;
	/**
	 * Obtained from AllIsModel.getInstance; it both supplies the settings through the callback and
	 * receives them in saveMessageNote.
	 */
	private AllIsModel allIsModel;
	// true once updata has filled the current checkboxes from the fetched settings
	private boolean loaded;
	
	/**
	 * 监听选中checkbox
	 */
	private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener(){

		@Override
		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
			// Unchecking forces sound and vibration off, so a save never records them on while
			// notices are off. The setChecked calls on isNotice in updata also run this listener
			// whenever they change its state.
			if(isChecked){
				voiceView.setVisibility(View.VISIBLE);
				shakeView.setVisibility(View.VISIBLE);
			}else {
				voiceView.setVisibility(View.GONE);
				shakeView.setVisibility(View.GONE);
				isVoice.setChecked(false);
				isShake.setChecked(false);
			}
		}
		
	};
	
	/**
	 * Returns the same instance until it is destroyed; synchronized so concurrent callers cannot
	 * create two.
	 */
	public static synchronized NewsMessageDetailFragment newInstance() {
		if(newsMessageDetailFragment == null){
			newsMessageDetailFragment = new NewsMessageDetailFragment();
		}
		return newsMessageDetailFragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_myinfo_message_notice_detail, container,false);
		initView(view);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Registered in onCreate, which Android runs before onStart, so the MESSAGE_NOTE_UPDATE
		// answer to the request in updataAll has a receiver.
		allIsModel = AllIsModel.getInstance(getActivity());
		allIsModel.setModelListener(onAgentModelListener);
				
		if(session == null){
			session = RCaaaOperateSession.getInstance(getActivity());
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the static field makes the next newInstance build a new fragment instead of
		// returning this destroyed one.
		newsMessageDetailFragment = null;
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
		// Each start requests the settings again; the checkboxes are filled later, in the model
		// callback.
		updataAll();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Saves the checkbox state when the page stops, once the fetched settings have filled it.
		if(loaded){
			saveMessageNote();
		}
	}
		
	private void initView(View view){
		voiceView = (RelativeLayout)view.findViewById(R.id.relative_message_voice);
		shakeView = (RelativeLayout)view.findViewById(R.id.relative_message_shake);
		isNotice = (CheckBox)view.findViewById(R.id.is_notice);
		isVoice = (CheckBox)view.findViewById(R.id.is_voice);
		isShake = (CheckBox)view.findViewById(R.id.is_shake);
		isNotice.setOnCheckedChangeListener(checkListener);
		// A fresh view starts unfilled, so onStop will not save layout defaults over the stored
		// settings.
		loaded = false;
	}
	
	/**
	 * 跟新数据
	 */
	private void updata() {
		// A flag of 1 means off and any other value means on. For example, message 0, voice 1 and
		// vibration 0 leave notice and shake checked and voice unchecked.
		int isClose = config.getMessageFlag();
		int isVoiceClose = config.getVoiceFlag();
		int isVibration = config.getVibrationFlag();
		// Notices off overrides the other two flags: all boxes are cleared and both rows hidden.
		if(isClose == 1){
			isNotice.setChecked(false);
			isVoice.setChecked(false);
			isShake.setChecked(false);
			voiceView.setVisibility(View.GONE);
			shakeView.setVisibility(View.GONE);
		}else{
			isNotice.setChecked(true);
			if(isVoiceClose==1){
				isVoice.setChecked(false);
			}else{
				isVoice.setChecked(true);
			}
			if(isVibration==1){
				isShake.setChecked(false);
			}else{
				isShake.setChecked(true);
			}
		}
		loaded = true;
	}
	
	/**
	 * 保存数据
	 */
	private void saveMessageNote() {
		int userId =session.getUserInfo().getUserId();
		boolean isNoticeOn = isNotice.isChecked() ;
		boolean isVoiceOn = isVoice.isChecked();
		boolean isShakeOn= isShake.isChecked();
		// This is the inverse of updata: checked becomes 0 and unchecked becomes 1. For example,
		// notice on, voice off and shake on give (userId, 0, 1, 0).
		int messCl = isNoticeOn ? 0 : 1;
		int voiceCl = isVoiceOn ? 0 : 1;
		int vibrationCl = isShakeOn ? 0 : 1;
		config = new RCaaaUserConfig(userId, messCl, voiceCl, vibrationCl);
		allIsModel.setMessageModel(config);
	}
	
	/**
	 * 更新数据
	 */
	private void updataAll(){
		// Only a request; the checkboxes are filled from the reading taken in onAgentModelRefresh.
		config = allIsModel.getMessageModel(true);
	}
	
	private AgentModel.OnAgentModelListener onAgentModelListener = new AgentModel.OnAgentModelListener(){
		@Override
		public int onAgentModelRefresh(AgentModel.AgentModelEvt_Type cbType, int arg1,int arg2, Object arg3) {
			// Other event types are ignored, and the callback returns 0 in every case.
			if(cbType == AgentModel.AgentModelEvt_Type.MESSAGE_NOTE_UPDATE){
				config  = allIsModel.getMessageModel(false);
				updata();
			}
			return 0;
		}};
}
