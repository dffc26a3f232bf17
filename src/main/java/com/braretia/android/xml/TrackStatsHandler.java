/*
 * Builds one ActivityMetric for each Track element and adds it to a ChartCatalog. Text is cleared
 * on every element start, so when a leaf element ends, text holds exactly that element's content.
 * Each known child element sets one field as it ends, and unknown elements are ignored. Numbers
 * are parsed through ParseUtils, so bad text yields 0 and does not stop the parse.
 */
package com.braretia.android.xml;

import com.braretia.android.xml.model.ActivityMetric;
import com.braretia.android.xml.model.ChartCatalog;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class TrackStatsHandler extends DefaultHandler {

	private String text = "";

	private ChartCatalog result;

	private ActivityMetric track;

	public TrackStatsHandler(ChartCatalog stats) {
		super();
		result = stats;
	}

	public void startElement(String uri, String localName, String name,
			Attributes attributes) {
		if (localName.equals("Track")) {
			// A fresh object for each Track keeps the fields of one track from carrying into the
			// next.
			track = new ActivityMetric();
		}

		text = "";
	}

	public void characters(char[] ch, int start, int length) {
		text += new String(ch, start, length);
	}

	public void startDocument() {
	}

	public void endDocument() {
	}

	public void endElement(String uri, String localName, String name) {
		if (localName.equals("id")) {
			// For example, "abc" gives 0 and logs a warning. "12.5" also gives 0, because integer
			// parsing rejects decimals.
			track.setId(ParseUtils.parseIntOrZero(text));
		} else if (localName.equals("username")) {
			track.setUsername(text);
		} else if (localName.equals("units")) {
			track.setUnitSystem(text);
		} else if (localName.equals("startedTime")) {
			track.setStartedTime(text);
		} else if (localName.equals("startedDate")) {
			track.setStartedDate(text);
		} else if (localName.equals("finishedTime")) {
			track.setFinishedTime(text);
		} else if (localName.equals("finishedDate")) {
			track.setFinishedDate(text);
		} else if (localName.equals("timeZone")) {
			track.setTimeZone(text);
		} else if (localName.equals("startedAgo")) {
			track.setStartedAgo(text);
		} else if (localName.equals("maxAltitude")) {
			track.setMaxAltitude(ParseUtils.parseIntOrZero(text));
		} else if (localName.equals("averageSpeed")) {
			// Speeds and distance use double parsing, so "12.5" is kept, and empty text becomes
			// 0.0.
			track.setAverageSpeed(ParseUtils.parseDoubleOrZero(text));
		} else if (localName.equals("maxAveSpeed10s")) {
			track.setMaxAveSpeed10s(ParseUtils.parseDoubleOrZero(text));
		} else if (localName.equals("category")) {
			track.setCategory(text);
		} else if (localName.equals("location")) {
			track.setLocation(text);
		} else if (localName.equals("event")) {
			track.setEvent(text);
		} else if (localName.equals("tags")) {
			track.setTags(text);
		} else if (localName.equals("duration")) {
			track.setDuration(text);
		} else if (localName.equals("totalDistance")) {
			track.setTotalDistance(ParseUtils.parseDoubleOrZero(text));
		} else if (localName.equals("base")) {
			track.setBase(text);
		} else if (localName.equals("Track")) {
			// The track is added only at its end tag, after all its child fields have been set.
			result.addChart(track);
		}
	}
}
