package com.braretia.android.api;

import com.braretia.android.Credentials;
import com.braretia.net.HttpRequest;

public class InitRequest {
	/**
	 * Email and password are sent until a token exists, and after that only the token. imei is
	 * sent only when it is not null.
	 */
	public static TrackerRequest buildInitRequest(String version, String imei, Credentials creds, int versionCode, String platform, HttpRequest listener) {
		listener.onField("v", version);
		listener.onField("vc", "" + versionCode);
		listener.onField("op", "init");

		if (!creds.isLoggedIn()) {
			listener.onField("em", creds.getUsername());
			listener.onField("pw", creds.getPassword());
		} else {
			listener.onField("tk", creds.getToken());
		}

		listener.onField("platform", platform);
	    if (imei != null) listener.onField("imei", imei);

		// The request is handed to the listener before it is returned, so the caller gets that
		// same instance.
		TrackerRequest request = new TrackerRequest();
		listener.onResponse(request);
	    return request;	
	}
}
