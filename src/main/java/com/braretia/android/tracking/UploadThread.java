/*
 * Sends one HTTP request on its own thread. The shared response parser goes to send, and
 * sendWithRetry polls that parser from the calling thread.
 */
package com.braretia.android.tracking;

import com.braretia.net.HttpRequest;
import com.braretia.net.ResponseParser;

class UploadThread extends Thread {
	final UploadManager owner;
	private final HttpRequest request;
	private final ResponseParser response;

	UploadThread(UploadManager mgr, HttpRequest req, ResponseParser res) {
		super();
		owner = mgr;
		request = req;
		response = res;
	}

	@Override
	public void run() {
		request.send(response);
	}
}
