package com.braretia.android.api;

import com.braretia.android.Credentials;
import com.braretia.net.HttpRequest;

public class InitRequest {
	/**
	 * Email and password are sent until a token exists, and after that only the token. imei is
	 * sent only when it is not null.
	 */
	public static TrackerRequest buildInitRequest(String version, String imei, Credentials creds, int versionCode, String platform, HttpRequest listener) {
		listener.addField("v", version);
		listener.addField("vc", "" + versionCode);
		listener.addField("op", "init");

		if (!creds.isLoggedIn()) {
			listener.addField("em", creds.getUsername());
			listener.addField("pw", creds.getPassword());
		} else {
			listener.addField("tk", creds.getToken());
		}

		listener.addField("platform", platform);
	    if (imei != null) listener.addField("imei", imei);

		// The request is handed to the listener before it is returned, so the caller gets that
		// same instance.
		TrackerRequest request = new TrackerRequest();
		listener.send(request);
	    return request;	
	}
}
