package com.jalrador.job.findjob;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.ListView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.jalrador.job.AppTestBase;
import com.jalrador.job.findjob.data.PosResultItem;
import com.jalrador.job.util.RCaaaType;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;

/** A logged-in person, and what the find-job tests do on the screens. */
abstract class FindjobTestBase extends AppTestBase {
	/** Logs a person in, with the résumé AppTestBase imports or without one. */
	void person(boolean withResume) throws Exception {
		login("13800138001", RCaaaType.RCAAA_USER_TYPE.RCAAA_USER_TYPE_PERSONAL);
		if (withResume)
			importResume();
	}

	/** Runs the screen `from` started for a result, lets the person act on it, hands its answer back. */
	<T extends Activity> void answer(Activity from, Class<T> cls, Consumer<T> act) {
		Intent intent = started(from, cls);
		ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
		act.accept(screen.get());
		shadowOf(from).receiveResult(intent, shadowOf(screen.get()).getResultCode(), shadowOf(screen.get()).getResultIntent());
		screen.destroy();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The position ids a list shows, in order. */
	static String ids(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			sb.append(i == 0 ? "" : ",").append(row(list, i).getPositionId());
		return sb.toString();
	}

	static PosResultItem row(ListView list, int position) {
		return (PosResultItem) list.getAdapter().getItem(position);
	}

	/** Long-presses a row, as a person does, and takes the item of the context menu it opens. */
	static MenuItem menu(ListView list, int position, int item) {
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		ContextMenuBuilder menu = new ContextMenuBuilder(list.getContext());
		list.createContextMenu(menu);
		assertNotNull(menu.findItem(item));
		return menu.findItem(item);
	}

	String text(int resId) {
		return app.getString(resId);
	}

	String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
