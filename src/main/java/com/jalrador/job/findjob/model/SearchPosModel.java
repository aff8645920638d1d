/*
 * Holds job search results and recommendations and turns server replies into them. A new search
 * saves its conditions and asks for the rows from 0. getSearchJobResultNext asks for the rows
 * after those already loaded, using the same conditions, and the appending flag tells the reply
 * handler whether to add the page or start over. Replies update the one search list object in
 * place and reach the listener as model events; attention, ignore and apply replies pass only
 * their result. store saves the recommendations for later models.
 */
package com.jalrador.job.findjob.model;

import android.content.Context;

import com.jalrador.job.engine.RCaaaMessageListener;
import com.jalrador.job.engine.RCaaaOperateJob;
import com.jalrador.job.engine.RCaaaOperateSession;
import com.jalrador.job.engine.impl.RCaaaJobBasicInfoImpl;
import com.jalrador.job.findjob.data.PosResultItem;
import com.jalrador.job.findjob.data.RecommendPosResultItem;
import com.jalrador.job.findjob.data.TwowayLinkedList;
import com.jalrador.job.util.RCaaaType;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 职位搜索和推荐职位的数据 model。搜索结果按页保存，加载更多时追加下一页。
 */
public class SearchPosModel extends AgentModel implements RCaaaMessageListener {
	/**
	 * Rows asked for in each search page and in the recommendation request.
	 */
	public static final int PAGE_ROWS = 20;
	/**
	 * Shared by the models in the process; the first model gets an empty array.
	 */
	private static RecommendPosResultItem[] storedRecommend = new RecommendPosResultItem[0];

	/**
	 * Taken from the session at construction, so a later login needs a new model.
	 */
	public int userid;
	private final RCaaaOperateJob operateJob;
	private final TwowayLinkedList<PosResultItemArray> searchResult = new TwowayLinkedList<PosResultItemArray>();
	private RecommendPosResultItem[] recommendResult = storedRecommend;
	/**
	 * False after a new search and true after a next-page request; it is read when the search
	 * reply arrives.
	 */
	private boolean appending = false;

	// conditions of the last search, used again for the next page
	private String key;
	private int sortFlag, sortOrder, provinceId, cityId, adsFlg, salaryMin, salaryMax, publishDate;
	private int[] industry, function;

	/**
	 * One page of search results.
	 */
	public static class PosResultItemArray {
		public final PosResultItem[] items;

		public PosResultItemArray(PosResultItem[] items) {
			this.items = items;
		}
	}

	public SearchPosModel(Context context) {
		userid = RCaaaOperateSession.getInstance(context).getUserInfo().getUserId();
		operateJob = new RCaaaOperateJob(context);
		operateJob.setOnRCaaaMessageListener(this);
	}

	/**
	 * With feedback true a new search is sent; either way the result as it stands is returned (the
	 * same list, filled in when the reply arrives).
	 */
	public TwowayLinkedList<PosResultItemArray> getSearchJobResult(String key, boolean feedback, int sortFlag, int sortOrder,
			int provinceId, int cityId, int adsFlg, int salaryMin, int salaryMax, int[] industry, int[] function, int publishDate) {
		if (feedback) {
			this.key = key;
			this.sortFlag = sortFlag;
			this.sortOrder = sortOrder;
			this.provinceId = provinceId;
			this.cityId = cityId;
			this.adsFlg = adsFlg;
			this.salaryMin = salaryMin;
			this.salaryMax = salaryMax;
			this.industry = industry;
			this.function = function;
			this.publishDate = publishDate;
			// A new search replaces the list when its reply arrives rather than adding to it.
			appending = false;
			requestPage(0);
		}
		// Always the same list object, so callers holding it see later replies.
		return searchResult;
	}

	/**
	 * Asks for the next page of the last search; false when all results are loaded.
	 */
	public boolean getSearchJobResultNext(boolean feedback, boolean next) {
		// Also true before any search, when both the count and the server total are 0, so nothing
		// is asked for then.
		if (isLoadComplete()) {
			return false;
		}
		appending = true;
		// The start is the number of rows held. With two pages of 20 loaded, rows from 40 are
		// asked for; if the total is 45, the 5-row reply makes 45 and loading is complete.
		requestPage(loadedCount(searchResult));
		return true;
	}

