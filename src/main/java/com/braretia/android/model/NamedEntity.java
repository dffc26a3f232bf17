/*
 * Base for stored entities with a numeric ID and a name, which stay 0 and null until set.
 */
package com.braretia.android.model;

public class NamedEntity {
	protected long id;
	protected String name;

	public long getId() { return id; }
	public void setId(long id) { this.id = id; }

	public void setName(String name) { this.name = name; }
	public String getName() { return name; }
}
