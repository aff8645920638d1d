/*
 * Shows one job position in two steps. onCreate fills the name and company from the PosResultItem
 * in the intent, asks RCaaaOperateJob for the full description and opens a progress dialog. The
 * reply arrives in onRCaaaMessageEvent, which closes the dialog. On failure it shows a toast; on
 * success it rewrites name and company and fills city, salary range, address and both descriptions
 * from the returned JSON. onDestroy unsets the listener on the operation object.
 */
package com.jalrador.job.findjob.ui;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrador.job.common.ui.BaseActivity;
import com.jalrador.job.engine.RCaaaMessageListener;
import com.jalrador.job.engine.RCaaaOperateJob;
import com.jalrador.job.engine.RCaaaOperateSession;
import com.jalrador.job.engine.impl.RCaaaJobBasicInfoImpl;
import com.jalrador.job.findjob.data.PosResultItem;
import com.jalrador.job.findjob.data.PositionItemDetail;
import com.jalrador.job.util.RCaaaLog;
import com.jalrador.job.util.RCaaaType;
import com.jalrador.job.util.RCaaaUtils;
import com.jalrador.person.R;

import org.json.JSONObject;

/**
 * 职位详情：显示 "positionresultitem" 所指职位在服务器上的描述
 */
public class ShowPositemDetailActivity extends BaseActivity implements RCaaaMessageListener {
	private static final String TAG = "ShowPositemDetailActivity";
	private RCaaaOperateJob mRCaaaOperateJob;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_position_detail);
		PosResultItem item = (PosResultItem) getIntent().getSerializableExtra("positionresultitem");
		((TextView) findViewById(R.id.detail_name)).setText(item.getPosName());
		((TextView) findViewById(R.id.detail_company)).setText(item.getCompanyName());
		mRCaaaOperateJob = new RCaaaOperateJob(this);
		mRCaaaOperateJob.setOnRCaaaMessageListener(this);
		mRCaaaOperateJob.requestGetJobDesc(RCaaaOperateSession.getInstance(this).getUserInfo().getUserId(),
				new RCaaaJobBasicInfoImpl(item.getPositionId(), item.getPosName(), item.getCompanyId(), item.getCompanyName()));
		// Opened after the request is sent; only a job-description callback closes it.
		RCaaaUtils.startProgressDialog(this, 0);
	}

	@Override
	protected void onDestroy() {
		mRCaaaOperateJob.setOnRCaaaMessageListener(null);
		super.onDestroy();
	}

	@Override
	public int onRCaaaMessageEvent(RCAAA_CB_TYPE type, int result, int arg, Object data) {
		// Callbacks of other types are ignored and leave the progress dialog showing.
		if (type != RCAAA_CB_TYPE.RCAAA_CB_JOB_DESCRIPTION) {
			return 0;
		}
		RCaaaUtils.stopProgressDialog();
		// Any result other than success is turned back into a return code to get its error text.
		// The fields keep the values taken from the intent item.
		if (result != RCaaaType.RCAAA_RETURN_CODE.RCAAA_RETURN_CODE_SUCCESS.getValue()) {
			RCaaaUtils.showCommonToast(RCaaaType.RCAAA_RETURN_CODE.valueOf(result).getErrorString(), Toast.LENGTH_SHORT, false);
			return 0;
		}
		// On success, data is cast to the position's JSONObject. A reply carrying any other type
		// would throw ClassCastException here.
		PositionItemDetail detail = new PositionItemDetail((JSONObject) data);
		RCaaaLog.d(TAG, "==detail== %d", detail.getPositionId());
		((TextView) findViewById(R.id.detail_name)).setText(detail.getPosName());
		((TextView) findViewById(R.id.detail_company)).setText(detail.getCompanyName());
		((TextView) findViewById(R.id.detail_info)).setText(getString(R.string.detail_info_format, detail.getCityName(),
				detail.getSalaryMin(), detail.getSalaryMax(), detail.getAddress()));
		((TextView) findViewById(R.id.detail_description)).setText(detail.getDescription());
		((TextView) findViewById(R.id.detail_company_desc)).setText(detail.getCompanyDesc());
		return 0;
	}
}
