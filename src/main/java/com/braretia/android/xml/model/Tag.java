package com.braretia.android.xml.model;

/**
 * username and password are fixed at construction. value is null until setValue is called.
 */
public class Tag {

	protected String username;
	protected String password;
	protected String value;

	public Tag(String username, String password) {
		this.username = username;
		this.password = password;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
