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
public class SessionLoadTask extends AsyncTask<Void, Void, Void> {
	
	private Action listener;
	private Context context;
	private Credentials config;
	private String name;
	private boolean autoStart;
	private Track sessionData;
	private boolean fastMode;
	private ResponseParser result;
	
	/**
	 * Creates a task with no listener, no track, and both autoStart and fastMode false.
	 */
	public SessionLoadTask(Context context, String background) {
		this(null, context, background, null, false, false);
	}

	/**
	 * Constructor.
	 * 
	 * @param listener invoked after the background work has finished, may be null
	 * @param context Android context
	 * @param bgFileName name passed on to the config request
	 */
	public SessionLoadTask(Action listener, Context context, String bgFileName, Track sessionData, boolean autoStart, boolean fastMode) {
		this.listener = listener;
		this.context = context;
		this.config = AppPrefs.loadCredentials(context);
		this.name = bgFileName;
		this.sessionData = sessionData;
		this.autoStart = autoStart;
		this.fastMode = fastMode;
	}


	@Override
	protected Void doInBackground(Void... params) {
		try {
			result = ConfigRequest.buildConfigRequest(context, sessionData, fastMode, config, name, autoStart);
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
