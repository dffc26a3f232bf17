/*
 * Holds one int count, 0 until setCount is called.
 */
package com.braretia.android.xml.model;

public class Counter {
	protected int count;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
