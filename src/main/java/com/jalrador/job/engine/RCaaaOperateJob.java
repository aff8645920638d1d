/*
 * Builds parameter maps for job commands (search, recommendation, description, attention, ignore,
 * apply, complaints, contacts and share links) and passes each map to
 * RCaaaMessageUtil.requestMessage together with one shared delegate. Replies and connection errors
 * reach that delegate, which gives them and the handler to RCaaaMessageUtil. The handler then
 * forwards each Message to the listener, turning msg.what into a callback type. The handler is
 * bound at construction to the constructing thread's looper, or to the main looper if that thread
 * has none, so callbacks run on that thread. Set a listener before replies arrive, because
 * messages handled while it is null are dropped.
 */
package com.jalrador.job.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iwindnet.client.ISkyMsgDelegateEx;
import com.iwindnet.message.SkyMessage;
import com.jalrador.job.engine.data.RCaaaJobBasicInfo;
import com.jalrador.job.engine.data.RCaaaJobContacts;
import com.jalrador.job.engine.data.RCaaaPositionComplain;
import com.jalrador.job.engine.impl.RCaaaJobApply;
import com.jalrador.job.engine.impl.RCaaaJobBasicInfoImpl;
import com.jalrador.job.util.RCaaaType;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RCaaaOperateJob {
       private final static String TAG = "@@@RCaaaOperateJob";
	/**
	 * Stays null only when neither looper is available, and it is still passed to RCaaaMessageUtil
	 * in that case.
	 */
	private EventHandler handler;
	private Context context;
	private RCaaaMessageListener messageListener;

	private class EventHandler extends Handler {
		private RCaaaOperateJob jobObjet;
		public EventHandler(RCaaaOperateJob jobObjet, Looper looper) {
			super(looper);
			this.jobObjet = jobObjet;
		}

		// Forwards handler messages to the registered listener
		@Override
		public void handleMessage(Message msg) {
		    // The listener field is read on every message, so replacing the listener redirects all
		    // later replies without rebuilding the handler.
		    if (messageListener != null) {
		        // Only msg.what is converted, through RCAAA_CB_TYPE.valueOf; arg1, arg2 and obj
		        // reach the listener unchanged.
		        messageListener.onRCaaaMessageEvent(RCaaaMessageListener.RCAAA_CB_TYPE.valueOf(msg.what), msg.arg1, msg.arg2, msg.obj);
		    }
		}
	}

	public RCaaaOperateJob(Context context) {
	    Looper looper;
       // Looper.myLooper returns null on a thread without a looper, such as a plain worker thread,
       // and the main looper is used instead.
       if ((looper = Looper.myLooper()) != null) {
           handler = new EventHandler(this, looper);
       } else if ((looper = Looper.getMainLooper()) != null) {
           handler = new EventHandler(this, looper);
       } else {
           // Reached only if Looper.getMainLooper also returns null.
           handler = null;
       }
	    this.context = context;
	    // Replies that arrive before setOnRCaaaMessageListener is called find no listener and are
	    // discarded by handleMessage.
	    this.messageListener = null;
	}

	public void setOnRCaaaMessageListener(RCaaaMessageListener listener) {
	    this.messageListener = listener;
	}

	/**
	 * Each argument is stored under its own name. The returned code only reports how the send
	 * went, and the search result comes back later through skyMessageDelegate.
	 */
	public RCaaaType.RCAAA_RETURN_CODE requestSearchJob(int uid, String key, int start, int rows, int sortFlag, int sortOrder, int provinceId, int cityId) {
	    HashMap<String, Object> hashMap = new HashMap<String, Object> ();
	    hashMap.put("uid", uid);
	    hashMap.put("key", key);
	    hashMap.put("start", start);
	    hashMap.put("rows", rows);
	    hashMap.put("sortFlag", sortFlag);
	    hashMap.put("sortOrder", sortOrder);
	    hashMap.put("provinceId", provinceId);
	    hashMap.put("cityId", cityId);

	    return RCaaaMessageUtil.requestMessage(context, RCaaaType.RCAAA_COMMAND_ID.RCAAA_COMMAND_JOB_SEARCH, hashMap, skyMessageDelegate);
	}

	/**
	 * Uses the same search command as the shorter overload and adds filters. adsFlg is sent under
	 * "searchField", the salary bounds under "salaryMin"/"salaryMax" and publishdate under
	 * "publishDateRange".
	 */
	public RCaaaType.RCAAA_RETURN_CODE requestSearchJob(int uid, String key, int start, int rows, int sortFlag, int sortOrder, int provinceId, int cityId, int adsFlg, int lowSalary, int highSalary, int[] industry, int[] function, int publishdate) {
        HashMap<String, Object> hashMap = new HashMap<String, Object> ();
        hashMap.put("uid", uid);
        hashMap.put("key", key);
        hashMap.put("start", start);
        hashMap.put("rows", rows);
        hashMap.put("sortFlag", sortFlag);
        hashMap.put("sortOrder", sortOrder);
        hashMap.put("provinceId", provinceId);
        hashMap.put("cityId", cityId);
        hashMap.put("searchField", adsFlg);
        hashMap.put("salaryMin", lowSalary);
        hashMap.put("salaryMax", highSalary);
        // A null array becomes an empty JSON array, so "industryIds" and "functionIds" are always
        // present. For example, industry {3, 7} gives [3,7] and null gives [].
        JSONArray jsonArray = new JSONArray();
        if (industry != null) {
            for (int i = 0; i < industry.length; i ++) {
                jsonArray.put(industry[i]);
            }
        }
        hashMap.put("industryIds", jsonArray);
        jsonArray = new JSONArray();
        if (function != null) {
            for (int i = 0; i < function.length; i ++) {
                jsonArray.put(function[i]);
            }
        }
        hashMap.put("functionIds", jsonArray);
        hashMap.put("publishDateRange", publishdate);

        return RCaaaMessageUtil.requestMessage(context, RCaaaType.RCAAA_COMMAND_ID.RCAAA_COMMAND_JOB_SEARCH, hashMap, skyMessageDelegate);
	}

	public RCaaaType.RCAAA_RETURN_CODE requestRecommendJob(int uid, int start, int rows, int sortFlag) {
        HashMap<String, Object> hashMap = new HashMap<String, Object> ();
        hashMap.put("uid", uid);
        hashMap.put("start", start);
        hashMap.put("rows", rows);
        hashMap.put("sortFlag", sortFlag);
        return RCaaaMessageUtil.requestMessage(context, RCaaaType.RCAAA_COMMAND_ID.RCAAA_COMMAND_JOB_RECOMMEND, hashMap, skyMessageDelegate);
    }

	/**
	 * Only the position id and company id of jobInfo are sent, wrapped in a JSONObject under
	 * "jsonObj". jobInfo must not be null.
	 */
	public RCaaaType.RCAAA_RETURN_CODE requestGetJobDesc(int uid, RCaaaJobBasicInfo jobInfo) {
	    HashMap<String, Object> hashMap = new HashMap<String, Object> ();
	    hashMap.put("uid", uid);
	    JSONObject obj = new JSONObject();
	    try {
	        obj.put("id", jobInfo.getPositionId());
	        obj.put("companyId", jobInfo.getCompanyId());
	    } catch (JSONException e) {
	        e.printStackTrace();
	    }
	    hashMap.put("jsonObj", obj);
        return RCaaaMessageUtil.requestMessage(context, RCaaaType.RCAAA_COMMAND_ID.RCAAA_COMMAND_JOB_DESCRIPTION, hashMap, skyMessageDelegate);
    }

	public RCaaaType.RCAAA_RETURN_CODE requestAddAttention(int uid, RCaaaJobBasicInfo jobInfo) {
	    HashMap<String, Object> hashMap = new HashMap<String, Object> ();
        hashMap.put("uid", uid);
        // Puts the whole jobInfo object under "jsonObj", unlike requestGetJobDesc, which copies
        // just two fields.
        hashMap.put("jsonObj", jobInfo);
        return RCaaaMessageUtil.requestMessage(context, RCaaaType.RCAAA_COMMAND_ID.RCAAA_COMMAND_JOB_ADD_ATTENTION, hashMap, skyMessageDelegate);
    }

	public RCaaaType.RCAAA_RETURN_CODE requestIgnoreJob(int uid, RCaaaJobBasicInfo jobInfo) {
        HashMap<String, Object> hashMap = new HashMap<String, Object> ();
        hashMap.put("uid", uid);
        hashMap.put("jsonObj", jobInfo);
        return RCaaaMessageUtil.requestMessage(context, RCaaaType.RCAAA_COMMAND_ID.RCAAA_COMMAND_JOB_IGNORE_JOB, hashMap, skyMessageDelegate);
    }

	public RCaaaType.RCAAA_RETURN_CODE requestGetApplyAndAttendJobList(int uid, int start, int rows) {
	    HashMap<String, Object> hashMap = new HashMap<String, Object> ();
        hashMap.put("uid", uid);
        hashMap.put("start", start);
        hashMap.put("rows", rows);
        return RCaaaMessageUtil.requestMessage(context, RCaaaType.RCAAA_COMMAND_ID.RCAAA_COMMAND_JOB_GET_APPLY_ATTEND_LIST, hashMap, skyMessageDelegate);
    }

	public RCaaaType.RCAAA_RETURN_CODE requestApplyResume(int uid, long resumeid, RCaaaJobBasicInfo jobInfo) {
	    HashMap<String, Object> hashMap = new HashMap<String, Object> ();
        hashMap.put("uid", uid);
        // jobInfo must really be an RCaaaJobBasicInfoImpl. Any other implementation throws
        // ClassCastException here, before a request is sent.
        RCaaaJobApply jobApply = new RCaaaJobApply((RCaaaJobBasicInfoImpl)jobInfo);
        jobApply.setResumeId(resumeid);
        hashMap.put("jsonObj", jobApply);
        return RCaaaMessageUtil.requestMessage(context, RCaaaType.RCAAA_COMMAND_ID.RCAAA_COMMAND_JOB_APPLY, hashMap, skyMessageDelegate);
    }

	public RCaaaType.RCAAA_RETURN_CODE requestAddPositionComplain(int uid, long positionId, long templateId, String reason) {
        HashMap<String, Object> hashMap = new HashMap<String, Object> ();
        hashMap.put("uid", uid);
        // uid goes both into the map and into the complaint. The fourth argument is fixed at 0,
        // and the timestamp is the current wall-clock time in milliseconds.
        RCaaaPositionComplain objPC = new RCaaaPositionComplain(positionId, uid, templateId, 0, reason, System.currentTimeMillis());
        hashMap.put("jsonObj", objPC);
        return RCaaaMessageUtil.requestMessage(context, RCaaaType.RCAAA_COMMAND_ID.RCAAA_COMMAND_JOB_SET_POSITION_COMPLAIN, hashMap, skyMessageDelegate);
    }

	public RCaaaType.RCAAA_RETURN_CODE requestGetPositionComplain(int uid, long id) {
        HashMap<String, Object> hashMap = new HashMap<String, Object> ();
        hashMap.put("uid", uid);
        hashMap.put("id", id);
        return RCaaaMessageUtil.requestMessage(context, RCaaaType.RCAAA_COMMAND_ID.RCAAA_COMMAND_JOB_GET_POSITION_COMPLAIN, hashMap, skyMessageDelegate);
    }

	public RCaaaType.RCAAA_RETURN_CODE requestGetPositionConstacts(int uid, long positionId, long companyId) {
	    HashMap<String, Object> hashMap = new HashMap<String, Object> ();
        hashMap.put("uid", uid);

        JSONObject obj = new JSONObject();
        try {
            // The contact flag is always 1, and companyId is sent under the key "eid" rather than
            // "companyId".
            obj.put("contact", 1);
            obj.put("positionId", positionId);
            obj.put("eid", companyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        hashMap.put("jsonObj", obj);
        return RCaaaMessageUtil.requestMessage(context, RCaaaType.RCAAA_COMMAND_ID.RCAAA_COMMAND_COMPANY_GET_POSITION_CONTACTS, hashMap, skyMessageDelegate);
    }

	public RCaaaType.RCAAA_RETURN_CODE requestSetIMConstacts(int uid, RCaaaJobContacts jobContacts) {
	    HashMap<String, Object> hashMap = new HashMap<String, Object> ();
        hashMap.put("uid", uid);
        hashMap.put("jsonObj", jobContacts);

        return RCaaaMessageUtil.requestMessage(context, RCaaaType.RCAAA_COMMAND_ID.RCAAA_COMMAND_JOB_SET_IM_CONTACTS, hashMap, skyMessageDelegate);
    }

	public RCaaaType.RCAAA_RETURN_CODE requestGetIMConstacts(int uid, long pid) {
	    HashMap<String, Object> hashMap = new HashMap<String, Object> ();
        hashMap.put("uid", uid);

        JSONObject obj = new JSONObject();
        try {
            // The map holds only uid and a JSONObject with the single key "pid".
            obj.put("pid", pid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        hashMap.put("jsonObj", obj);

        return RCaaaMessageUtil.requestMessage(context, RCaaaType.RCAAA_COMMAND_ID.RCAAA_COMMAND_JOB_GET_IM_CONTACTS, hashMap, skyMessageDelegate);
    }

	public RCaaaType.RCAAA_RETURN_CODE requestGetSharingHTMLLink(int uid, long companyId, long id) {
        HashMap<String, Object> hashMap = new HashMap<String, Object> ();
        hashMap.put("uid", uid);

        JSONObject obj = new JSONObject();
        try {
            // Same id/companyId pair as requestGetJobDesc, but sent under the share-link command.
            obj.put("companyId", companyId);
            obj.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        hashMap.put("jsonObj", obj);

        return RCaaaMessageUtil.requestMessage(context, RCaaaType.RCAAA_COMMAND_ID.RCAAA_COMMAND_JOB_SHARING_HTML_LINK, hashMap, skyMessageDelegate);
    }

	/**
	 * Every request method passes this one delegate, so replies are not told apart here;
	 * RCaaaMessageUtil routes them. The handler field is read when a callback runs, not when this
	 * initializer runs, so callbacks use the handler that the constructor assigned later.
	 */
	private ISkyMsgDelegateEx skyMessageDelegate = new ISkyMsgDelegateEx() {
        @Override
        public void onSkyMessageReceive(SkyMessage message) {
            // The reply is handed over with the handler so that the listener is called on the
            // handler's looper thread rather than the delivering thread.
            RCaaaMessageUtil.receiveMessage(message, handler);
        }

        @Override
        public void onSkyError(int connectionId, int errorType) {
            // Errors pass through the same handler, so the listener receives them on the same
            // thread as normal replies.
            RCaaaMessageUtil.skyError(handler, connectionId, errorType);
        }
    };
}
