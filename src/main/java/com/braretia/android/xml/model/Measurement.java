/*
 * Pairs a numeric value with a label; MetricDescriptor.addPoint reads the value.
 */
package com.braretia.android.xml.model;

public class Measurement {

	protected double value;
	protected String label;

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public void setLabel(String label) {
		this.label = label;
	}

}
