package com.braretia.metrics;

/**
 * Polyline style encoder, the inverse of TrackPoint's decoders: each value is a delta from the
 * previous one, its sign in the low bit, sent in five bit chunks plus 63 with 0x20 marking that
 * more chunks follow. Points are latitude then longitude in millionths of a degree, doubles are
 * sent in hundredths (GeoCoordinate.decodeValue).
 */
public class ArrayEncoder extends GeoCoordinate {

	private static void append(StringBuilder out, long delta) {
		long n = delta < 0 ? ~(delta << 1) : delta << 1;
		while (n >= 0x20) {
			out.append((char) ((0x20 | (n & 0x1f)) + 63));
			n >>= 5;
		}
		out.append((char) (n + 63));
	}

	public static String encode(GeoCoordinate[] points) {
		StringBuilder out = new StringBuilder();
		long lat = 0;
		long lon = 0;
		for (int i = 0; i < points.length; i++) {
			long nextLat = Math.round(points[i].getLat() * 1e6);
			long nextLon = Math.round(points[i].getLon() * 1e6);
			append(out, nextLat - lat);
			append(out, nextLon - lon);
			lat = nextLat;
			lon = nextLon;
		}
		return out.toString();
	}

	public static String encode(Integer[] values) {
		StringBuilder out = new StringBuilder();
		long last = 0;
		for (int i = 0; i < values.length; i++) {
			append(out, values[i].intValue() - last);
			last = values[i].intValue();
		}
		return out.toString();
	}

	public static String encode(Double[] values) {
		StringBuilder out = new StringBuilder();
		long last = 0;
		for (int i = 0; i < values.length; i++) {
			long next = Math.round(values[i].doubleValue() * 100.0);
			append(out, next - last);
			last = next;
		}
		return out.toString();
	}
}
