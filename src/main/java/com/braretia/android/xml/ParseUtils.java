package com.braretia.android.xml;

import android.util.Log;

public class ParseUtils {
	/**
	 * Safe conversion of string to integer.
	 * 
	 * @param s integer or other value
	 * @return Integer representation of string
	 */
	public static int parseIntOrZero(String s) {
		int result = 0;
		try {
			result = Integer.parseInt(s);
		} catch (NumberFormatException e) {
			Log.w("parse exception", s);
		}
		return result;
	}

	/** Safe conversion of string to double. */
	public static double parseDoubleOrZero(String s) {
		double result = 0;
		try {
			result = Double.parseDouble(s);
		} catch (NumberFormatException e) {
			Log.w("parse exception", s);
		}
		return result;
	}
}
