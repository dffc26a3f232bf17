// Stand-in for the app's web server, which can't be had here: one track the server holds, either a
// live session (keyed by account and sid) or an uploaded track, with the figures it derives.
package server;

import com.braretia.metrics.ArrayEncoder;
import com.braretia.metrics.GeoCoordinate;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class ServerTrack {

	/** One decoded point; field names follow the wire names of the upload (UploadQueueThread). */
	public static class Point {
		public long time;
		public double lat, lon, dst = -1, brt, skt;
		public int alt, hac, cad, ids, bpm;
	}

	final int id;
	final String email, username, sid;
	/** The "start" field of the upload that made this track; keys a resend. */
	final long start;
	boolean finished;
	int viewings;
	final Map<String, String> settings = new HashMap<>();
	/** Keyed by absolute time, so a resent point replaces itself. */
	final TreeMap<Long, Point> points = new TreeMap<>();

	// derived by refresh()
	Point[] p = new Point[0];
	double[] d = new double[0], v = new double[0];
	int[] bearing = new int[0];
	double distance, averageSpeed, maxAveSpeed10s;
	long duration;
	int maxAltitude, minAltitude, gain, loss, maxHeartRate, aveHeartRate;

	ServerTrack(int id, String email, String username, String sid, long start) {
		this.id = id;
		this.email = email;
		this.username = username;
		this.sid = sid;
		this.start = start;
	}

	public int getId() { return id; }
	public String getSessionId() { return sid; }
	public boolean isFinished() { return finished; }
	public Map<String, String> getSettings() { return Collections.unmodifiableMap(settings); }
	public Point[] getPoints() { return p.clone(); }
	public double getDistance() { return distance; }
	public long getDurationSeconds() { return duration; }

	/**
	 * Polyline deltas as TrackPoint's decoders read them; the values of that many columns interleave, each with its
	 * own running sum (2 for ep's latitude and longitude). An absent field gives no values.
	 */
	static long[] decode(String s, int columns) {
		if (s == null) return new long[0];
		long[] out = new long[s.length()], value = new long[columns];
		int n = 0, i = 0;
		while (i < s.length()) {
			long result = 0;
			int shift = 0, chunk;
			do {
				chunk = s.charAt(i++) - 63;
				result |= (long) (chunk & 0x1f) << shift;
				shift += 5;
			} while (chunk >= 32);
			value[n % columns] += (result & 1) == 1 ? ~(result >> 1) : result >> 1;
			out[n] = value[n % columns];
			n++;
		}
		long[] r = new long[n];
		System.arraycopy(out, 0, r, 0, n);
		return r;
	}

	private static long at(long[] a, int i) { return i < a.length ? a[i] : 0; }

	/** Adds one batch (fields ep, ts, alt, hac, cad, ids, bpm, dst, brt, skt, start); gives the count added. */
	int add(Map<String, String> f) {
		long[] ep = decode(f.get("ep"), 2), ts = decode(f.get("ts"), 1), alt = decode(f.get("alt"), 1),
				hac = decode(f.get("hac"), 1), cad = decode(f.get("cad"), 1), ids = decode(f.get("ids"), 1),
				bpm = decode(f.get("bpm"), 1), dst = decode(f.get("dst"), 1), brt = decode(f.get("brt"), 1),
				skt = decode(f.get("skt"), 1);
		long base = Long.parseLong(f.get("start"));
		int n = ep.length / 2;
		for (int i = 0; i < n; i++) {
			Point q = new Point();
			q.time = base + at(ts, i);
			q.lat = ep[2 * i] / 1e6;
			q.lon = ep[2 * i + 1] / 1e6;
			q.alt = (int) at(alt, i);
			q.hac = (int) at(hac, i);
			q.cad = (int) at(cad, i);
			q.ids = (int) at(ids, i);
			q.bpm = (int) at(bpm, i);
			if (i < dst.length) q.dst = dst[i] / 100.0;
			q.brt = at(brt, i) / 100.0;
			q.skt = at(skt, i) / 100.0;
			points.put(q.time, q);
		}
		refresh();
		return n;
	}

	static double metres(Point a, Point b) {
		double la = Math.toRadians(a.lat), lb = Math.toRadians(b.lat);
		double h = Math.pow(Math.sin((lb - la) / 2), 2)
				+ Math.cos(la) * Math.cos(lb) * Math.pow(Math.sin(Math.toRadians(b.lon - a.lon) / 2), 2);
		h = Math.min(1, h);
		return 2 * 6371000 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
	}

	void refresh() {
		p = points.values().toArray(new Point[0]);
		int n = p.length;
		d = new double[n];
		v = new double[n];
		bearing = new int[n];
		boolean sentDistance = n > 0 && p[n - 1].dst >= 0;
		long hrSum = 0, hrCount = 0;
		maxAltitude = n > 0 ? Integer.MIN_VALUE : 0;
		minAltitude = n > 0 ? Integer.MAX_VALUE : 0;
		gain = loss = maxHeartRate = 0;
		for (int i = 0; i < n; i++) {
			if (i > 0) {
				double seg = sentDistance ? Math.max(0, p[i].dst) - Math.max(0, p[i - 1].dst) : metres(p[i - 1], p[i]);
				d[i] = d[i - 1] + seg;
				long dt = p[i].time - p[i - 1].time;
				v[i] = dt > 0 ? seg * 1000.0 / dt : v[i - 1];
				bearing[i] = seg > 1 ? (int) Math.round((Math.toDegrees(Math.atan2(
						Math.sin(Math.toRadians(p[i].lon - p[i - 1].lon)) * Math.cos(Math.toRadians(p[i].lat)),
						Math.cos(Math.toRadians(p[i - 1].lat)) * Math.sin(Math.toRadians(p[i].lat))
								- Math.sin(Math.toRadians(p[i - 1].lat)) * Math.cos(Math.toRadians(p[i].lat))
										* Math.cos(Math.toRadians(p[i].lon - p[i - 1].lon)))) + 360) % 360)
						: bearing[i - 1];
				int climb = p[i].alt - p[i - 1].alt;
				if (climb > 0) gain += climb; else loss -= climb;
			}
			maxAltitude = Math.max(maxAltitude, p[i].alt);
			minAltitude = Math.min(minAltitude, p[i].alt);
			if (p[i].bpm > 0) {
				maxHeartRate = Math.max(maxHeartRate, p[i].bpm);
				hrSum += p[i].bpm;
				hrCount++;
			}
		}
		aveHeartRate = hrCount > 0 ? (int) (hrSum / hrCount) : 0;
		distance = n > 0 ? d[n - 1] : 0;
		duration = n > 0 ? (p[n - 1].time - p[0].time) / 1000 : 0;
		averageSpeed = duration > 0 ? distance / duration : 0;
		double[] best = best(true, 10);
		maxAveSpeed10s = best != null ? best[0] : 0;
	}

	/**
	 * The fastest stretch covering at least target seconds (byTime) or metres: {speed m/s, first
	 * index, last index, metres}, or null when the track is too short.
	 */
	double[] best(boolean byTime, double target) {
		double[] r = null;
		int j = 0;
		for (int i = 0; i < p.length; i++) {
			while (j < p.length && key(byTime, j) - key(byTime, i) < target) j++;
			if (j == p.length) break;
			long dt = p[j].time - p[i].time;
			double speed = dt > 0 ? (d[j] - d[i]) * 1000.0 / dt : 0;
			if (r == null || speed > r[0]) r = new double[] { speed, i, j, d[j] - d[i] };
		}
		return r;
	}

	private double key(boolean byTime, int i) {
		return byTime ? p[i].time / 1000.0 : d[i];
	}

	String category() { return settings.getOrDefault("category", ""); }

	long startTime() { return p.length > 0 ? p[0].time : 0; }

	long endTime() { return p.length > 0 ? p[p.length - 1].time : 0; }

	/** 0 metric, 1 imperial, 2 nautical, as the app sends units. */
	int unit() {
		try {
			return Integer.parseInt(settings.getOrDefault("units", "0"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	int setting(String name, int byDefault) {
		try {
			return (int) Double.parseDouble(settings.get(name));
		} catch (RuntimeException e) {
			return byDefault;
		}
	}

	ZoneId zone() {
		try {
			return ZoneId.of(settings.get("timeZone"));
		} catch (RuntimeException e) {
			return ZoneId.systemDefault();
		}
	}

	String time(long ms, String pattern) {
		return DateTimeFormatter.ofPattern(pattern).format(Instant.ofEpochMilli(ms).atZone(zone()));
	}

	static String ago(long ms) {
		long m = Math.max(0, (System.currentTimeMillis() - ms) / 60000);
		return m < 120 ? m + " minutes" : m < 2880 ? m / 60 + " hours" : m / 1440 + " days";
	}

	static String hms(long s) {
		return String.format("%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
	}

	/** Escaped for transport as LimitParser.decode expects, then for XML. */
	static String enc(String encoded) {
		return StandInServer.esc(encoded.replace("\\", "\\\\"));
	}

	/** A TrackSection of the given point indices; extra carries altitude, or else heart rate. */
	void section(StringBuilder x, int[] idx, boolean altitude) {
		int n = idx.length;
		GeoCoordinate[] pos = new GeoCoordinate[n];
		Integer[] pids = new Integer[n], extra = new Integer[n], brg = new Integer[n], secs = new Integer[n], dist = new Integer[n];
		Double[] speed = new Double[n];
		for (int k = 0; k < n; k++) {
			int i = idx[k];
			pos[k] = new GeoCoordinate();
			pos[k].setLat(p[i].lat);
			pos[k].setLon(p[i].lon);
			pids[k] = i + 1;
			extra[k] = altitude ? p[i].alt : p[i].bpm;
			speed[k] = v[i];
			brg[k] = bearing[i];
			secs[k] = (int) ((p[i].time - p[0].time) / 1000);
			dist[k] = (int) d[i];
		}
		x.append("<TrackSection><id>").append(id).append("</id><ep>").append(enc(ArrayEncoder.encode(pos)))
				.append("</ep><pids>").append(enc(ArrayEncoder.encode(pids)))
				.append("</pids><extra>").append(enc(ArrayEncoder.encode(extra)))
				.append("</extra><speed>").append(enc(ArrayEncoder.encode(speed)))
				.append("</speed><bearing>").append(enc(ArrayEncoder.encode(brg)))
				.append("</bearing><time>").append(enc(ArrayEncoder.encode(secs)))
				.append("</time><distance>").append(enc(ArrayEncoder.encode(dist)))
				.append("</distance></TrackSection>");
	}

	/** n indices spread evenly from the first point to the last (repeating when n exceeds the points). */
	int[] spread(int n) {
		int[] idx = new int[n];
		for (int k = 0; k < n; k++)
			idx[k] = n == 1 ? 0 : (int) ((long) k * (p.length - 1) / (n - 1));
		return idx;
	}

	/** Points holding the largest and smallest latitude, then the largest and smallest longitude. */
	String limits() {
		int[] idx = new int[4];
		for (int i = 0; i < p.length; i++) {
			if (p[i].lat > p[idx[0]].lat) idx[0] = i;
			if (p[i].lat < p[idx[1]].lat) idx[1] = i;
			if (p[i].lon > p[idx[2]].lon) idx[2] = i;
			if (p[i].lon < p[idx[3]].lon) idx[3] = i;
		}
		GeoCoordinate[] pos = new GeoCoordinate[4];
		for (int k = 0; k < 4; k++) {
			pos[k] = new GeoCoordinate();
			pos[k].setLat(p[idx[k]].lat);
			pos[k].setLon(p[idx[k]].lon);
		}
		return enc(ArrayEncoder.encode(pos));
	}
}