	public boolean isLoadComplete() {
		// Uses the total from the latest successful search reply.
		return loadedCount(searchResult) >= searchResult.totalfromserver;
	}

	/** How many items the pages of the list hold. */
	public static int loadedCount(TwowayLinkedList<PosResultItemArray> list) {
		int count = 0;
		for (PosResultItemArray page : list) {
			count += page.items.length;
		}
		return count;
	}

	private void requestPage(int start) {
		// Every page reuses the conditions saved by the last new search.
		operateJob.requestSearchJob(userid, key, start, PAGE_ROWS, sortFlag, sortOrder, provinceId, cityId, adsFlg,
				salaryMin, salaryMax, industry, function, publishDate);
	}

	public RecommendPosResultItem[] getRecommendJobResult(boolean feedback) {
		if (feedback) {
			operateJob.requestRecommendJob(userid, 0, PAGE_ROWS, 2);
		}
		return recommendResult;
	}

	public void requestAddAttention(RCaaaJobBasicInfoImpl job, boolean feedback) {
		operateJob.requestAddAttention(userid, job);
	}

	public void requestIgnoreJob(RCaaaJobBasicInfoImpl job, boolean feedback) {
		operateJob.requestIgnoreJob(userid, job);
	}

	public void requestApplyResume(long resumeId, RCaaaJobBasicInfoImpl job, boolean feedback) {
		operateJob.requestApplyResume(userid, resumeId, job);
	}

	/**
	 * Keeps the recommendations for the next model made in this process.
	 */
	public void store() {
		// The array is shared, not copied; later replies put a new array in recommendResult
		// instead of changing this one.
		storedRecommend = recommendResult;
	}

	static PosResultItem[] parseList(Object data) {
		JSONArray list = ((JSONObject) data).optJSONArray("list");
		// A missing "list" gives an empty array, so an empty page is still added on a search
		// reply.
		PosResultItem[] items = new PosResultItem[list == null ? 0 : list.length()];
		for (int i = 0; i < items.length; i++) {
			items[i] = new PosResultItem(list.optJSONObject(i));
		}
		return items;
	}

	@Override
	public int onRCaaaMessageEvent(RCAAA_CB_TYPE type, int result, int arg, Object data) {
		boolean success = result == RCaaaType.RCAAA_RETURN_CODE.RCAAA_RETURN_CODE_SUCCESS.getValue();
		switch (type) {
			case RCAAA_CB_JOB_SEARCH:
				if (success) {
					// Without the appending flag, the reply is the first page of a new search and
					// replaces all pages.
					if (!appending) {
						searchResult.clear();
					}
					searchResult.add(new PosResultItemArray(parseList(data)));
					// A reply without "total" sets it to 0, which makes isLoadComplete true.
					searchResult.totalfromserver = ((JSONObject) data).optInt("total");
				}
				// Failures are reported too, with the list unchanged.
				notifyModelListener(AgentModelEvt_Type.SEARCHPOS_UPDATE, result, searchResult);
				break;
			case RCAAA_CB_JOB_RECOMMEND:
				if (success) {
					PosResultItem[] items = parseList(data);
					// A new array each time, so an array handed out earlier or stored keeps its
					// old items.
					recommendResult = new RecommendPosResultItem[items.length];
					for (int i = 0; i < items.length; i++) {
						recommendResult[i] = new RecommendPosResultItem(items[i]);
					}
				}
				notifyModelListener(AgentModelEvt_Type.RECOMMENDPOS_UPDATE, result, recommendResult);
				break;
			case RCAAA_CB_JOB_ADD_ATTENTION:
				// These replies carry only the result; the data is null.
				notifyModelListener(AgentModelEvt_Type.RECOMMENDPOS_ADDATTENTION, result, null);
				break;
			case RCAAA_CB_JOB_IGNORE_JOB:
				notifyModelListener(AgentModelEvt_Type.RECOMMENDPOS_IGNORE, result, null);
				break;
			case RCAAA_CB_JOB_APPLY:
				notifyModelListener(AgentModelEvt_Type.RECOMMENDPOS_APPLY, result, null);
				break;
			default:
				break;
		}
		return 0;
	}
}
