/*
 * Recruiter main screen. It refreshes the welcome line from the session user each time it resumes.
 * Its setup button opens the setup screen with type "recruit". Because backType is set to
 * BACK_TYPE_MAIN, BaseActivity turns the back key into an exit confirmation.
 */
package com.jalrador.job;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalrador.job.common.ui.BaseActivity;
import com.jalrador.job.engine.RCaaaOperateSession;
import com.jalrador.job.engine.data.RCaaaUser;
import com.jalrador.job.recruit.ui.setup.SetupMainActivity;
import com.jalrador.job.util.RCaaaLog;
import com.jalrador.person.R;

/**
 * 企业版主界面：欢迎语和设置入口，返回键询问是否退出
 */
public class MainMenuActivity extends BaseActivity {
	private static final String TAG = "@@@MainMenuActivity";

	private TextView mWelcome;
	private Button mSetup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBackType(BACK_TYPE_MAIN);
		setTagStr(TAG);
		setContentView(R.layout.activity_main_menu);
		setTitle(R.string.main_menu_title);
		mWelcome = (TextView) findViewById(R.id.main_menu_welcome);
		mSetup = (Button) findViewById(R.id.main_menu_setup);
		mSetup.setOnClickListener(mSetupListener);
	}

	@Override
	protected void onResume() {
		// Reading the user here rather than in onCreate means a name changed on another screen
		// shows on return.
		RCaaaLog.d(TAG, "==onResume==");
		super.onResume();
		// 用户名为空时显示手机号
		RCaaaUser user = RCaaaOperateSession.getInstance(this).getUserInfo();
		// Example: an empty user name with phone 138xxxx shows the phone number in the welcome
		// text.
		String name = TextUtils.isEmpty(user.getUserName()) ? user.getPhone() : user.getUserName();
		mWelcome.setText(getString(R.string.main_menu_welcome, name));
	}

	private View.OnClickListener mSetupListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The setup screen receives "recruit" under the key "type", the same extra name for
			// either side.
			Intent intent = new Intent(MainMenuActivity.this, SetupMainActivity.class);
			intent.putExtra("type", "recruit");
			startActivity(intent);
		}
	};
}
