package com.braretia.metrics;

/**
 * Encoded arrays arrive from the server with each backslash doubled, as polyline text is escaped
 * for transport; this gives back the plain encoded string.
 */
public class LimitParser {

	public static String decode(String encoded) {
		return encoded.replace("\\\\", "\\");
	}

	public static String parse(String encoded) {
		return decode(encoded);
	}
}
