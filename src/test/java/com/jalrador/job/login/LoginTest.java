/*
 * Exercises the login screen against the test server: phone checks before a code is requested, the
 * countdown, the failure path, the SMS receiver that fills in the code, and where each role lands
 * after login. Two helpers fill the phone field and press the verify button. deliverPdu builds a
 * raw SMS that the registered receiver parses. The routing test also sets a name through
 * RCaaaOperateUserInfo directly, showing that a personal user who already has a name skips the
 * name screen.
 */
package com.jalrador.job.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jalrador.job.AppTestBase;
import com.jalrador.job.LoginVerifyActivity;
import com.jalrador.job.MainMenuActivity;
import com.jalrador.job.SetNameActivity;
import com.jalrador.job.engine.RCaaaMessageListener.RCAAA_CB_TYPE;
import com.jalrador.job.engine.RCaaaOperateUserInfo;
import com.jalrador.job.findjob.ui.FindjobMainActivity;
import com.jalrador.job.service.VerifyCodeSMSReceiver;
import com.jalrador.job.util.RCaaaType;
import com.jalrador.job.util.RCaaaUtils;
import com.jalrador.person.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The login screen: verification code, login for both sides, the SMS receiver.
 */
public class LoginTest extends AppTestBase {

	/**
	 * Casts without checking, so callers must pass the id of an EditText.
	 */
	private static EditText edit(LoginVerifyActivity login, int id) {
		return (EditText) login.findViewById(id);
	}

	/**
	 * Every code request in these tests goes through here: type the number, then press the code
	 * button.
	 */
	private void requestCode(LoginVerifyActivity login, String phone) {
		edit(login, R.id.phonenum_edit).setText(phone);
		login.findViewById(R.id.verify_butt).performClick();
	}

	@Test
	public void verifyCodeRulesCountdownAndReply() throws Exception {
		LoginVerifyActivity login = openLogin("person");
		Button verify = (Button) login.findViewById(R.id.verify_butt);
		// An empty field and an eleven-digit number starting with 2 are refused with different
		// toasts before any request is sent.
		requestCode(login, "");
		assertEquals(app.getString(R.string.phonenum_null_pls_complete), ShadowToast.getTextOfLatestToast());
		requestCode(login, "23800138000");
		assertEquals(app.getString(R.string.phonenum_invalid_pls_complete), ShadowToast.getTextOfLatestToast());
		// isPhoneNum also rejects ten and twelve digits, so length is checked as well as the
		// leading digit.
		assertFalse(RCaaaUtils.isPhoneNum("1380013800"));
		assertFalse(RCaaaUtils.isPhoneNum("138001380001"));

		requestCode(login, "13800138000");
		// A valid number starts the countdown at 60, shown with the 秒 suffix.
		assertEquals("60秒", verify.getText().toString());
		// The reply fills a six-character code into the field, which shows the request succeeded.
		waitFor(() -> edit(login, R.id.verifycode_edit).length() == 6);
		// Real time is slept and then queued main-thread work is run, so a few ticks should have
		// passed; the window from 51 to 58 allows for scheduling delays.
		Thread.sleep(2300);
		shadowOf(Looper.getMainLooper()).idle();
		int left = Integer.parseInt(verify.getText().toString().replace("秒", ""));
		assertTrue("countdown at " + left, left < 59 && left > 50);
	}

