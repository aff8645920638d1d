/*
 * Model of the list of applied and collected jobs. A new model starts from the list saved by the
 * last store call and asks the server when feedback is true. When the reply comes it refills the
 * same list object in place, then tells its listener with APPLYPOS_UPDATE.
 */
package com.jalrador.job.findjob.model;

import android.content.Context;

import com.jalrador.job.engine.RCaaaMessageListener;
import com.jalrador.job.engine.RCaaaOperateJob;
import com.jalrador.job.engine.RCaaaOperateSession;
import com.jalrador.job.findjob.data.PositionMngListItem;
import com.jalrador.job.util.RCaaaType;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 职位管理 model：申请过和收藏的职位
 */
public class PosMngModel extends AgentModel implements RCaaaMessageListener {
	/**
	 * Shared between the models in the process; only store writes it.
	 */
	private static List<PositionMngListItem> storedList = new ArrayList<PositionMngListItem>();

	/**
	 * Taken at construction, so this model does not see a later login.
	 */
	private final int userid;
	private final RCaaaOperateJob operateJob;
	/**
	 * A copy, so changes here do not touch the stored list until store runs.
	 */
	private final List<PositionMngListItem> applyList = new ArrayList<PositionMngListItem>(storedList);

	public PosMngModel(Context context) {
		userid = RCaaaOperateSession.getInstance(context).getUserInfo().getUserId();
		operateJob = new RCaaaOperateJob(context);
		operateJob.setOnRCaaaMessageListener(this);
	}

	/**
	 * With feedback true the list is asked for again; the list returned is filled in when the reply
	 * arrives.
	 */
	public List<PositionMngListItem> getApplyJobResult(boolean feedback) {
		if (feedback) {
			operateJob.requestGetApplyAndAttendJobList(userid, 0, 0);
		}
		return applyList;
	}

	public void store() {
		storedList = new ArrayList<PositionMngListItem>(applyList);
	}

	@Override
	public int onRCaaaMessageEvent(RCAAA_CB_TYPE type, int result, int arg, Object data) {
		if (type == RCAAA_CB_TYPE.RCAAA_CB_JOB_GET_APPLY_ATTEND_LIST) {
			if (result == RCaaaType.RCAAA_RETURN_CODE.RCAAA_RETURN_CODE_SUCCESS.getValue()) {
				JSONArray list = ((JSONObject) data).optJSONArray("list");
				// Cleared only on success; a failed reply leaves the old rows and is still
				// reported with its result.
				applyList.clear();
				// A missing "list" key leaves the list empty.
				for (int i = 0; list != null && i < list.length(); i++) {
					applyList.add(new PositionMngListItem(list.optJSONObject(i)));
				}
			}
			notifyModelListener(AgentModelEvt_Type.APPLYPOS_UPDATE, result, applyList);
		}
		return 0;
	}
}
