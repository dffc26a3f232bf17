/*
 * Reads the text of each version element into a Counter. Text is cleared on every element start,
 * so only the version element's own content is read.
 */
package com.braretia.android.xml;

import com.braretia.android.xml.model.Counter;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class VersionHandler extends DefaultHandler {

	private String text = "";

	private Counter counter;

	public VersionHandler(Counter version) {
		super();
		counter = version;
	}

	public void startElement(String uri, String localName, String name,
			Attributes attributes) {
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
		if (localName.equals("version")) {
			// Empty or non-numeric text sets the count to 0 rather than throwing.
			counter.setCount(ParseUtils.parseIntOrZero(text));
		}
	}
}
