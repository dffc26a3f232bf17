package com.braretia.android.xml;

import com.braretia.android.xml.model.RankEntry;
import com.braretia.android.xml.model.RankedList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class CategoryListHandler extends DefaultHandler {

	/** Category list being populated. */
	private RankedList list;

	/** Flags: parsing element. */
	private boolean inCategory = false, inName = false, inCount = false;

	/** Text for element being parsed. */
	private String text = "";

	/** Running category object. */
	private RankEntry current;

	/** Constructor: provide ranked list object to populate. */
	public CategoryListHandler(RankedList rankedList) {
		list = rankedList;
	}

	/** Handle SAX events. */
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		if (localName.equals("Category")) {
			inCategory = true;
			current = new RankEntry();
		} else if (localName.equals("name")) {
			text = "";
			inName = true;
		} else if (localName.equals("count")) {
			text = "";
			inCount = true;
		}
	}

	/** Handle SAX events. */
	public void characters(char[] ch, int start, int length) {
		text += new String(ch, start, length);
	}

	/** Handle SAX events. */
	public void endElement(String uri, String localName, String qName) {
		if (localName.equals("Category")) {
			inCategory = false;
			list.addEntry(current);
		} else if (localName.equals("name")) {
			commitValue();
			inName = false;
		} else if (localName.equals("count")) {
			commitValue();
			inCount = false;
		}
	}

	/** Handle end of parsed element. */
	private void commitValue() {
		if (inName) {
			current.setName(text);
		} else if (inCount) {
			current.setRank(Integer.parseInt(text));
		}
	}

	/** Other SAX overrides. */
	public void startDocument() {
	}
	public void endDocument() {
	}

}
