package com.braretia.android.api;

import com.braretia.android.Credentials;
import com.braretia.net.HttpRequest;

public class InitRequest {
	/**
	 * Email and password are sent until a token exists, and after that only the token. imei is
	 * sent only when it is not null.
	 */
	public static TrackerRequest buildInitRequest(String version, String imei, Credentials creds, int versionCode, String platform, HttpRequest httpRequest) {
		httpRequest.addField("v", version);
		httpRequest.addField("vc", "" + versionCode);
		httpRequest.addField("op", "init");

		if (!creds.isLoggedIn()) {
			httpRequest.addField("em", creds.getUsername());
			httpRequest.addField("pw", creds.getPassword());
		} else {
			httpRequest.addField("tk", creds.getToken());
		}

		httpRequest.addField("platform", platform);
	    if (imei != null) httpRequest.addField("imei", imei);

		// The request is handed to send before it is returned, so the caller gets that
		// same instance.
		TrackerRequest request = new TrackerRequest();
		httpRequest.send(request);
	    return request;	
	}
}
