/*
 * Exercises the engine's request classes end to end. Each request reports back through a listener
 * callback whose reply array holds the return code at index 1 and the payload at index 2. A single
 * Events listener collects the callbacks of every job request here, and a test clears its got list
 * before asking again for a callback type it already holds. The tests cover job search with its
 * filters, sort orders and paging, attention, ignore and apply with the resulting list,
 * descriptions, complaints, contacts and sharing links, session logins, names and config, and how
 * server and network errors reach the listener.
 */
package com.jalrador.job.engine;

import static com.jalrador.job.engine.RCaaaMessageListener.RCAAA_CB_TYPE.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.jalrador.job.AppTestBase;
import com.jalrador.job.engine.data.RCaaaAPPInfo;
import com.jalrador.job.engine.data.RCaaaJobContacts;
import com.jalrador.job.engine.data.RCaaaResumeDetailInfo;
import com.jalrador.job.engine.data.RCaaaUser;
import com.jalrador.job.engine.data.RCaaaUserConfig;
import com.jalrador.job.engine.impl.RCaaaJobBasicInfoImpl;
import com.jalrador.job.util.RCaaaType;
import com.jalrador.job.util.RCaaaUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * The engine's jobs through the real classes against the job-server stand-in.
 */
public class EngineTest extends AppTestBase {
	/**
	 * The success code as an int, compared with index 1 of each reply.
	 */
	private static final int SUCCESS = RCaaaType.RCAAA_RETURN_CODE.RCAAA_RETURN_CODE_SUCCESS.getValue();

	/**
	 * Collects every callback of the job requests in this test; last(type) reads the newest
	 * callback of a type.
	 */
	private final Events events = new Events();

	/**
	 * Makes a fresh request object for each call, each wired to the same listener, so all replies
	 * land in events.
	 */
	private RCaaaOperateJob job() {
		RCaaaOperateJob job = new RCaaaOperateJob(app);
		job.setOnRCaaaMessageListener(events);
		return job;
	}

	/**
	 * Reads the ids of the payload's list array in server order; optLong yields 0 for a row that
	 * has no id.
	 */
	private static long[] ids(Object data) {
		JSONArray list = ((JSONObject) data).optJSONArray("list");
		long[] ids = new long[list.length()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = list.optJSONObject(i).optLong("id");
		}
		return ids;
	}

	/**
	 * Runs the long form of requestSearchJob with the 0 after city held fixed. It clears earlier
	 * callbacks first so the await returns this search's reply, then asserts success and returns
	 * the ids in order.
	 */
	private long[] search(int uid, String key, int start, int rows, int sortFlag, int sortOrder, int province, int city,
			int salaryMin, int salaryMax, int[] industry, int[] function, int date) {
		events.got.clear();
		job().requestSearchJob(uid, key, start, rows, sortFlag, sortOrder, province, city, 0, salaryMin, salaryMax,
				industry, function, date);
		Object[] reply = await(events, RCAAA_CB_JOB_SEARCH);
		assertEquals(SUCCESS, reply[1]);
		return ids(reply[2]);
	}

