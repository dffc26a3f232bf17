package com.braretia.android.xml.model;

/**
 * key and label are fixed at construction. value is null until setValue is called.
 */
public class Tag {

	protected String key;
	protected String label;
	protected String value;

	public Tag(String key, String label) {
		this.key = key;
		this.label = label;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
