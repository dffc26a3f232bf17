/*
 * Sends a "performance" GET request for one session ID. Credentials are loaded from stored
 * preferences, so no caller-supplied credentials are needed. When not logged in, it authenticates
 * with username and password against the bootstrapping server URL; otherwise it sends the token.
 * The parser given to send is the one returned.
 */
package com.braretia.android.api;

import android.content.Context;

import com.braretia.android.AppPrefs;
import com.braretia.android.Credentials;
import com.braretia.net.ResponseParser;
import com.braretia.net.http.HttpGetRequest;

public class PerformanceRequest {
	public static ResponseParser buildPerformanceRequest(Context context, String sessionId) {
		Credentials creds = AppPrefs.loadCredentials(context);
		boolean bootstrapping = !creds.isLoggedIn();
		
		String url = AppPrefs.getServerUrl(bootstrapping);
		HttpGetRequest request = new HttpGetRequest(url + "/xml/tracker");

		request.addField("v", AppPrefs.getVersionTag(context));
		request.addField("op", "performance");

		if (bootstrapping) {
			request.addField("em", creds.getUsername());
			request.addField("pw", creds.getPassword());
		} else {
			request.addField("tk", creds.getToken());
		}

		request.addField("sid", sessionId);

		ResponseParser response = new ResponseParser();
		request.send(response);
		return response;
	}
}