	@Test
	public void searchFormsFiltersSortAndPaging() {
		// short form: keyword and province/city
		job().requestSearchJob(0, "java", 0, 20, 1, 1, 0, 0);
		// The short form matches five java rows, and all five fit in the 20 rows asked for, so
		// total equals the list length.
		Object[] reply = await(events, RCAAA_CB_JOB_SEARCH);
		assertEquals(5, ((JSONObject) reply[2]).optInt("total"));
		assertArrayEquals(new long[] {1001, 1002, 1011, 1003, 1012}, ids(reply[2]));
		// A null keyword with province 2 and city 20100 leaves three rows.
		assertArrayEquals(new long[] {1002, 1009, 1023}, search(0, null, 0, 20, 0, 0, 2, 20100, 0, 0, null, null, 0));
		// heat, descending and ascending
		assertArrayEquals(new long[] {1002, 1023, 1022, 1009, 1008}, search(0, "", 0, 20, 3, 1, 2, 0, 0, 0, null, null, 0));
		assertArrayEquals(new long[] {1008, 1009, 1022, 1023, 1002}, search(0, "", 0, 20, 3, 0, 2, 0, 0, 0, null, null, 0));
		// long form: industries, salary overlap, publish date, date order, then paging
		assertArrayEquals(new long[] {1001, 1003, 1004}, search(0, "", 0, 20, 2, 1, 0, 0, 5000, 20000, new int[] {1, 2}, null, 5));
		// Start 1 with rows 2 skips the first of the three rows above, 1001, and returns 1003 and
		// 1004, so start counts rows, not pages.
		assertArrayEquals(new long[] {1003, 1004}, search(0, "", 1, 2, 2, 1, 0, 0, 5000, 20000, new int[] {1, 2}, null, 5));
		// A salary floor of 50001 with the 99999999 ceiling keeps only 1012.
		assertArrayEquals(new long[] {1012}, search(0, "", 0, 20, 1, 1, 0, 0, 50001, 99999999, null, null, 0));
		// Function 5 alone keeps one row.
		assertArrayEquals(new long[] {1021}, search(0, "", 0, 20, 1, 1, 0, 0, 0, 0, null, new int[] {5}, 0));
		assertArrayEquals(new long[] {1001, 1008}, search(0, "", 0, 20, 1, 1, 0, 0, 0, 0, null, null, 1));
	}

	@Test
	public void attentionIgnoreApplyAndTheirList() throws Exception {
		// login and importResume come from AppTestBase. Applying with résumé id 0 before any
		// import is answered with the no-résumé code.
		RCaaaUser user = login("13800138001", RCaaaType.RCAAA_USER_TYPE.RCAAA_USER_TYPE_PERSONAL);
		RCaaaJobBasicInfoImpl java = new RCaaaJobBasicInfoImpl(1001, "Java开发工程师", 1, "云帆科技");
		RCaaaJobBasicInfoImpl sales = new RCaaaJobBasicInfoImpl(1006, "销售代表", 7, "优选零售");
		job().requestApplyResume(user.getUserId(), 0, sales);
		assertEquals(RCaaaType.RCAAA_RETURN_CODE.RCAAA_RETURN_CODE_NO_RESUME.getValue(), await(events, RCAAA_CB_JOB_APPLY)[1]);
		long resumeId = importResume();
		assertTrue(resumeId > 0);
		// importResume also fills the static resumeDetailInfo, which is read here to check the
		// imported name.
		assertEquals("张三", RCaaaResumeDetailInfo.resumeDetailInfo.getName());

		job().requestAddAttention(user.getUserId(), java);
		assertEquals(SUCCESS, await(events, RCAAA_CB_JOB_ADD_ATTENTION)[1]);
		// Cleared before each repeated apply so the await sees the new reply rather than the one
		// already collected.
		events.got.clear();
		job().requestApplyResume(user.getUserId(), resumeId, sales);
		assertEquals(SUCCESS, await(events, RCAAA_CB_JOB_APPLY)[1]);
		events.got.clear();
		job().requestApplyResume(user.getUserId(), resumeId, sales);
		// A second apply of the same résumé to 1006 is refused with the already-applied code.
		assertEquals(RCaaaType.RCAAA_RETURN_CODE.RCAAA_RETURN_CODE_ALREADY_APPLIED.getValue(), await(events, RCAAA_CB_JOB_APPLY)[1]);
		// Both trailing arguments are 0. The list shows the applied 1006 ahead of the attended
		// 1001.
		job().requestGetApplyAndAttendJobList(user.getUserId(), 0, 0);
		assertArrayEquals(new long[] {1006, 1001}, ids(await(events, RCAAA_CB_JOB_GET_APPLY_ATTEND_LIST)[2]));
		// The search runs as this user, so the 1001 row carries isAttention 1, read back from the
		// last search reply.
		assertArrayEquals(new long[] {1001}, search(user.getUserId(), "Java开发", 0, 20, 1, 1, 0, 0, 0, 0, null, null, 0));
		assertEquals(1, ((JSONObject) events.last(RCAAA_CB_JOB_SEARCH)[2]).optJSONArray("list").optJSONObject(0).optInt("isAttention"));

		// recommendations follow the résumé (industry 1 or function 1) less the ignored ones
		job().requestRecommendJob(user.getUserId(), 0, 20, 2);
		// With the résumé imported, eight positions are recommended. Ignoring 1001 brings the
		// total to seven.
		assertEquals(8, ((JSONObject) await(events, RCAAA_CB_JOB_RECOMMEND)[2]).optInt("total"));
		job().requestIgnoreJob(user.getUserId(), java);
		assertEquals(SUCCESS, await(events, RCAAA_CB_JOB_IGNORE_JOB)[1]);
		events.got.clear();
		job().requestRecommendJob(user.getUserId(), 0, 20, 2);
		assertEquals(7, ((JSONObject) await(events, RCAAA_CB_JOB_RECOMMEND)[2]).optInt("total"));
		events.got.clear();
		job().requestGetApplyAndAttendJobList(user.getUserId(), 0, 0);
		// Ignoring 1001 also drops it from the applied and attended list, leaving only 1006.
		assertArrayEquals(new long[] {1006}, ids(await(events, RCAAA_CB_JOB_GET_APPLY_ATTEND_LIST)[2]));
	}

