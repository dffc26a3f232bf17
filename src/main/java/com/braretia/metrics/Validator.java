/*
 * Provides simple string checks: a rough email shape test and a test that a string holds only
 * ASCII letters and digits, optionally with a few punctuation marks.
 */
package com.braretia.metrics;

public class Validator {
	
	public final static boolean isValidEmail(String email) {
		boolean result = false;
		if (email != null) {
			String mail = email.trim();
			result = true;
			int index_at = mail.indexOf('@');
			int index_dot = mail.lastIndexOf('.');
			int index_space = mail.indexOf(' ');
			int mail_len = mail.length();
			if (mail_len < 7) {
				result = false;
			} else if (index_dot == -1) {
				result = false;
			} else if (index_at < 1) {
				result = false;
			} else if (index_dot > mail_len - 2) {
				result = false;
			} else if (index_space != -1) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * The string is lowercased first, so capital letters pass as a-z. An empty string returns
	 * true. A null value throws NullPointerException.
	 */
	public final static boolean isAlphanumeric(final String value, boolean accentsAllowed) {
		boolean result = true;
		char[] chars = value.toLowerCase().toCharArray();
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] >= 48 && chars[i] <= 57) {
				//  0-9
			} else if (chars[i] >= 97 && chars[i] <= 122) {
				//  a-z
			} else if (accentsAllowed && (chars[i] == '.' || chars[i] == ',' || chars[i] == ' ')) {
				//  '.', ',' and ' ' when allowed
			} else {
				result = false;
				break;
			}
		}
		return result;
	}
	
}
