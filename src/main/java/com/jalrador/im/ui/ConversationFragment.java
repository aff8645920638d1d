/*
 * Inflates the conversation layout and returns it unattached, because the fragment manager adds
 * the returned view to the container itself; the fragment has no other behaviour.
 */
package com.jalrador.im.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrador.person.R;

/**
 * 消息 tab：会话列表。此版本没有即时通讯会话，显示空列表提示。
 */
public class ConversationFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_conversation, container, false);
	}
}
