/*
 * Base for the app's screens. Each instance registers in a static list from onCreate until
 * onDestroy, so finishAllActivity can close every open screen. A main-looper Handler routes
 * messages, including those fragments post through postCallbackMessage, to messageHandle, which
 * subclasses override. backType decides whether the back key asks before quitting the app.
 */
package com.jalrador.job.common.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.TextView;

import com.jalrador.job.util.RCaaaLog;
import com.jalrador.job.util.RCaaaUtils;
import com.jalrador.person.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有页面的基类：消息队列、返回键处理、统一关闭所有页面
 */
public class BaseActivity extends Activity implements FragmentCallbackHandler {
	/** 主界面：返回键询问是否退出应用 */
	public static final int BACK_TYPE_MAIN = 3;
	/**
	 * Holds references to live activities; an entry leaves only in onDestroy or finishAllActivity.
	 */
	private static final List<Activity> activities = new ArrayList<Activity>();

	private int backType = 0;
	private String tagStr = "BaseActivity";

	/**
	 * Bound to the main looper, so messageHandle runs on the UI thread whichever thread sent the
	 * message.
	 */
	public Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			messageHandle(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activities.add(this);
	}

	@Override
	protected void onDestroy() {
		activities.remove(this);
		super.onDestroy();
	}

	/**
	 * 简单页面：标题和页面内容（收到的参数）
	 */
	protected void showPlainPage(int titleId, String details) {
		setContentView(R.layout.activity_plain);
		setTitle(titleId);
		RCaaaLog.d(tagStr, "==showPlainPage== %s", details);
		((TextView) findViewById(R.id.plain_text)).setText(getString(titleId) + details);
	}

	/**
	 * 在 containerId 中显示 fragment，可按返回键回到上一个
	 */
	protected void showFragment(int containerId, Fragment fragment) {
		// 共享实例已显示时不再添加
		if (fragment.isAdded()) {
			return;
		}
		// replace removes whatever the container holds, and addToBackStack lets back restore it.
		// commitAllowingStateLoss lets this run after state is saved, but then the change is lost
		// if the activity is recreated.
		getFragmentManager().beginTransaction()
				.replace(containerId, fragment)
				.addToBackStack(null)
				.commitAllowingStateLoss();
	}

	public void setBackType(int backType) {
		this.backType = backType;
	}

	public void setTagStr(String tagStr) {
		this.tagStr = tagStr;
	}

	/**
	 * 处理发给本页面的消息，子类覆盖
	 */
	protected void messageHandle(Message msg) {
		RCaaaLog.d(tagStr, "==messageHandle== %d", msg.what);
	}

	@Override
	public void postCallbackMessage(Message m) {
		mHandler.sendMessage(m);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 ignores the auto-repeat events of a held key, so one press opens one
		// dialog.
		if (backType == BACK_TYPE_MAIN && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			RCaaaUtils.startConfirmDialogWithTwoButton(this, 0, R.string.isexit_application, 0, 0,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if (which == DialogInterface.BUTTON_POSITIVE) {
								finishAllActivity();
							}
						}
					});
			// Returning true consumes the key, so the default back handling does not finish the
			// screen.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public static void finishAllActivity() {
		// The loop iterates a copy, so removals made by onDestroy cannot disturb it. clear then
		// drops any entries left.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}
}
