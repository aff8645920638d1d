/*
 * Hosts the user's resume in one of two modes, picked from the intent flags. Show mode displays
 * the cached resume detail, or requests it from the server when there is none. Create mode starts
 * with CreateResumeMainFragment in the container, and the import flow runs through the three
 * listener interfaces. Choosing a site shows ImportResumeByWebFragment, whose fetched list is
 * stored here and read back through getWebFlag and getResumeList. showNotify ends a successful
 * import by switching to show mode. Choosing manual entry shows a form instead, whose save asks
 * RCaaaOperateResume to create the resume. mResumeListener handles both the fetch reply and the
 * create reply.
 */
package com.jalrador.job.findjob.ui.myinfo;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrador.job.common.ui.BaseActivity;
import com.jalrador.job.engine.RCaaaMessageListener;
import com.jalrador.job.engine.RCaaaOperateResume;
import com.jalrador.job.engine.RCaaaOperateSession;
import com.jalrador.job.engine.data.RCaaaResumeDetailInfo;
import com.jalrador.job.engine.data.RCaaaResumeItem;
import com.jalrador.job.util.RCaaaLog;
import com.jalrador.job.util.RCaaaType;
import com.jalrador.job.util.RCaaaUtils;
import com.jalrador.person.R;

import java.util.List;

/**
 * 我的简历：intent flags 为 1 时创建简历(导入第三方网站或邮箱的简历，或手动填写)，否则显示简历
 */
