/*
 * Asks a newly registered job seeker for a name and sends it to the server. initView sets up a
 * custom action bar, creates the user-info helper and session, and registers messageListener on
 * the helper. It also opens the keyboard and assigns numeric ids to the input, confirm button and
 * call text, so one click listener can switch on them. Confirming calls saveUsername, and the
 * server's reply arrives later through messageListener. On success the user info is refreshed and
 * FindjobMainActivity replaces this screen; on failure a toast shows the error. Back asks whether
 * to quit, and onDestroy detaches the listener.
 */
package com.jalrador.job;

import android.app.ActionBar;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrador.job.common.ui.BaseActivity;
import com.jalrador.job.engine.RCaaaMessageListener;
import com.jalrador.job.engine.RCaaaOperateSession;
import com.jalrador.job.engine.RCaaaOperateUserInfo;
import com.jalrador.job.findjob.ui.FindjobMainActivity;
import com.jalrador.job.util.RCaaaLog;
import com.jalrador.job.util.RCaaaType;
import com.jalrador.job.util.RCaaaUtils;
import com.jalrador.person.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @category 应用首次启动 求职者首次注册时 设置姓名
 */
public class SetNameActivity extends BaseActivity {
	private static String TAG = "====SetNameActivity====";

	private ActionBar actionbar;
	private RCaaaOperateSession session;
    private RCaaaOperateUserInfo userInfo;
	private ImageView actionbarBack;
	private TextView setName;
	private EditText setMyname;
	private Button sureName;
	private TextView textCall;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_set_name);

		initView();
	}

	private void initView() {
		actionbar = getActionBar();
		actionbar.setBackgroundDrawable(getResources().getDrawable(R.color.tab_graybgcolor));
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		View view = LayoutInflater.from(this).inflate(R.layout.titlebar_myinfo, null);
		actionbar.setCustomView(view, params);
		actionbar.setDisplayShowCustomEnabled(true);
		actionbar.setDisplayUseLogoEnabled(false); // 左上角 图标
		actionbar.setDisplayShowHomeEnabled(false); // 左上角 分割线
		actionbar.setDisplayShowTitleEnabled(false); // action bar 标题是否显示

		// The null checks mean each helper is created once per activity instance.
		if (userInfo == null) {
			userInfo = new RCaaaOperateUserInfo(this);
		}

		if (session == null) {
			session = RCaaaOperateSession.getInstance(this);
		}
        // Registered before any request so the set-name reply reaches this screen; onDestroy
        // clears it again.
        userInfo.setOnRCaaaMessageListener(messageListener);

		actionbarBack = (ImageView) findViewById(R.id.myinfo_titlebar_back);
		actionbarBack.setVisibility(View.INVISIBLE);

		setName = (TextView) findViewById(R.id.myinfo_titlebar_title);
		setName.setText(R.string.set_user_name);

		setMyname = (EditText) findViewById(R.id.edit_myname);
		// Overwriting the layout id means findViewById with the R.id value no longer finds this
		// view; the click switch relies on ids 1 and 2 set below.
		setMyname.setId(0);
		// 主动打开输入法
		requestInput();

		sureName = (Button) findViewById(R.id.sure_forname);
		sureName.setId(1);
		textCall = (TextView) findViewById(R.id.call_us);
		textCall.setId(2);

		sureName.setOnClickListener(setListener);
		textCall.setOnClickListener(setListener);
	}

	private void requestInput() {
		setMyname.setFocusable(true);
		setMyname.setFocusableInTouchMode(true);
		setMyname.requestFocus();
		// The 200 ms delay gives the focused field time before the keyboard is requested; the
		// Timer runs the task on its own background thread.
		Timer timer = new Timer(); // 设置定时器
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) setMyname.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);// 设置为自动弹出
				inputManager.showSoftInput(setMyname, 0);
			}
		}, 200);// 延时200毫秒
	}

	private void startFindjobMain() {
		RCaaaLog.d(TAG, "==startFindrencaiMain==");
		Intent intent = new Intent(this, FindjobMainActivity.class);
		startActivity(intent);
	}

	private void makePhoneCall() {
		// Dials whatever number text the call view currently shows.
		String phone = textCall.getText().toString();
		Intent myIntentDial = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
		startActivity(myIntentDial);
	}

	private View.OnClickListener setListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Id 1 is the confirm button and id 2 the call text; any other id does nothing.
			switch (view.getId()) {
			case 1:
				saveUsername();
				break;
			case 2:
				makePhoneCall();
				break;
			}
		}
	};


	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

        if (userInfo != null) {
            userInfo.setOnRCaaaMessageListener(null);
        }
	}

	/**
	 * @category 保存用户输入的 姓名/昵称
	 */
	private boolean saveUsername() {
		boolean bResult = false;
		String strName = setMyname.getText().toString();

		// Empty input shows a prompt, sends nothing and yields true; a non-empty name is sent and
		// yields false.
		if (strName == null || strName.isEmpty()) {
			RCaaaUtils.showCommonToast(R.string.please_input_your_name, Toast.LENGTH_SHORT, false);
			bResult = true;
		} else {
			// The user id comes from the session, and the result arrives asynchronously in
			// messageListener, so the screen stays open until then.
			userInfo.requestSetUserName(session.getUserInfo().getUserId(), strName);
			RCaaaLog.l(TAG, "001001002003");
		}

		return bResult;
	}

	@Override
	public void onBackPressed() {
		// Back does not leave the screen; it shows a two-button confirm dialog handled by
		// dialogListener.
		RCaaaUtils.startConfirmDialogWithTwoButton(this, 0, R.string.isexit_application, 0, 0, dialogListener);
	}

	private RCaaaMessageListener messageListener = new RCaaaMessageListener() {
		@Override
		public int onRCaaaMessageEvent(RCAAA_CB_TYPE type, int result, int arg, Object data) {
			switch(type){
				case RCAAA_CB_USER_SET_NAME: {
                    // On success the screen finishes after opening the main screen, so back does
                    // not return to it.
                    if (result == RCaaaType.RCAAA_RETURN_CODE.RCAAA_RETURN_CODE_SUCCESS.getValue()) {
                        userInfo.requestRefreshUserInfo();
                        RCaaaLog.i(TAG, "===========上传姓名成功，传递内容： " + " %s  ", setMyname.getText().toString());
                        startFindjobMain();
                        finish();
                    } else {
                        RCaaaLog.i(TAG, "===========上传姓名失败================");
                        // A failure code is mapped to its enum constant to get the error text for
                        // the toast.
                        RCaaaUtils.showCommonToast(RCaaaType.RCAAA_RETURN_CODE.valueOf(result).getErrorString(), Toast.LENGTH_SHORT, false);
                    }
                } break;
				default:
					break;
			}

			// Every event type is logged, including those the switch ignores; the method always
			// returns 0.
			RCaaaLog.i(TAG, "onRCaaaMessageEvent, RCAAA_CB_TYPE is %s, param1 is %d, param2 is %d.", type.name(), result, arg);
			return 0;
		}
	};

	private DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_NEGATIVE:
				dialog.dismiss();
				break;
			case DialogInterface.BUTTON_POSITIVE:
				dialog.dismiss();
				// The positive button ends the whole process through System.exit(0), not just this
				// activity.
				System.exit(0);
				break;
			default:
				break;
			}
		}
	};
}
