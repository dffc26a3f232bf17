/*
 * Fills a MetricDescriptor with Measurement points from SAX events. Each Period start creates a
 * new Measurement, and the periodValue and value children set its label and its numeric value.
 * Character chunks are joined into text, which is reset when periodValue or value starts. On
 * Period end the finished point is added to the chart.
 */
package com.braretia.android.xml;

import com.braretia.android.xml.model.Measurement;
import com.braretia.android.xml.model.MetricDescriptor;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class ChartDataHandler extends DefaultHandler {
	/** Chart data being parsed. */
	private MetricDescriptor chartData;
	private Measurement period;

	/** Flags: currently parsing element is etc. */
	private boolean inPeriod = false, inPeriodValue = false, inValue = false;

	/** Text being parsed. */
	private String text = "";

	/** Constructor. */
	public ChartDataHandler(MetricDescriptor data) {
		super();
		chartData = data;
	}

	/** Handle SAX start element. */
	public void startElement(String uri, String localName, String name,
			Attributes attributes) {
		if (localName.equals("Period")) {
			inPeriod = true;
			period = new Measurement();
		} else if (localName.equals("periodValue")) {
			// Text is cleared only when an element starts, so split character chunks join up: "12"
			// then ".5" gives "12.5".
			text = "";
			inPeriodValue = true;
		} else if (localName.equals("value")) {
			text = "";
			inValue = true;
		}
	}

	/** Handle SAX characters. */
	public void characters(char[] ch, int start, int length) {
		text += new String(ch, start, length);
	}

	/** Handle SAX end element. */
	public void endElement(String uri, String localName, String name) {
		if (localName.equals("Period")) {
			inPeriod = false;
			// Points are added in document order, after their child elements have been committed.
			chartData.addPoint(period);
		} else if (localName.equals("periodValue")) {
			// commitValue checks the flags, so it must run before the flag is cleared on the next
			// line.
			commitValue();
			inPeriodValue = false;
		} else if (localName.equals("value")) {
			commitValue();
			inValue = false;
		}
	}

	/** Handle end of parsed element. */
	private void commitValue() {
		if (inPeriodValue) {
			period.setLabel(text);
		} else if (inValue) {
			// Double.parseDouble throws on empty or non-numeric text, and unlike ParseUtils it
			// does not fall back to 0.
			period.setValue(Double.parseDouble(text));
		}
	}

	/** Other SAX overrides. */
	public void startDocument() {
	}

	public void endDocument() {
	}
}