	@Test
	public void failedRequestShowsTheErrorAndAnSmsFillsTheCode() throws Exception {
		LoginVerifyActivity login = openLogin("recruit");
		// With the server stopped, the code request fails with the network error.
		server.stop();
		requestCode(login, "13800138000");
		waitFor(() -> RCaaaType.RCAAA_RETURN_CODE.RCAAA_RETURN_CODE_NETWORK_ERROR.getErrorString().equals(ShadowToast.getTextOfLatestToast()));
		// After the failure the button shows its original label again instead of a countdown.
		assertEquals(app.getString(R.string.getverfiycode), ((Button) login.findViewById(R.id.verify_butt)).getText().toString());

		// the SMS receiver is still registered: a code SMS fills the field. Android hands a receiver
		// the activity that registered it, so it is called here with that activity.
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		// The receiver has to find the six digits inside the body; the sender and body are packed
		// into a PDU by deliverPdu.
		sms.putExtra("pdus", new Object[] {deliverPdu("10690000", "您的验证码是654321，5分钟内有效")});
		sms.putExtra("format", "3gpp");
		// Every registered receiver is scanned, and only VerifyCodeSMSReceiver instances whose
		// filter has this action are called, as a real broadcast would.
		for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
			if (wrapper.broadcastReceiver instanceof VerifyCodeSMSReceiver && wrapper.intentFilter.hasAction(sms.getAction())) {
				wrapper.broadcastReceiver.onReceive(login, sms);
			}
		}
		waitFor(() -> "654321".equals(edit(login, R.id.verifycode_edit).getText().toString()));
	}

	@Test
	public void loginRoutesEachSideAndRemembersThePhone() {
		// A personal user with no name lands on the name screen, and the number typed stays in the
		// field for the next visit.
		loginAs("person", "13800138010", SetNameActivity.class);
		assertEquals("13800138010", edit(openLogin("person"), R.id.phonenum_edit).getText().toString());
		// The recruit role goes to the main menu instead.
		loginAs("recruit", "13800138011", MainMenuActivity.class);

		Events events = new Events();
		// Setting the name through the engine and waiting for the USER_SET_NAME callback ensures
		// the server holds the name before the next login.
		RCaaaOperateUserInfo userInfo = new RCaaaOperateUserInfo(app);
		userInfo.setOnRCaaaMessageListener(events);
		userInfo.requestSetUserName(login("13800138012", RCaaaType.RCAAA_USER_TYPE.RCAAA_USER_TYPE_PERSONAL).getUserId(), "韩梅梅");
		await(events, RCAAA_CB_TYPE.RCAAA_CB_USER_SET_NAME);
		// With a name stored, the personal login opens the job main screen rather than the name
		// screen.
		loginAs("person", "13800138012", FindjobMainActivity.class);
	}

	@Test
	public void emptyOrWrongCodeDoesNotLogIn() {
		LoginVerifyActivity login = openLogin("person");
		edit(login, R.id.phonenum_edit).setText("13800138020");
		// Logging in with no code only toasts a prompt.
		login.findViewById(R.id.login_butt).performClick();
		assertEquals(app.getString(R.string.pwd_null_pls_complete), ShadowToast.getTextOfLatestToast());
		View clear = login.findViewById(R.id.clearverifycode_imageview);
		// The clear icon stays hidden until the code field has text.
		assertEquals(View.GONE, clear.getVisibility());
		edit(login, R.id.verifycode_edit).setText("000000");
		assertEquals(View.VISIBLE, clear.getVisibility());
		login.findViewById(R.id.login_butt).performClick();
		// A wrong code toasts the failure and leaves the screen open.
		waitFor(() -> app.getString(R.string.logined_in_fail_hint).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		// Clearing empties the field, and the icon hides itself again.
		clear.performClick();
		assertEquals(0, edit(login, R.id.verifycode_edit).length());
		assertEquals(View.GONE, clear.getVisibility());
	}

	/** A GSM SMS-DELIVER PDU with a UCS-2 body. */
	private static byte[] deliverPdu(String from, String body) {
		// Fields are written in SMS-DELIVER order; write(int) keeps only the low 8 bits of each
		// value.
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0x00); // no SMSC
		pdu.write(0x04); // SMS-DELIVER
		// The address length counts digits, not bytes.
		pdu.write(from.length());
		pdu.write(0x81);
		// Digits are packed two per byte, the first in the low nibble: the number used here yields
		// 0x01, 0x96, 0x00, 0x00, and an odd digit count pads the last high nibble with 0xF.
		for (int i = 0; i < from.length(); i += 2) {
			int lo = from.charAt(i) - '0';
			int hi = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF;
			pdu.write((hi << 4) | lo);
		}
		pdu.write(0x00); // PID
		pdu.write(0x08); // UCS-2
		pdu.write(new byte[] {0x62, 0x21, 0x61, 0x01, 0x00, 0x00, 0x23}, 0, 7);
		// UTF-16BE takes two bytes per character, and the length byte counts bytes: the test's
		// 19-character body gives 38.
		byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
		pdu.write(text.length);
		pdu.write(text, 0, text.length);
		return pdu.toByteArray();
	}
}
