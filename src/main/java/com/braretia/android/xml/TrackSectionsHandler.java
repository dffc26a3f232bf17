/*
 * Passes each element that ends inside a TrackSection to EncodedTrack.applyField as a name and
 * text pair. Text is cleared whenever any element starts.
 */
package com.braretia.android.xml;

import com.braretia.android.xml.model.EncodedTrack;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class TrackSectionsHandler extends DefaultHandler {

	private String text = "";

	private EncodedTrack track;

	private boolean inSection;

	public TrackSectionsHandler(EncodedTrack result) {
		super();
		track = result;
	}

	public void startElement(String uri, String localName, String name,
			Attributes attributes) {
		if (localName.equals("TrackSection")) {
			inSection = true;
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
		// The flag is cleared before the check below, so the closing TrackSection element is never
		// passed on itself.
		if (localName.equals("TrackSection")) {
			inSection = false;
		}
		
		if (inSection) {
			track.applyField(localName, text);
		}
	}
}
