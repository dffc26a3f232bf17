package com.braretia.android.api;

import android.content.Context;

import com.braretia.android.AppPrefs;
import com.braretia.android.Credentials;
import com.braretia.android.track.Track;
import com.braretia.net.HttpRequest;
import com.braretia.net.ResponseParser;
import com.braretia.net.http.HttpGetRequest;

import java.util.TimeZone;

/**
 * The values of these fields are the parameter names sent to the server, so changing one changes
 * the request.
 */
public class ConfigRequest {
	public static String units = "units";
	public static String category = "category";
	public static String event = "event";
	public static String location = "location";
	public static String tags = "tags";
	public static String notes = "notes";
	public static String timeZone = "timeZone";
	public static String userWeight = "userWeight";
	
	public static String userAge = "userAge";
	public static String maxHr = "maxHr";
	public static String restHr = "restHr";
	public static String minMovingSpeed = "minMovingSpeed";
	public static String useKarvonen = "useKarvonen";
	
	public static ResponseParser buildConfigRequest(Context context, Track track, boolean finish, Credentials creds, String sid, boolean notLive) {
		HttpRequest request;
		// Without a token, email and password are sent instead, and the bootstrap server URL is
		// used.
		boolean bootstrapping = !creds.isLoggedIn();
		
		String url = AppPrefs.getServerUrl(bootstrapping);
		request = new HttpGetRequest(url + "/xml/tracker");

		request.onField("op", "config");

		if (bootstrapping) {
			request.onField("em", creds.getUsername());
			request.onField("pw", creds.getPassword());
		} else {
			request.onField("tk", creds.getToken());
		}

		request.onField("sid", sid);
		// Sent as the text "true" or "false".
		request.onField("finish", "" + finish);
		// notlive is sent only when set. When false it is left out rather than sent as false.
		if (notLive) {
			request.onField("notlive", "true");
		}

		// With a track, the descriptive fields and units come from the track. Without one they
		// come from saved preferences. Weight, age, heart rates, speed and Karvonen always come
		// from preferences.
		if (track != null) {
			// Names differ across the mapping: the track's name goes as category, description as
			// location, serverId as event and url as tags.
			request.onField(category, track.getName());
			request.onField(location, track.getDescription());
			request.onField(event, track.getServerId());
			request.onField(tags, track.getUrl());
			request.onField(notes, track.getNoteText());
			request.onField(units, "" + track.getUnits());
			request.onField(userWeight, "" + AppPrefs.getUserWeight(context));
			request.onField(userAge, "" + AppPrefs.getUserAge(context));
			request.onField(maxHr, "" + AppPrefs.getMaxHeartRate(context));
			request.onField(restHr, "" + AppPrefs.getRestHeartRate(context));
			request.onField(minMovingSpeed, "" + AppPrefs.getMinMovingSpeed(context));
			request.onField(useKarvonen, "" + AppPrefs.getUseKarvonen(context));
		} else {
			request.onField(category, AppPrefs.getCategory(context));
			request.onField(location, AppPrefs.getLocation(context));
			request.onField(event, AppPrefs.getEvent(context));
			request.onField(tags, AppPrefs.getTags(context));
			request.onField(notes, AppPrefs.getNotes(context));
			
			request.onField(units, "" + AppPrefs.getUnitIndexForContext(context));
			request.onField(userWeight, "" + AppPrefs.getUserWeight(context));
			
			request.onField(userAge, "" + AppPrefs.getUserAge(context));
			request.onField(maxHr, "" + AppPrefs.getMaxHeartRate(context));
			request.onField(restHr, "" + AppPrefs.getRestHeartRate(context));
			request.onField(minMovingSpeed, "" + AppPrefs.getMinMovingSpeed(context));
			request.onField(useKarvonen, "" + AppPrefs.getUseKarvonen(context));
	

		}
		// The device's default time zone ID is sent in both branches.
		request.onField(timeZone, TimeZone.getDefault().getID());
		
        ResponseParser response = new ResponseParser();
        request.onResponse(response);
        return response;		
	}
}
