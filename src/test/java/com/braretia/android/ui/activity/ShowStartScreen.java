package com.braretia.android.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braretia.android.AppPrefs;
import com.braretia.android.TestServer;

import java.net.BindException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The host's part of starting the program: runs the launcher StartUpActivity (against the stand-in
 * server) and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowStartScreen {

	@Test
	public void show() throws Exception {
		try {
			TestServer.get();
		} catch (BindException e) {
			// a stand-in started by hand serves there
		}
		Activity activity = Robolectric.buildActivity(StartUpActivity.class).setup().get();
		settle();
		System.out.println("Server " + AppPrefs.getServerUrl(true));
		System.out.println("Screen " + activity.getClass().getSimpleName() + ":");
		print(activity.getWindow().getDecorView(), activity);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog open:");
			print(dialog.getWindow().getDecorView(), activity);
		}
	}

	/**
	 * Lets the main looper run until the background tasks started so far (AsyncTasks run one after
	 * another) are done and their results are handed back.
	 */
	static void settle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		done.await(10, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void print(View view, Activity activity) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view.getId() != View.NO_ID && view.getId() > 0) {
			String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
			System.out.println("  " + activity.getResources().getResourceEntryName(view.getId()) + " ("
					+ view.getClass().getSimpleName() + ")" + text);
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), activity);
	}
}
