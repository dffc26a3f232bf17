/*
 * Mutable holder for a token, username and password, with two checks: both login fields must hold
 * non-blank text, and a non-empty token counts as logged in.
 */
package com.braretia.android;

import android.util.Log;

public class Credentials {
	private String token;
	private String username;
	private String password;
	
	public String getToken() {
		return token;
	}
	
	public void setToken(String token) {
		this.token = token;
	}
	
	public String getUsername() {
		return username;
	}
	
	public void setUsername(String username) {
		this.username = username;
	}
	
	public String getPassword() {
		return password;
	}
	
	public void setPassword(String password) {
		this.password = password;
	}
	
	public boolean hasCredentials() {
		return (username!=null && username.trim().length() > 0 && password!=null && password.trim().length() > 0);
	}
	
	public boolean isLoggedIn() {
	  boolean loggedIn = false;	
	  // Only a production build, per AppPrefs, can report logged in; any other build returns false
	  // even when a token is set.
	  if(AppPrefs.isProdBuild()) {	
		  Log.i("Credentials", "token set:" + (token!=null && token.length() > 0));
		  loggedIn = (token!=null && token.length() > 0);
	  }
	  return loggedIn;
	}
	
}