public class MyInfoDetailActivity extends BaseActivity implements CreateResumeMainFragment.onImportResumeListener,
		SelectResumeToImport.onGetResumeListListener, ImportResumeByWebFragment.onResumeListLoadedListener {
	private static final String TAG = "@@@MyInfoDetailActivity";

	/** intent flags：创建简历 */
	public static final int FLAG_CREATE = 1;
	/**
	 * Tag under which the first create page is added, so that showResumeMode can find and remove
	 * it later.
	 */
	private static final String TAG_CREATE = "createResume";

	private View mContainer;
	private View mShowView;
	private View mFormView;
	private TextView mName;
	private TextView mLanguage;
	private TextView mExperience;

	/**
	 * Site chosen most recently, read back through getWebFlag. It is null until a site has been
	 * chosen.
	 */
	private RCaaaType.RCAAA_COMPANY_LIST mWebFlag;
	/**
	 * Set by onResumeListLoaded before SelectResumeToImport is shown, and read through
	 * getResumeList.
	 */
	private List<RCaaaResumeItem> mResumeList;
	private RCaaaResumeItem mSelectedResume;
	private RCaaaOperateResume mOperateResume;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTagStr(TAG);
		setContentView(R.layout.activity_myinfo_detail);
		setTitle(R.string.myinfo_list_resume);
		mContainer = findViewById(R.id.myinfo_detail_container);
		mShowView = findViewById(R.id.myinfo_detail_show);
		mName = (TextView) findViewById(R.id.myinfo_detail_name);
		mLanguage = (TextView) findViewById(R.id.myinfo_detail_language);
		mExperience = (TextView) findViewById(R.id.myinfo_detail_experience);
		mFormView = findViewById(R.id.myinfo_detail_form);
		findViewById(R.id.myinfo_form_save).setOnClickListener(mSaveListener);
		mOperateResume = new RCaaaOperateResume(this);
		mOperateResume.setOnRCaaaMessageListener(mResumeListener);

		// Only the FLAG_CREATE bit is tested. MyInfoListFragment sets flags to FLAG_CREATE or 0,
		// so 1 opens create mode and 0 shows the resume.
		if ((getIntent().getFlags() & FLAG_CREATE) == 0) {
			showResumeMode();
		} else {
			// Added without the back stack, so popBackStack in showResumeMode cannot remove it; it
			// is removed by its tag instead.
			getFragmentManager().beginTransaction()
					.add(R.id.myinfo_detail_container, new CreateResumeMainFragment(), TAG_CREATE)
					.commit();
		}
	}

	@Override
	protected void onDestroy() {
		// Detaches mResumeListener from the operation object when the activity is destroyed.
		mOperateResume.setOnRCaaaMessageListener(null);
		super.onDestroy();
	}

	/**
	 * 选择导入方式：七个网站和邮箱进入账号登录页，手动创建显示简历表单
	 */
	@Override
	public void onImportResumeSelected(RCaaaType.MYINFO_IMPORT_RESUME myinfoResumeType) {
		RCaaaLog.d(TAG, "==onImportResumeSelected== %s", myinfoResumeType);
		RCaaaType.RCAAA_COMPANY_LIST site;
		// Each of the eight import sources maps to one RCAAA_COMPANY_LIST value. Manual entry
		// swaps the fragment container for the form inside this activity rather than showing
		// another page.
		switch (myinfoResumeType) {
			case MYINFO_IMPORT_RESUME_51JOB:
				site = RCaaaType.RCAAA_COMPANY_LIST.COMPANY_COMPANY_51JOB;
				break;
			case MYINFO_IMPORT_RESUME_ZHAOPIN:
				site = RCaaaType.RCAAA_COMPANY_LIST.COMPANY_COMPANY_ZHILIAN;
				break;
			case MYINFO_IMPORT_RESUME_LIEPIN:
				site = RCaaaType.RCAAA_COMPANY_LIST.COMPANY_COMPANY_LIEPIN;
				break;
			case MYINFO_IMPORT_RESUME_CHIANHR:
				site = RCaaaType.RCAAA_COMPANY_LIST.COMPANY_COMPANY_CHINAHR;
				break;
			case MYINFO_IMPORT_RESUME_LAGOU:
				site = RCaaaType.RCAAA_COMPANY_LIST.COMPANY_COMPANY_LAGOU;
				break;
			case MYINFO_IMPORT_RESUME_58TONGCHENG:
				site = RCaaaType.RCAAA_COMPANY_LIST.COMPANY_COMPANY_58TONGCHENG;
				break;
			case MYINFO_IMPORT_RESUME_GANJI:
				site = RCaaaType.RCAAA_COMPANY_LIST.COMPANY_COMPANY_GANJI;
				break;
			case MYINFO_IMPORT_RESUME_FROM_MAIL:
				site = RCaaaType.RCAAA_COMPANY_LIST.COMPANY_COMPANY_MAIL;
				break;
			case MYINFO_IMPORT_RESUME_BUTTON:
				mContainer.setVisibility(View.GONE);
				mFormView.setVisibility(View.VISIBLE);
				return;
			default:
				return;
		}
		// Set before the login page is shown, so the later list page can read which site the
		// resumes came from.
		mWebFlag = site;
		showFragment(R.id.myinfo_detail_container, ImportResumeByWebFragment.newInstance(site));
	}

	/** 网站登录成功，显示简历列表 **/
	@Override
	public void onResumeListLoaded(List<RCaaaResumeItem> resumeList) {
		RCaaaLog.d(TAG, "==onResumeListLoaded==");
		// Stored before SelectResumeToImport is shown, because that page reads it back through
		// getResumeList.
		mResumeList = resumeList;
		showFragment(R.id.myinfo_detail_container, SelectResumeToImport.newInstance());
	}

	@Override
	public RCaaaType.RCAAA_COMPANY_LIST getWebFlag() {
		return mWebFlag;
	}

	@Override
	public List<RCaaaResumeItem> getResumeList() {
		return mResumeList;
	}

	@Override
	public void setSelectedResume(RCaaaResumeItem e) {
		mSelectedResume = e;
	}

	/**
	 * 在对话框里用WebView显示选中简历的网页
	 */
	@Override
	public void showResumeByWeb() {
		RCaaaLog.d(TAG, "==showResumeByWeb==");
		// Nothing opens until setSelectedResume has supplied a resume.
		if (mSelectedResume == null) {
			return;
		}
		final WebView webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(mSelectedResume.getLinkUrl());
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(mSelectedResume.getName())
				.setView(webView)
				.setPositiveButton(R.string.myinfo_detail_close, null)
				.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				// A new WebView is created for each dialog and destroyed when the dialog is
				// dismissed, whether through the close button or any other way.
				webView.destroy();
			}
		});
		dialog.show();
	}

	/**
	 * 导入结果：0 成功，显示简历；1 失败
	 */
	@Override
	public void showNotify(int nFlag) {
		RCaaaLog.d(TAG, "==showNotify== %d", nFlag);
		// Any non-zero flag counts as failure and leaves the current import page in place.
		if (nFlag == 0) {
			RCaaaUtils.showCommonToast(R.string.myinfo_detail_import_ok, Toast.LENGTH_SHORT, false);
			showResumeMode();
		} else {
			RCaaaUtils.showCommonToast(R.string.myinfo_detail_import_failed, Toast.LENGTH_SHORT, false);
		}
	}

	/**
	 * 切换到显示简历：关掉导入的各页，显示缓存的简历，没有缓存时先请求
	 */
	private void showResumeMode() {
		RCaaaLog.d(TAG, "==showResumeMode==");
		FragmentManager fm = getFragmentManager();
		// Fragment transactions are skipped once state has been saved, because committing then
		// throws IllegalStateException. The view switching below still runs.
		if (!fm.isStateSaved()) {
			// Pops every back-stack entry, then removes the create page, which is not on the back
			// stack, by its tag.
			fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			Fragment create = fm.findFragmentByTag(TAG_CREATE);
			if (create != null) {
				fm.beginTransaction().remove(create).commit();
			}
		}
		mContainer.setVisibility(View.GONE);
		mFormView.setVisibility(View.GONE);
		mShowView.setVisibility(View.VISIBLE);

		// resumeDetailInfo is a static cache; when it is already filled, no request is sent.
		if (RCaaaResumeDetailInfo.resumeDetailInfo != null) {
			fillResume();
			return;
		}
		// Placeholder text shown until the person-info reply calls fillResume.
		mName.setText(R.string.myinfo_detail_loading);
		mLanguage.setText("");
		mExperience.setText("");
		mOperateResume.requestGetPersonInfo(RCaaaOperateSession.getInstance(this).getUserInfo().getUserId());
	}

	/** 手动创建简历：姓名必填，各项交给服务器保存 **/
	private View.OnClickListener mSaveListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			RCaaaLog.d(TAG, "==saveResume==");
			String name = formText(R.id.myinfo_form_name);
			// Only the name is required; language and experience may be sent as empty strings.
			if (TextUtils.isEmpty(name)) {
				RCaaaUtils.showCommonToast(R.string.myinfo_form_name_empty, Toast.LENGTH_SHORT, false);
				return;
			}
			mOperateResume.requestResumeCreate(RCaaaOperateSession.getInstance(MyInfoDetailActivity.this).getUserInfo().getUserId(),
					name, formText(R.id.myinfo_form_language), formText(R.id.myinfo_form_experience));
		}
	};

	private String formText(int id) {
		// Returns trimmed text, so a name made only of spaces counts as empty.
		return ((EditText) findViewById(id)).getText().toString().trim();
	}

	private void fillResume() {
		RCaaaResumeDetailInfo info = RCaaaResumeDetailInfo.resumeDetailInfo;
		// Null here means the fetch left no cache, which is shown as having no resume.
		if (info == null) {
			mName.setText(R.string.myinfo_detail_no_resume);
			mLanguage.setText("");
			mExperience.setText("");
			return;
		}
		mName.setText(getString(R.string.myinfo_detail_name, info.getName()));
		mLanguage.setText(getString(R.string.myinfo_detail_language, info.getLanguage()));
		mExperience.setText(getString(R.string.myinfo_detail_experience, info.getExperience()));
	}

	/** 获取简历的回调：引擎已先填好缓存；手动创建简历的回调 **/
	private RCaaaMessageListener mResumeListener = new RCaaaMessageListener() {
		@Override
		public int onRCaaaMessageEvent(RCAAA_CB_TYPE type, int result, int arg, Object data) {
			if (type == RCAAA_CB_TYPE.RCAAA_CB_RESUME_GET_PERSON_INFO) {
				RCaaaLog.i(TAG, "get person info result %d", result);
				// 失败时缓存为空，显示"没有简历"
				fillResume();
			} else if (type == RCAAA_CB_TYPE.RCAAA_CB_RESUME_UPLOAD) {
				RCaaaLog.i(TAG, "create resume result %d", result);
				if (result != RCaaaType.RCAAA_RETURN_CODE.RCAAA_RETURN_CODE_SUCCESS.getValue()) {
					RCaaaUtils.showCommonToast(RCaaaType.RCAAA_RETURN_CODE.valueOf(result).getErrorString(), Toast.LENGTH_SHORT, false);
					return 0;
				}
				// 与导入后相同：重新获取个人信息，得到简历号并显示
				RCaaaResumeDetailInfo.resumeDetailInfo = null;
				showResumeMode();
			}
			return 0;
		}
	};
}
