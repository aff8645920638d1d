package com.jalrador.job.common.ui;

import android.os.Message;

/**
 * Lets a fragment hand a message to the activity that hosts it.
 */
public interface FragmentCallbackHandler {
	void postCallbackMessage(Message m);
}
