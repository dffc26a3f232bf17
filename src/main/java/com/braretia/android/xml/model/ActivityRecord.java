/*
 * Holds an EncodedTrack with a name and description; only setters are defined, so the fields are
 * read within the package or by subclasses.
 */
package com.braretia.android.xml.model;

public class ActivityRecord {
	protected EncodedTrack track;
	protected String name;
	protected String description;
	
	public void setTrack(EncodedTrack track) {
		this.track = track;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setDescription(String description) {
		this.description = description;
	}
}
