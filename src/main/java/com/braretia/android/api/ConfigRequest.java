/*
 * Builds and sends a "config" GET request to the tracker endpoint and returns the parser that was
 * given to send. Whether the credentials are logged in decides two things: the server URL, and
 * whether username and password or a token are sent. Category, location, event, tags, notes and
 * units come from the given track when there is one, otherwise from stored preferences. The user
 * profile values always come from preferences, and the device's default time zone ID is added
 * last.
 */
package com.braretia.android.api;

import android.content.Context;

import com.braretia.android.AppPrefs;
import com.braretia.android.Credentials;
import com.braretia.android.track.Track;
import com.braretia.net.HttpRequest;
import com.braretia.net.ResponseParser;
import com.braretia.net.http.HttpGetRequest;

import java.util.TimeZone;

public class ConfigRequest {
	/**
	 * These are the query keys. They are public static and not final, so reassigning one changes
	 * the key used by every later request.
	 */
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
		// Not being logged in counts as bootstrapping, and the same flag picks both the server URL
		// and the authentication fields.
		boolean bootstrapping = !creds.isLoggedIn();
		
		String url = AppPrefs.getServerUrl(bootstrapping);
		request = new HttpGetRequest(url + "/xml/tracker");

		request.addField("op", "config");

		if (bootstrapping) {
			request.addField("em", creds.getUsername());
			request.addField("pw", creds.getPassword());
		} else {
			request.addField("tk", creds.getToken());
		}

		request.addField("sid", sid);
		// Concatenating with an empty string sends the boolean as "true" or "false".
		request.addField("finish", "" + finish);
		// When notLive is false, the notlive field is left out rather than sent as false.
		if (notLive) {
			request.addField("notlive", "true");
		}

		if (track != null) {
			// Names differ across the mapping: the track's name goes as category, description as
			// location, serverId as event and url as tags.
			request.addField(category, track.getName());
			request.addField(location, track.getDescription());
			request.addField(event, track.getServerId());
			request.addField(tags, track.getUrl());
			request.addField(notes, track.getNoteText());
			// With a track, units come from the track itself; without one, they come from the
			// preference unit index.
			request.addField(units, "" + track.getUnits());
			request.addField(userWeight, "" + AppPrefs.getUserWeight(context));
			request.addField(userAge, "" + AppPrefs.getUserAge(context));
			request.addField(maxHr, "" + AppPrefs.getMaxHeartRate(context));
			request.addField(restHr, "" + AppPrefs.getRestHeartRate(context));
			request.addField(minMovingSpeed, "" + AppPrefs.getMinMovingSpeed(context));
			request.addField(useKarvonen, "" + AppPrefs.getUseKarvonen(context));
		} else {
			request.addField(category, AppPrefs.getCategory(context));
			request.addField(location, AppPrefs.getLocation(context));
			request.addField(event, AppPrefs.getEvent(context));
			request.addField(tags, AppPrefs.getTags(context));
			request.addField(notes, AppPrefs.getNotes(context));
			
			request.addField(units, "" + AppPrefs.getUnitIndexForContext(context));
			request.addField(userWeight, "" + AppPrefs.getUserWeight(context));
			
			request.addField(userAge, "" + AppPrefs.getUserAge(context));
			request.addField(maxHr, "" + AppPrefs.getMaxHeartRate(context));
			request.addField(restHr, "" + AppPrefs.getRestHeartRate(context));
			request.addField(minMovingSpeed, "" + AppPrefs.getMinMovingSpeed(context));
			request.addField(useKarvonen, "" + AppPrefs.getUseKarvonen(context));
	

		}
		// This sits outside both branches, so every config request carries the default time zone
		// ID.
		request.addField(timeZone, TimeZone.getDefault().getID());
		
        ResponseParser response = new ResponseParser();
        // The parser is handed to send and then returned, so the caller reads the response from
        // this same object.
        request.send(response);
        return response;		
	}
}
