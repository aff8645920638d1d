/*
 * Drives QQ and WeChat sign-in through TencentAccountLoginActivity and WXEntryActivity, using
 * Robolectric's receiveResult in place of the real apps. Sign-in stores the third-party id and
 * type in the thirdparty_info preferences. Once the screen it started returns RESULT_OK, the login
 * screen logs in with that saved account. The last test follows a WeChat share message through the
 * launcher to the position detail.
 */
package com.jalrador.job.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.jalrador.job.AppTestBase;
import com.jalrador.job.LauncherActivity;
import com.jalrador.job.LoginVerifyActivity;
import com.jalrador.job.MainMenuActivity;
import com.jalrador.job.SetNameActivity;
import com.jalrador.job.TencentAccountLoginActivity;
import com.jalrador.job.findjob.ui.ShowPositemDetailActivity;
import com.jalrador.job.util.RCaaaType;
import com.jalrador.person.R;
import com.jalrador.person.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * QQ and WeChat sign-in through their stand-ins, and a position shared through WeChat.
 */
public class ThirdPartyLoginTest extends AppTestBase {

	/**
	 * These are the preferences the sign-in screens write; in these tests type 0 is QQ and type 1
	 * is WeChat.
	 */
	private SharedPreferences thirdParty() {
		return app.getSharedPreferences("thirdparty_info", 0);
	}

	@Test
	public void qqLoginSavesTheOpenIdAndLogsInWithIt() {
		LoginVerifyActivity login = openLogin("person");
		login.findViewById(R.id.qq_login_button).performClick();
		Intent qqScreen = shadowOf(login).getNextStartedActivity();
		// login_type 0 selects QQ on the sign-in screen.
		assertEquals(0, qqScreen.getIntExtra("login_type", -1));

		TencentAccountLoginActivity qq = Robolectric.buildActivity(TencentAccountLoginActivity.class, qqScreen).setup().get();
		Intent signIn = shadowOf(qq).getNextStartedActivity();
		assertEquals(Tencent.ACTION_LOGIN, signIn.getAction());
		// The SDK's login result carries JSON with a token and an openid; receiveResult delivers
		// it as if QQ had answered, and the screen finishes once it has saved the id.
		shadowOf(qq).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra(Tencent.EXTRA_RESPONSE,
				"{\"access_token\":\"t1\",\"expires_in\":\"7776000\",\"openid\":\"qq-open-7\"}"));
		assertTrue(qq.isFinishing());
		assertEquals("qq-open-7", thirdParty().getString("thirdpartyId", null));
		assertEquals(0, thirdParty().getInt("thirdpartyType", -1));

		// Null data is enough here: the login goes ahead from what the QQ screen saved.
		shadowOf(login).receiveResult(qqScreen, Activity.RESULT_OK, null);
		waitFor(login::isFinishing);
		started(login, SetNameActivity.class);
		assertTrue(session().getUserInfo().getUserId() > 0);

		// the same QQ account from the recruit screen logs in as a recruiter
		LoginVerifyActivity recruit = openLogin("recruit");
		// No QQ screen is built this time; returning OK reuses the saved openid, and the recruit
		// role makes the user a company.
		recruit.findViewById(R.id.qq_login_button).performClick();
		shadowOf(recruit).receiveResult(shadowOf(recruit).getNextStartedActivity(), Activity.RESULT_OK, null);
		waitFor(recruit::isFinishing);
		started(recruit, MainMenuActivity.class);
		assertEquals(RCaaaType.RCAAA_USER_TYPE.RCAAA_USER_TYPE_COMPANY.getValue(), session().getUserInfo().getUserType());
	}

	@Test
	public void weChatRequestCancelAndUserInfo() {
		// login_type 1 sends a WeChat auth request with userinfo scope and finishes at once; the
		// answer comes back through WXEntryActivity.
		TencentAccountLoginActivity weChat = start(TencentAccountLoginActivity.class, new Intent().putExtra("login_type", 1));
		Intent auth = shadowOf(weChat).getNextStartedActivity();
		assertEquals(WXAPIFactory.ACTION_SEND_AUTH, auth.getAction());
		assertEquals("snsapi_userinfo", auth.getStringExtra("scope"));
		assertTrue(weChat.isFinishing());

		// Error code -2 on a send-auth response is treated as a cancel: it toasts and finishes.
		WXEntryActivity cancelled = start(WXEntryActivity.class, new Intent()
				.putExtra(WXAPIFactory.EXTRA_COMMAND, WXAPIFactory.COMMAND_SENDAUTH)
				.putExtra(WXAPIFactory.EXTRA_ERR_CODE, -2));
		assertEquals(app.getString(R.string.errcode_cancel), ShadowToast.getTextOfLatestToast());
		assertTrue(cancelled.isFinishing());

		// login_type 100 carries the user-info JSON; its openid is saved with type 1.
		start(TencentAccountLoginActivity.class, new Intent().putExtra("login_type", 100)
				.putExtra("user_info", "{\"openid\":\"wx-open-9\",\"nickname\":\"x\"}"));
		assertEquals("wx-open-9", thirdParty().getString("thirdpartyId", null));
		assertEquals(1, thirdParty().getInt("thirdpartyType", -1));
	}

	@Test
	public void sharedPositionOpensItsDescription() {
		WXEntryActivity entry = start(WXEntryActivity.class, new Intent()
				.putExtra(WXAPIFactory.EXTRA_COMMAND, WXAPIFactory.COMMAND_SHOWMESSAGE_FROM_WX)
				.putExtra(WXAPIFactory.EXTRA_EXT_INFO, "share,1,1001"));
		// The ext-info string from a WeChat message is passed on to the launcher, which then
		// starts the position detail.
		Intent launch = shadowOf(entry).getNextStartedActivity();
		assertEquals(LauncherActivity.class.getName(), launch.getComponent().getClassName());
		Activity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
		ShowPositemDetailActivity detail = start(ShowPositemDetailActivity.class, shadowOf(launcher).getNextStartedActivity());
		// The description loads asynchronously, so the test waits for it before checking the
		// title.
		waitFor(() -> ((TextView) detail.findViewById(R.id.detail_description)).length() > 0);
		assertEquals("Java开发工程师", ((TextView) detail.findViewById(R.id.detail_name)).getText().toString());
		// a request of another kind closes the screen
		WXEntryActivity other = start(WXEntryActivity.class, new Intent());
		// Any other request type just finishes the entry screen.
		other.onReq(new BaseReq() {});
		assertTrue(other.isFinishing());
	}
}
