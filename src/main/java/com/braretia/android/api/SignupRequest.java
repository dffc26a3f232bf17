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
		listener.addField("v", version);
		listener.addField("op", "signup");
		listener.addField("username", username);
		listener.addField("firstname", firstName);
		listener.addField("lastname", lastName);
		listener.addField("em", creds.getUsername());
		listener.addField("pw", creds.getPassword());

		listener.addField("platform", "");
		
        ResponseParser response = new ResponseParser();
        listener.send(response);
        return response;
	}
}
