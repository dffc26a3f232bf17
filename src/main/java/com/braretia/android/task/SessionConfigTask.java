package com.braretia.android.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.braretia.android.AppPrefs;
import com.braretia.android.Credentials;
import com.braretia.android.api.ConfigRequest;
import com.braretia.android.track.Track;
import com.braretia.android.ui.activity.Action;
import com.braretia.net.ResponseParser;

/**
 * Runs the config request off the UI thread, then notifies the listener on the UI thread.
 */
public class SessionConfigTask extends AsyncTask<Void, Void, Void> {
	
	private Action listener;
	private Context context;
	private Credentials credentials;
	private String sessionId;
	private boolean notLive;
	private Track track;
	private boolean finish;
	private ResponseParser result;
	
	/**
	 * Creates a task with no listener, no track, and both notLive and finish false.
	 */
	public SessionConfigTask(Context context, String sessionId) {
		this(null, context, sessionId, null, false, false);
	}

	/**
	 * Constructor.
	 * 
	 * @param listener invoked after the background work has finished, may be null
	 * @param context Android context
	 * @param sessionId session id passed on to the config request
	 */
	public SessionConfigTask(Action listener, Context context, String sessionId, Track track, boolean notLive, boolean finish) {
		this.listener = listener;
		this.context = context;
		this.credentials = AppPrefs.loadCredentials(context);
		this.sessionId = sessionId;
		this.track = track;
		this.notLive = notLive;
		this.finish = finish;
	}


	@Override
	protected Void doInBackground(Void... params) {
		try {
			result = ConfigRequest.buildConfigRequest(context, track, finish, credentials, sessionId, notLive);
		}
		catch (Throwable e) {
			Log.e("Performance", "failed", e);
		}
		return null;
	}

	
	@Override
	protected void onPostExecute(Void dummy) {
		if (listener != null)
			listener.perform();
	}
}
