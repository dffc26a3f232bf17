package com.braretia.android.api;

import com.braretia.android.Credentials;
import com.braretia.net.HttpRequest;
import com.braretia.net.ResponseParser;

public class SignupRequest {
	/**
	 * creds supplies email and password, and the names and username go as separate fields.
	 * platform is always sent as an empty string.
	 */
	public static ResponseParser buildSignupRequest(String version, String firstName, String lastName, String username, Credentials creds, HttpRequest listener) {
		listener.onField("v", version);
		listener.onField("op", "signup");
		listener.onField("username", username);
		listener.onField("firstname", firstName);
		listener.onField("lastname", lastName);
		listener.onField("em", creds.getUsername());
		listener.onField("pw", creds.getPassword());

		listener.onField("platform", "");
		
        ResponseParser response = new ResponseParser();
        listener.onResponse(response);
        return response;
	}
}
