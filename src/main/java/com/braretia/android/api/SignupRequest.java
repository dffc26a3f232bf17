/*
 * Fills the caller's request with signup fields and sends it with a new parser, which is returned.
 * The username and password are always sent whatever the login state, and platform is always sent
 * as an empty string.
 */
package com.braretia.android.api;

import com.braretia.android.Credentials;
import com.braretia.net.HttpRequest;
import com.braretia.net.ResponseParser;

public class SignupRequest {
	public static ResponseParser buildSignupRequest(String version, String firstName, String lastName, String username, Credentials creds, HttpRequest httpRequest) {
		httpRequest.addField("v", version);
		httpRequest.addField("op", "signup");
		httpRequest.addField("username", username);
		httpRequest.addField("firstname", firstName);
		httpRequest.addField("lastname", lastName);
		httpRequest.addField("em", creds.getUsername());
		httpRequest.addField("pw", creds.getPassword());

		httpRequest.addField("platform", "");
		
        ResponseParser response = new ResponseParser();
        httpRequest.send(response);
        return response;
	}
}
