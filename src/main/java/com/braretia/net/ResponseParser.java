/*
 * Parses a plain-text server reply made of name=value lines into a map, and records a status code
 * and a token taken from certain keys. parse must run before getValues, getToken or a meaningful
 * getStatus.
 */
package com.braretia.net;

import android.util.Log;

import com.braretia.android.AppPrefs;

import java.util.HashMap;

public class ResponseParser {

	protected boolean parsed;
	protected char separator = '\n';
	/**
	 * Status starts at 10 and is replaced by 1, 2 or 4 by parse. When several flags are true, the
	 * last one in the reply wins.
	 */
	protected int status = 10;
	protected String rawResponse;
	protected String token = "";
	/**
	 * The map is never cleared, so repeated parse calls add entries and overwrite duplicate keys.
	 */
	protected HashMap values = new HashMap();

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void parse(String response) {
		rawResponse = response;
		
		if (response != null && response.trim().length() > 0) {
			String line = response;
			// Each pass cuts off the text up to the next separator and keeps the rest in next. A
			// trailing separator leaves next empty and ends the loop.
			while (line.length() > 0) {
				int index = line.indexOf(separator);
				String next = "";
				if (index != -1) {
					next = line.substring(index + 1, line.length());
					line = line.substring(0, index);
				}
				index = line.indexOf("=");
				String key = "";
				String value = "";
				if (index != - 1) {
					// The key is not trimmed but the value is, and lines with no '=' are skipped.
					// For example, token=abc followed by invalidCredentials=true sets token to abc
					// and status to 1.
					key = line.substring(0, index);
					value = line.substring(index + 1, line.length()).trim();
					values.put(key, value);
					if ("invalidCredentials".equals(key) && "true".equals(value)) {
						status = 1;
						
					} else if ("invalidSubscription".equals(key) && "true".equals(value)) {
						status = 2;
						
					} else if ("newVersion".equals(key) && "true".equals(value)) {
						status = 4;
						
					} else if ("token".equals(key)) {
						token = value;
						if(AppPrefs.isDevBuild()) {
							// Only the key name is logged, never the token value.
							Log.i("HttpResponse", key + " received");
						}
					}
				}
				line = next;
			}
		}
		
		// The reply is marked parsed even when it is null or blank.
		setParsed(true);
	}

	public void setParsed(boolean parsed) {
		this.parsed = parsed;
	}

	public HashMap getValues() {
		return values;
	}

	public String getToken() {
		return token;
	}
	
	public boolean isParsed() {
		return parsed;
	}

}