	@Test
	public void descriptionComplaintContactsAndSharing() throws Exception {
		// The name and company are passed empty, so the name checked below comes from the server's
		// description, not from the fields sent.
		job().requestGetJobDesc(0, new RCaaaJobBasicInfoImpl(1002, "", 2, ""));
		JSONObject desc = (JSONObject) await(events, RCAAA_CB_JOB_DESCRIPTION)[2];
		assertEquals("高级Java工程师", desc.getString("name"));
		assertTrue(desc.getString("description").length() > 0);

		// User 7 files a complaint on 1002. The id in the reply is then used to fetch the
		// complaint back and check its reason and position.
		job().requestAddPositionComplain(7, 1002, 3, "虚假职位");
		long complaintId = ((JSONObject) await(events, RCAAA_CB_JOB_SET_POSITION_COMPLAIN)[2]).getLong("id");
		job().requestGetPositionComplain(7, complaintId);
		JSONObject complaint = (JSONObject) await(events, RCAAA_CB_JOB_GET_POSITION_COMPLAIN)[2];
		assertEquals("虚假职位", complaint.getString("reason"));
		assertEquals(1002, complaint.getLong("positionId"));

		job().requestGetPositionConstacts(7, 1001, 1);
		assertEquals(2, ((JSONObject) await(events, RCAAA_CB_COMPANY_GET_POSITION_CONTACTS)[2]).getJSONArray("list").length());

		// Sets contact uid 42 for position 1001, then reads the list back and expects 42 in the
		// first row.
		job().requestSetIMConstacts(7, new RCaaaJobContacts(1001, 42, "刘敏"));
		assertEquals(SUCCESS, await(events, RCAAA_CB_JOB_SET_IM_CONTACTS)[1]);
		job().requestGetIMConstacts(7, 1001);
		JSONArray contacts = ((JSONObject) await(events, RCAAA_CB_JOB_GET_IM_CONTACTS)[2]).getJSONArray("list");
		assertEquals(42, contacts.getJSONObject(0).getInt("contactUid"));

		// The returned link is fetched over HTTP, and its UTF-8 page must contain the position's
		// name.
		job().requestGetSharingHTMLLink(7, 1, 1001);
		String url = ((JSONObject) await(events, RCAAA_CB_JOB_SHARING_HTML_LINK)[2]).getString("url");
		assertTrue(new String(RCaaaUtils.httpGet(url), "UTF-8").contains("Java开发工程师"));
	}

