/*
 * Inflates the service-list layout and fetches the RCaaaOperateSession instance when its view is
 * built; newInstance keeps one static instance for reuse.
 */
package com.jalrador.job.findjob.ui.myinfo;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrador.job.engine.RCaaaOperateSession;
import com.jalrador.person.R;

/**
 * 显示服务列表的Fragment
 */
public class ServiceListFragment extends Fragment{
	
	private RCaaaOperateSession session;
	
	private static ServiceListFragment serviceListFragment = null;
	
	public static synchronized ServiceListFragment newInstance() {
		if(serviceListFragment == null){
			serviceListFragment = new ServiceListFragment();
		}
		return serviceListFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_service_list, container,false);
		initView(view);
		return view;
	}
	
	private void initView(View view) {
		// The session is fetched once per fragment instance, on the first view creation, and is
		// kept on later ones.
		if(session == null){
			session = RCaaaOperateSession.getInstance(getActivity());
		}
	}
}
