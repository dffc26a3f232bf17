package com.braretia.android.xml;

import com.braretia.android.xml.model.Tag;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class UsernameHandler extends DefaultHandler {

	/** Text being parsed. */
	private String text = "";

	/** Flag: parsing element. */
	private boolean inUsername = false;

	/** Username result being populated. */
	private Tag tag;

	/** Constructor. */
	public UsernameHandler(Tag t) {
		super();
		tag = t;
	}

	/** Handle SAX events. */
	public void startElement(String uri, String localName, String name,
			Attributes attributes) {
		if (localName.equals("username")) {
			text = "";
			inUsername = true;
		}
	}

	/** Handle SAX characters. */
	public void characters(char[] ch, int start, int length) {
		text += new String(ch, start, length);
	}

	/** Handle SAX end element. */
	public void endElement(String uri, String localName, String name) {
		if (localName.equals("username")) {
			commitUsername();
			inUsername = false;
		}
	}

	/** Handle SAX end username. */
	private void commitUsername() {
		if (inUsername) {
			tag.setValue(text);
		}
	}

	/** Other SAX callbacks. */
	public void startDocument() {
	}

	public void endDocument() {
	}
}