	@Test
	public void sessionLoginsNameInfoAndConfig() {
		// Session callbacks go to a separate listener, added to the shared session instead of set
		// on a request object.
		Events sessionEvents = new Events();
		session().addRCaaaSessionListener(sessionEvents);
		session().requestVerificationCode("13800138002", RCaaaType.RCAAA_USER_TYPE.RCAAA_USER_TYPE_COMPANY);
		await(sessionEvents, RCAAA_CB_REQUEST_VERIFY_CODE);
		// A wrong code fails the login with the verify-code error, whose text comes from the
		// return-code enum, and the session's user id stays 0.
		session().requestLoginWithRegister("13800138002", "000000x", RCaaaType.RCAAA_USER_TYPE.RCAAA_USER_TYPE_COMPANY);
		Object[] wrong = await(sessionEvents, RCAAA_CB_USER_LOGIN);
		assertEquals(RCaaaType.RCAAA_RETURN_CODE.RCAAA_RETURN_CODE_VERIFY_CODE_ERROR.getValue(), wrong[1]);
		assertEquals("验证码错误", RCaaaType.RCAAA_RETURN_CODE.valueOf((Integer) wrong[1]).getErrorString());
		assertEquals(0, session().getUserInfo().getUserId());

		RCaaaUser recruiter = login("13800138002", RCaaaType.RCAAA_USER_TYPE.RCAAA_USER_TYPE_COMPANY);
		assertEquals(2, recruiter.getUserType());
		RCaaaOperateUserInfo userInfo = new RCaaaOperateUserInfo(app);
		userInfo.setOnRCaaaMessageListener(events);
		userInfo.requestSetUserName(recruiter.getUserId(), "王经理");
		assertEquals(SUCCESS, await(events, RCAAA_CB_USER_SET_NAME)[1]);
		// The new name is read from the session only after the refresh callback has arrived.
		userInfo.requestRefreshUserInfo();
		await(events, RCAAA_CB_USER_GET_INFO);
		assertEquals("王经理", session().getUserInfo().getUserName());

		// Of the three flags, only the middle one is 1, and the get-config reply returns it as the
		// voice flag.
		userInfo.requestSetUserConfig(new RCaaaUserConfig(recruiter.getUserId(), 0, 1, 0));
		await(events, RCAAA_CB_USER_SET_CONFIG);
		userInfo.requestGetUserConfig(recruiter.getUserId());
		assertEquals(1, ((RCaaaUserConfig) await(events, RCAAA_CB_USER_GET_CONFIG)[2]).getVoiceFlag());

		RCaaaOperateConfig config = new RCaaaOperateConfig(app);
		config.setOnRCaaaMessageListener(events);
		config.requestGetAPPInfo(recruiter.getUserId());
		RCaaaAPPInfo info = (RCaaaAPPInfo) await(events, RCAAA_CB_SYSTEM_GET_APP_INFO)[2];
		assertEquals("2", info.getVersionNo());
		assertTrue(RCaaaUtils.httpGet(info.getConfigUrl()).length > 0);

		// Closing the session resets its user id to 0. An open-id login then yields a different
		// user and stores the open id under thirdpartyId in the Storage_Profile preferences.
		session().sessionClose();
		assertEquals(0, session().getUserInfo().getUserId());
		sessionEvents.got.clear();
		session().requestLoginWithOpenId("wx-open-1", 1, RCaaaType.RCAAA_USER_TYPE.RCAAA_USER_TYPE_PERSONAL);
		assertEquals(SUCCESS, await(sessionEvents, RCAAA_CB_USER_LOGIN)[1]);
		assertNotEquals(recruiter.getUserId(), session().getUserInfo().getUserId());
		assertEquals("wx-open-1", app.getSharedPreferences("Storage_Profile", 0).getString("thirdpartyId", null));
	}

	@Test
	public void errorsReachTheListener() {
		// Position 9999 is unknown to the server, and its reply code maps to the not-found
		// message.
		job().requestGetJobDesc(0, new RCaaaJobBasicInfoImpl(9999, "", 1, ""));
		Object[] unknown = await(events, RCAAA_CB_JOB_DESCRIPTION);
		assertEquals("职位不存在", RCaaaType.RCAAA_RETURN_CODE.valueOf((Integer) unknown[1]).getErrorString());

		// Once the server stops, the search still reaches the listener through its callback, now
		// carrying the network-error code.
		server.stop();
		events.got.clear();
		job().requestSearchJob(0, "java", 0, 20, 1, 1, 0, 0);
		assertEquals(RCaaaType.RCAAA_RETURN_CODE.RCAAA_RETURN_CODE_NETWORK_ERROR.getValue(), await(events, RCAAA_CB_JOB_SEARCH)[1]);
	}
}
