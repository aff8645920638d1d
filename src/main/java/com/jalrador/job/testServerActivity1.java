/*
 * Lets a tester view and change the server address and port that the session uses. The fields
 * start with the session's current values. The OK button checks the input, saves it to the session
 * and finishes with RESULT_OK.
 */
package com.jalrador.job;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.jalrador.job.common.ui.BaseActivity;
import com.jalrador.job.engine.RCaaaOperateSession;
import com.jalrador.job.util.RCaaaUtils;
import com.jalrador.person.R;

/**
 * 测试用：设置服务器地址和端口
 */
public class testServerActivity1 extends BaseActivity {
	private EditText mIpEdit;
	private EditText mPortEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_server);
		final RCaaaOperateSession session = RCaaaOperateSession.getInstance(this);
		mIpEdit = (EditText) findViewById(R.id.test_server_ip_edit);
		mPortEdit = (EditText) findViewById(R.id.test_server_port_edit);
		mIpEdit.setText(session.getIPAddress());
		mPortEdit.setText(String.valueOf(session.getPort()));
		findViewById(R.id.test_server_ok_butt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String ip = mIpEdit.getText().toString().trim();
				String port = mPortEdit.getText().toString().trim();
				// The check accepts any non-empty IP text and one to five digits for the port,
				// such as "8080", so Integer.parseInt below cannot overflow.
				if (ip.isEmpty() || !port.matches("\\d{1,5}")) {
					RCaaaUtils.showCommonToast(R.string.server_address_invalid, Toast.LENGTH_SHORT, false);
					return;
				}
				session.setIPAddress(ip, Integer.parseInt(port));
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
