/*
 * Collects track points and turns batches of them into tracker POST requests. addItem numbers each
 * point and takes the first point's timestamp as the upload start. startUpload launches an
 * UploadQueueThread, and clearUploading lets the next call launch another. buildRequest assembles
 * the encoded point lists, the credentials, and either a session id or the track settings.
 * sendWithRetry blocks until an UploadThread gets a parsed reply.
 */
package com.braretia.android.tracking;

import android.content.Context;
import android.util.Log;

import com.braretia.android.AppPrefs;
import com.braretia.android.Credentials;
import com.braretia.android.api.ConfigRequest;
import com.braretia.android.track.Track;
import com.braretia.android.track.TrackPointStore;
import com.braretia.net.http.HttpPostRequest;
import com.braretia.net.HttpRequest;
import com.braretia.net.ResponseParser;

import java.util.TimeZone;
import java.util.Vector;

/**
 * Items get sequence numbers from 1 in add order. Only one UploadQueueThread runs at a time.
 */
public class UploadManager {

	protected long startTime;
	private int nextSequence = 1;
	Vector items = new Vector();
	protected int requestId = 1;
	protected boolean started = false;
	protected volatile boolean uploading = false;
	protected boolean live = false;
	protected boolean debug = false;
	protected Credentials account;
	protected Context context;
	protected Track tracker;
	protected String sessionId;

	public UploadManager(Context context, Track track, Credentials credentials,
			boolean debug) {
		this.context = context;
		this.tracker = track;
		this.account = credentials;
		this.debug = debug;
	}

	/**
	 * Session-id form: context and tracker stay null. This works because buildRequest reads them
	 * only through addCommonParams, which runs only when sessionId is null.
	 */
	public UploadManager(String sessionId, Credentials credentials, boolean debug) {
		this.sessionId = sessionId;
		this.account = credentials;
		this.debug = debug;
	}

	final HttpRequest buildRequest(String eps, String timestamps,
			String alts, String hacs, String cadSeq, String seqs,
			String hearts, String distances, String breathSeq, String skinSeq) {

		// A logged-in account sends its token and otherwise its username and password. The server
		// URL is chosen from the same flag.
		boolean gpsv3 = account.isLoggedIn();

		HttpRequest req = null;
		if (live) {
			req = new HttpPostRequest(AppPrefs.getServerUrl(!gpsv3)
					+ "/xml/tracker");
		} else {
			// Posted too, so the password of an account without a token stays out of the URL.
			req = new HttpPostRequest(AppPrefs.getServerUrl(!gpsv3)
					+ "/xml/tracker");
		}

		req.addField("ep", eps);
		req.addField("ts", timestamps);
		req.addField("alt", alts);
		req.addField("hac", hacs);

		// Optional sequences passed as null are left out of the request.
		if (cadSeq != null) {
			req.addField("cad", cadSeq);
		}

		if (hearts != null) {
			req.addField("bpm", hearts);
		}

		// add list of matching point primary keys for acks
		req.addField("ids", seqs);

		if (live) {
			req.addField("notlive", "true");
		}

		if (distances != null) {
			req.addField("dst", distances);
		}

		if (breathSeq != null) {
			req.addField("brt", breathSeq);
		}

		if (skinSeq != null) {
			req.addField("skt", skinSeq);
		}

		if (gpsv3) {
			req.addField("tk", account.getToken());
		} else {
			req.addField("em", account.getUsername());
			req.addField("pw", account.getPassword());
		}

		if (sessionId != null) {
			req.addField("sid", sessionId);
		} else {
			// Without a session id, each request carries the operation, the track details and the
			// user's weight and heart-rate settings.
			addCommonParams(req);
		}

		// report start of each group
		req.addField("start", String.valueOf(startTime));

		// The id rises per build, not per send, so a resend from sendWithRetry repeats the same
		// reqid.
		req.addField("reqid", requestId + "");
		requestId++;

		return req;
	}

	private void addCommonParams(HttpRequest req) {

		req.addField("op", "upload");

		if (account.isLoggedIn()) {
			req.addField("tk", account.getToken());
		} else {
			req.addField("em", account.getUsername());
			req.addField("pw", account.getPassword());
		}

		req.addField(ConfigRequest.category, tracker.getName());
		req.addField(ConfigRequest.location, tracker.getDescription());
		req.addField(ConfigRequest.event, tracker.getServerId());
		req.addField(ConfigRequest.tags, tracker.getUrl());
		req.addField(ConfigRequest.notes, tracker.getNoteText());
		req.addField(ConfigRequest.units, tracker.getUnits() + "");
		req.addField(ConfigRequest.userWeight, AppPrefs.getUserWeight(context)
				+ "");
		req.addField(ConfigRequest.userAge, AppPrefs.getUserAge(context) + "");
		req.addField(ConfigRequest.maxHr, AppPrefs.getMaxHeartRate(context) + "");
		req.addField(ConfigRequest.restHr, AppPrefs.getRestHeartRate(context)
				+ "");
		req.addField(ConfigRequest.minMovingSpeed,
				AppPrefs.getMinMovingSpeed(context) + "");
		req.addField(ConfigRequest.useKarvonen, AppPrefs.getUseKarvonen(context)
				+ "");
		req.addField(ConfigRequest.timeZone, TimeZone.getDefault().getID());

	}

	/**
	 * Sends data on network
	 */
	private void sendAsync(HttpRequest req, ResponseParser res) {
		UploadThread outThread = new UploadThread(this, req, res);
		outThread.start();
	}

	/**
	 * Every send shares one parser, so whichever reply is parsed first ends the wait. Time is
	 * counted in 5 s sleeps: the first resend comes when the count reaches 125 s, the next 245 s
	 * later, and so on. It returns only once a reply is parsed, and interrupts do not stop the
	 * wait.
	 */
	final int sendWithRetry(HttpRequest req) {
		ResponseParser p = new ResponseParser();
		sendAsync(req, p);

		int timeout = 0;
		int sendCount = 1;
		while (!p.isParsed()) {
			if (timeout > 120 * sendCount) {
				sendCount++;
				sendAsync(req, p);
				Log.i("UpdateManager", "Resending, waiting for " + sendCount);
				timeout = 0;
			}

			try {
				Thread.sleep(5000);
			} catch (InterruptedException iee) {
			}

			// Wait for 5 seconds
			timeout += 5;
		}

		return p.getStatus();

	}

	public void clearUploading() {
		uploading = false;
	}

	public void setLive(boolean live) {
		this.live = live;
	}

	/**
	 * Synchronized so sequence numbers stay unique and the start time comes from the first item
	 * added.
	 */
	public synchronized void addItem(TrackPointStore item) {
		if (!started) {
			started = true;
			startTime = item.getTimestamp();
		}

		item.setSequence(nextSequence++);
		items.addElement(item);
	}

	public int getItemCount() {
		return items.size();
	}

	/**
	 * The check and set run under the lock, so concurrent calls start only one thread.
	 */
	public synchronized void startUpload() {
		if (!uploading) {
			uploading = true;
			UploadQueueThread outThread = new UploadQueueThread(this);
			outThread.start();
		}
	}

}
