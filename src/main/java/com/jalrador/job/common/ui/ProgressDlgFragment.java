package com.jalrador.job.common.ui;

import android.app.DialogFragment;

/**
 * 等待对话框
 */
public class ProgressDlgFragment extends DialogFragment {
}
