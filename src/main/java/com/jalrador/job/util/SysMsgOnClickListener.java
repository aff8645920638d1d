/*
 * Handles a button press on a dialog about a pushed system message by opening the screen that
 * matches the message's command id. Only the positive button does anything. Command ids the switch
 * does not list open nothing. Some branches read the signed-in user's type from the operate
 * session, or the message's own task fields, to choose the target screen and its extras.
 */
package com.jalrador.job.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.jalrador.im.msgdata.SysPushIMMsg;
import com.jalrador.im.ui.UICheckEntryFellowActivity;
import com.jalrador.im.ui.UISystemMsgActivity;
import com.jalrador.job.LauncherActivity;
import com.jalrador.job.MainMenuActivity;
import com.jalrador.job.engine.RCaaaOperateSession;
import com.jalrador.job.recruit.ui.DeploymentTasksActivity;
import com.jalrador.job.recruit.ui.ResumeMainActivity;
import com.jalrador.job.recruit.ui.SearchPositionResultActivity;

public class SysMsgOnClickListener implements DialogInterface.OnClickListener {
    /**
     * Serves both as the Context for each Intent and as the component that starts it, so it must
     * still be alive when the button is pressed.
     */
    private Activity activity;
    private SysPushIMMsg sysMsg;

    public SysMsgOnClickListener(Activity activity, SysPushIMMsg msg) {
        this.activity = activity;
        this.sysMsg = msg;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Negative, neutral or any other button value skips the whole switch.
        if (DialogInterface.BUTTON_POSITIVE == which) {
            // Open the screen that belongs to the system message's command
            switch (sysMsg.getCommandId()) {
                // Commands 5401 and 7005 share this branch and open the resume screen with
                // RESUME_MAIN_ACTIVITY set to 1.
                case 5401:
                case 7005: {
                    Intent intent = new Intent(activity, ResumeMainActivity.class);
                    intent.putExtra("RESUME_MAIN_ACTIVITY", 1);
                    activity.startActivity(intent);
                }
                break;
                case 5403: {
                    Intent intent = new Intent(activity, SearchPositionResultActivity.class);
                    intent.setFlags(4);
                    // A new Java boolean array starts all false, so the search screen gets three
                    // unset filter flags along with an empty single-select name.
                    boolean supportingPostsCndFilter[] = new boolean[3];
                    intent.putExtra("MULTI_SELECT_ID", supportingPostsCndFilter);
                    intent.putExtra("SINGLE_SELECT_NAME", "");
                    activity.startActivity(intent);
                }
                break;
                case 7001: {
                    Intent intent = new Intent(activity, UICheckEntryFellowActivity.class);
                    activity.startActivity(intent);
                }
                break;
                case 7002: {
                    Intent intent = new Intent(activity, UISystemMsgActivity.class);
                    activity.startActivity(intent);
                }
                break;
                case 7004: {
                    Intent intent = new Intent(activity, DeploymentTasksActivity.class);
                    // The message's integer task type is turned into the task-type enum with its
                    // valueOf, and that constant's string for argument 2 is sent together with the
                    // message's task id.
                    intent.putExtra("STR_TASK_TYPE",
                            RCaaaType.RCAAA_TASK_TYPE.valueOf(sysMsg.getTaskType()).getTaskTypeConstants(2));
                    intent.putExtra("STR_TASK_ID", sysMsg.getTaskId());
                    activity.startActivity(intent);
                }
                break;
                case 7006: {
                    // Personal users go to LauncherActivity with CHANGE_USER_TYPE set to 1, and
                    // company users go to the main menu. A user type that matches neither opens
                    // nothing.
                    if (RCaaaOperateSession.getInstance(RCaaaUtils.RCAAA_CONTEXT).getUserInfo()
                            .getUserType() == RCaaaType.RCAAA_USER_TYPE.RCAAA_USER_TYPE_PERSONAL.getValue()) {
                        Intent intent = new Intent(activity, LauncherActivity.class);
                        intent.putExtra("CHANGE_USER_TYPE", 1);
                        activity.startActivity(intent);
                    } else if (RCaaaOperateSession.getInstance(RCaaaUtils.RCAAA_CONTEXT).getUserInfo()
                            .getUserType() == RCaaaType.RCAAA_USER_TYPE.RCAAA_USER_TYPE_COMPANY.getValue()) {
                        Intent intent = new Intent(activity, MainMenuActivity.class);
                        activity.startActivity(intent);
                    }
                }
                break;
                case 7013: {
                    if (RCaaaOperateSession.getInstance(RCaaaUtils.RCAAA_CONTEXT).getUserInfo()
                            .getUserType() == RCaaaType.RCAAA_USER_TYPE.RCAAA_USER_TYPE_PERSONAL.getValue()) {
                        Intent intent = new Intent(activity, LauncherActivity.class);
                        intent.putExtra("CHANGE_USER_TYPE", 1);
                        activity.startActivity(intent);
                    } else if (sysMsg.getTaskType() == 3) {
                        Intent intent = new Intent(activity, MainMenuActivity.class);
                        activity.startActivity(intent);
                    }
                }
                break;
                default:
                    break;
            }
        }
    }
}
