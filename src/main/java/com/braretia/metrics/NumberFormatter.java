/*
 * Turns a double into text with exactly the requested number of decimal digits, padding or
 * rounding as needed, using either the default locale or a given one. For example, format(1234.5,
 * 2) gives 1,234.50 under US English.
 */
package com.braretia.metrics;

import java.text.NumberFormat;
import java.util.Locale;

public class NumberFormatter {

	public static String format(double value, int fractions) {
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(fractions);
		nf.setMinimumFractionDigits(fractions);
		String result = nf.format((double) value);
		return result;
	}

	public static String formatLocale(double value, int fractions, Locale locale) {
		NumberFormat nf = NumberFormat.getInstance(locale);
		nf.setMaximumFractionDigits(fractions);
		nf.setMinimumFractionDigits(fractions);
		String result = nf.format((double) value);
		return result;
	}
}
