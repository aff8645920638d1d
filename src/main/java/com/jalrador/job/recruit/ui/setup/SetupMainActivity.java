/*
 * Shows the settings screen for both sides of the app, or, with intent flags of exactly 15, only
 * the service agreement text. On first creation it adds a SetUpMainFragment tagged "setupMain"
 * whose "type" argument comes from the intent or from the logged-in user's type. On recreation it
 * looks the fragment up by that tag instead. The fragment reports each chosen entry through
 * OnSelectListener, which opens a sub-fragment in the same container, starts a mail app, shows a
 * toast or shows an about dialog.
 */
package com.jalrador.job.recruit.ui.setup;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.jalrador.job.common.ui.BaseActivity;
import com.jalrador.job.engine.RCaaaOperateSession;
import com.jalrador.job.findjob.ui.myinfo.NewsMessageDetailFragment;
import com.jalrador.job.findjob.ui.myinfo.ServiceListFragment;
import com.jalrador.job.util.RCaaaLog;
import com.jalrador.job.util.RCaaaType;
import com.jalrador.job.util.RCaaaUtils;
import com.jalrador.person.R;

/**
 * 设置页：个人版和企业版共用，"type" 为 "person" 或 "recruit"；flags 为 15 时显示用户服务协议
 */
public class SetupMainActivity extends BaseActivity implements SetUpMainFragment.SetOnSelectListener {
	private static final String TAG = "@@@SetupMainActivity";
	private static final String TAG_SETUP = "setupMain";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTagStr(TAG);
		// 登录页的《用户服务协议》链接(flags 15)：只显示协议
		if (getIntent().getFlags() == 15) {
			showPlainPage(R.string.statement_link, "\n\n" + getString(R.string.user_service_agreement));
			// Returning here skips setContentView and the fragment, so nothing else on this screen
			// is set up.
			return;
		}
		setContentView(R.layout.activity_setup_main);
		setTitle(R.string.setup_main_title);

		// 重建时 fragment 由系统恢复，只需重新设置监听
		SetUpMainFragment fragment = (SetUpMainFragment) getFragmentManager().findFragmentByTag(TAG_SETUP);
		if (fragment == null) {
			fragment = new SetUpMainFragment();
			Bundle args = new Bundle();
			args.putString("type", getSetupType());
			fragment.setArguments(args);
			getFragmentManager().beginTransaction()
					.add(R.id.setup_main_container, fragment, TAG_SETUP)
					.commit();
		}
		// Done for both the new fragment and the one found by tag, so selections reach this
		// activity in either case.
		fragment.SetOnSelectListener(this);
	}

	/**
	 * intent 的 "type"；没有时按当前用户类型：2 企业，其他个人
	 */
	private String getSetupType() {
		String type = getIntent().getStringExtra("type");
		if (type == null) {
			int userType = RCaaaOperateSession.getInstance(this).getUserInfo().getUserType();
			type = (userType == RCaaaType.RCAAA_USER_TYPE.RCAAA_USER_TYPE_COMPANY.getValue()) ? "recruit" : "person";
		}
		RCaaaLog.i(TAG, "setup type is %s", type);
		return type;
	}

	@Override
	public void OnSelectListener(RCaaaType.COMINFO_SETUP_TYPE currentFragment) {
		RCaaaLog.d(TAG, "==OnSelectListener== %s", currentFragment);
		switch (currentFragment) {
			case COMINFO_SETUP_MESSAGE_SET:
				showFragment(R.id.setup_main_container, NewsMessageDetailFragment.newInstance());
				break;
			case COMINFO_SETUP_CONTACTSUS:
				showFragment(R.id.setup_main_container, ServiceListFragment.newInstance());
				break;
			case COMINFO_SETUP_FEEDBACK:
				// 用邮件应用写给客服邮箱
				startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.service_mail)))
						.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.setup_main_feedback)));
				break;
			case COMINFO_SETUP_DELETE_HISTORY:
				RCaaaUtils.showCommonToast(R.string.setup_main_delete_history, Toast.LENGTH_SHORT, false);
				break;
			case COMINFO_SETUP_ABOUTUS:
				// 应用名和安装的版本
				new AlertDialog.Builder(this).setTitle(R.string.app_name)
						.setMessage(getString(R.string.setup_main_about, RCaaaUtils.getVersionName(this)))
						.setPositiveButton(R.string.sure, null).show();
				break;
			// COMINFO_SETUP_UNKONW and any value not listed above do nothing.
			default:
				break;
		}
	}
}
