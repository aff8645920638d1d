/*
 * Builds a two-button confirm dialog with RCaaaUtils, wires it to a SysMsgOnClickListener holding
 * a SysPushIMMsg, and checks which screen each command id starts, with its extras. The negative
 * button starts nothing. Commands 7006 and 7013 also depend on the logged-in user type and the
 * message's task type.
 */
package com.jalrador.job.myinfo;

import static com.jalrador.job.util.RCaaaType.RCAAA_USER_TYPE.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.jalrador.im.msgdata.SysPushIMMsg;
import com.jalrador.im.ui.UICheckEntryFellowActivity;
import com.jalrador.im.ui.UISystemMsgActivity;
import com.jalrador.job.AppTestBase;
import com.jalrador.job.LauncherActivity;
import com.jalrador.job.MainMenuActivity;
import com.jalrador.job.recruit.ui.DeploymentTasksActivity;
import com.jalrador.job.recruit.ui.ResumeMainActivity;
import com.jalrador.job.recruit.ui.SearchPositionResultActivity;
import com.jalrador.job.util.RCaaaUtils;
import com.jalrador.job.util.SysMsgOnClickListener;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The system message dialog's buttons open the screen of the message's command.
 */
public class SysMsgTest extends AppTestBase {

	/** Shows the message in a two-button dialog, presses the button and returns the screen started. */
	private Intent press(int commandId, int taskType, int button) {
		// A bare activity hosts the dialog, so the intent the listener starts can be read from
		// that activity's shadow.
		Activity a = Robolectric.setupActivity(Activity.class);
		RCaaaUtils.startConfirmDialogWithTwoButton(a, 0, 0, 0, 0,
				new SysMsgOnClickListener(a, new SysPushIMMsg(commandId, taskType, 77L))).getButton(button).performClick();
		// The looper runs so any work posted by the click has started its activity before the
		// queue is read. The result is null when nothing was started.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(a).getNextStartedActivity();
	}

	private Intent open(int commandId, int taskType) {
		return press(commandId, taskType, DialogInterface.BUTTON_POSITIVE);
	}

	private static void assertScreen(Class<?> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void positiveOpensTheScreenOfEachCommandAndNegativeNothing() {
		// Commands 5401 and 7005 lead to the same screen, each with RESUME_MAIN_ACTIVITY set to 1.
		for (int cmd : new int[] {5401, 7005}) {
			Intent resume = open(cmd, 0);
			assertScreen(ResumeMainActivity.class, resume);
			assertEquals(1, resume.getIntExtra("RESUME_MAIN_ACTIVITY", 0));
		}
		Intent search = open(5403, 0);
		assertScreen(SearchPositionResultActivity.class, search);
		assertEquals(4, search.getFlags());
		assertEquals(3, search.getBooleanArrayExtra("MULTI_SELECT_ID").length);
		assertEquals("", search.getStringExtra("SINGLE_SELECT_NAME"));
		assertScreen(UICheckEntryFellowActivity.class, open(7001, 0));
		assertScreen(UISystemMsgActivity.class, open(7002, 0));
		// Task type 1 becomes the name "RCAAA_TASK_TYPE_INTERVIEW", and the message's 77L is
		// passed on as STR_TASK_ID.
		Intent task = open(7004, 1);
		assertScreen(DeploymentTasksActivity.class, task);
		assertEquals("RCAAA_TASK_TYPE_INTERVIEW", task.getStringExtra("STR_TASK_TYPE"));
		assertEquals(77L, task.getLongExtra("STR_TASK_ID", 0));
		// Uses the same command as the résumé case above, so the null result comes from the
		// negative button alone.
		assertNull(press(5401, 0, DialogInterface.BUTTON_NEGATIVE));
	}

	@Test
	public void recruitCommandsGoByUserTypeAndTaskType() {
		login("13800000021", RCAAA_USER_TYPE_PERSONAL);
		for (int cmd : new int[] {7006, 7013}) {
			// For a personal user, both commands with task type 3 restart the launcher with
			// CHANGE_USER_TYPE set to 1.
			Intent launch = open(cmd, 3);
			assertScreen(LauncherActivity.class, launch);
			assertEquals(1, launch.getIntExtra("CHANGE_USER_TYPE", 0));
		}
		// A company login now replaces the personal one. The same commands then open the main
		// menu, except 7013 with task type 1, which starts nothing.
		login("13900000021", RCAAA_USER_TYPE_COMPANY);
		assertScreen(MainMenuActivity.class, open(7006, 0));
		assertScreen(MainMenuActivity.class, open(7013, 3));
		assertNull(open(7013, 1));
	}
}
