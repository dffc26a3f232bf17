package com.braretia.metrics;

/**
 * Elapsed time given in milliseconds, shown as m:ss, or h:mm:ss from one hour up.
 */
public class DurationFormatter {
	protected long millis;

	public DurationFormatter(long millis) {
		this.millis = millis;
	}

	public String format() {
		long seconds = millis / 1000;
		long hours = seconds / 3600;
		long minutes = seconds / 60 % 60;
		String s = (seconds % 60 < 10 ? ":0" : ":") + seconds % 60;
		if (hours > 0) {
			return hours + (minutes < 10 ? ":0" : ":") + minutes + s;
		}
		return minutes + s;
	}

	public String toString() {
		return format();
	}
}
