/*
 * Logs in to a job site or mail account chosen by the host and fetches that account's resume list.
 * newInstance stores the site in the arguments. On a tap, login checks the inputs, builds a GET
 * URL on the session's server from the site value and the URL-encoded account and password, then
 * runs the request on a new thread. The parsed list is posted back to the main thread. There,
 * onLoginResult re-enables the button, remembers the account in a static field that close clears,
 * and hands the list to the host, which must implement onResumeListLoadedListener.
 */
package com.jalrador.job.findjob.ui.myinfo;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jalrador.job.engine.RCaaaOperateSession;
import com.jalrador.job.engine.data.RCaaaResumeItem;
import com.jalrador.job.util.RCaaaLog;
import com.jalrador.job.util.RCaaaType;
import com.jalrador.job.util.RCaaaUtils;
import com.jalrador.person.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 登录招聘网站或邮箱账号，取回该账号下的简历列表，交给宿主Activity
 */
public class ImportResumeByWebFragment extends Fragment {
	private static final String TAG = "@@@ImportResumeByWebFragment";
	private static final String ARG_SITE = "site";

	/** 上次登录的账号，下次打开时填入 */
	private static String sLastAccount;

	private EditText mAccount;
	private EditText mPassword;
	private Button mLogin;
	private RCaaaType.RCAAA_COMPANY_LIST mSite;
	private onResumeListLoadedListener mCallBack;
	/**
	 * Bound to the main looper so the worker thread can post its result to the UI thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/** 宿主实现：简历列表取回后调用 **/
	public interface onResumeListLoadedListener {
		void onResumeListLoaded(List<RCaaaResumeItem> resumeList);
	}

	public static ImportResumeByWebFragment newInstance(RCaaaType.RCAAA_COMPANY_LIST site) {
		ImportResumeByWebFragment fragment = new ImportResumeByWebFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_SITE, site);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * 注销时调用：清掉上一个用户的账号
	 */
	public static void close() {
		RCaaaLog.d(TAG, "==close==");
		sLastAccount = null;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement the listener; any other activity throws
		// ClassCastException on attach.
		mCallBack = (onResumeListLoadedListener) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so that a request finishing after detach does not call into the old activity.
		mCallBack = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		RCaaaLog.d(TAG, "==onCreateView==");
		mSite = (RCaaaType.RCAAA_COMPANY_LIST) getArguments().getSerializable(ARG_SITE);
		View rootView = inflater.inflate(R.layout.fragment_import_resume_by_web, container, false);
		mAccount = (EditText) rootView.findViewById(R.id.import_web_account);
		mPassword = (EditText) rootView.findViewById(R.id.import_web_password);
		mLogin = (Button) rootView.findViewById(R.id.import_web_login);
		// Pre-fills only the account; the password field always starts empty.
		if (sLastAccount != null) {
			mAccount.setText(sLastAccount);
		}
		mLogin.setOnClickListener(mLoginListener);
		return rootView;
	}

	private View.OnClickListener mLoginListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			login();
		}
	};

	/**
	 * 在后台线程请求简历列表，结果回到UI线程处理
	 */
	private void login() {
		RCaaaLog.d(TAG, "==login==");
		// The account is trimmed but the password is used exactly as typed. Both must be non-empty
		// before any request is made.
		final String account = mAccount.getText().toString().trim();
		String password = mPassword.getText().toString();
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
			RCaaaUtils.showCommonToast(R.string.import_web_empty, Toast.LENGTH_SHORT, false);
			return;
		}
		RCaaaOperateSession session = RCaaaOperateSession.getInstance(getActivity());
		final String url;
		try {
			// resume_site_url takes server address, port, site value, account and password in that
			// order. URL encoding turns a space in the account into + and an @ into %40, for
			// example "a b@x" becomes "a+b%40x".
			url = String.format(getString(R.string.resume_site_url), session.getIPAddress(), session.getPort(),
					mSite.getValue(), URLEncoder.encode(account, "UTF-8"), URLEncoder.encode(password, "UTF-8"));
		} catch (Exception e) {
			RCaaaLog.e(TAG, "login url error: %s", e);
			return;
		}
		// Stays disabled until onLoginResult, so a second tap cannot start a parallel request.
		mLogin.setEnabled(false);
		RCaaaUtils.startProgressDialog(getActivity(), 0);
		new Thread() {
			@Override
			public void run() {
				// The network call and the parsing both run off the UI thread. parseResumeList
				// turns a null body or bad JSON into null.
				final List<RCaaaResumeItem> list = parseResumeList(RCaaaUtils.httpGet(url));
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						onLoginResult(account, list);
					}
				});
			}
		}.start();
	}

	private void onLoginResult(String account, List<RCaaaResumeItem> list) {
		RCaaaUtils.stopProgressDialog();
		if (mLogin != null) {
			mLogin.setEnabled(true);
		}
		// null stands for any failure: no body or unparsable data. An empty array counts as
		// success with zero resumes and still reaches the host.
		if (list == null) {
			RCaaaUtils.showCommonToast(R.string.import_web_login_failed, Toast.LENGTH_SHORT, false);
			return;
		}
		RCaaaLog.i(TAG, "site %d gives %d resumes", mSite.getValue(), list.size());
		// Saved only after a successful fetch, so a failed login keeps the previously remembered
		// account.
		sLastAccount = account;
		// 页面已关闭时只保存结果
		if (mCallBack != null && isAdded()) {
			mCallBack.onResumeListLoaded(list);
		}
	}

	/**
	 * JSON数组 [{"name","language","linkUrl"}] 转为列表；出错时为null
	 */
	private static List<RCaaaResumeItem> parseResumeList(byte[] body) {
		if (body == null) {
			return null;
		}
		try {
			JSONArray array = new JSONArray(new String(body, StandardCharsets.UTF_8));
			List<RCaaaResumeItem> list = new ArrayList<RCaaaResumeItem>();
			for (int i = 0; i < array.length(); i++) {
				// optString gives an empty string for a missing key, so an element without linkUrl
				// still becomes an item. An element that is not an object makes getJSONObject
				// throw, and the whole result becomes null.
				JSONObject obj = array.getJSONObject(i);
				list.add(new RCaaaResumeItem(obj.optString("name"), obj.optString("language"),
						obj.optString("linkUrl")));
			}
			return list;
		} catch (Exception e) {
			RCaaaLog.e(TAG, "parseResumeList error: %s", e);
			return null;
		}
	}
}
