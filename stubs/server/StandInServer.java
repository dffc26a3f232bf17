// Stand-in for the app's web server, which can't be had here: answers on 127.0.0.1 the requests
// the app makes under <base>/xml/ (tracker, ajax, statsdata, chartdata, monitortrack), each answer
// worked out from what earlier requests stored. Point AppPrefs at it with -Dtracker.server=<base>.
package server;

import com.braretia.metrics.AltitudeUnits;
import com.braretia.metrics.CalorieCalculator;
import com.braretia.metrics.Distance;
import com.braretia.metrics.PaceFormatter;
import com.braretia.metrics.Speed;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.DoubleFunction;
import java.util.function.ToDoubleFunction;

/**
 * Runs a local HTTP server whose one context passes each request to handle. handle merges the
 * query fields with any POST body fields, decoded in the charset named by Content-Type or else
 * ISO-8859-1. It picks a handler from the last path segment plus the op field and sends 200 with
 * the answer, 404 when answer gives null, or 400 when a RuntimeException is thrown. Every answer
 * is built under the object's lock from shared state: the accounts, the tracks with the figures
 * each ServerTrack derives, the stored contact, debug and login records, and the latest version
 * code, which a vc field in any request can raise. Live points, uploads, config and performance
 * need an account named by token, or by email and password, that is also unlocked, so a test
 * creates and unlocks accounts through the test-only calls and reads back what was stored through
 * the getters.
 */
public class StandInServer {

	static class Account {
		String email, password, username, firstName, lastName, token;
		boolean unlocked;
	}

	private HttpServer http;
	private final Map<String, Account> accounts = new LinkedHashMap<>();
	private final List<ServerTrack> tracks = new ArrayList<>();
	private final List<Map<String, String>> contacts = new ArrayList<>();
	private final List<Map<String, String>> reports = new ArrayList<>();
	private final List<Map<String, String>> logins = new ArrayList<>();
	private final SecureRandom random = new SecureRandom();
	private int latestVersion;

	/** Starts on 127.0.0.1 (port 0 picks a free one) and gives the base URL the app is pointed at. */
	public synchronized String start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		http.createContext("/live/xml/", this::handle);
		http.start();
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/live";
	}

	public void stop() {
		if (http != null) http.stop(0);
		http = null;
	}

	public static void main(String[] args) throws IOException {
		System.out.println(new StandInServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
	}

	// ---- calls for tests only; no request can do these ----

	/** Makes an account without sign-up; its username is the part of the email before '@'. */
	public synchronized void createAccount(String email, String password) {
		Account a = new Account();
		a.email = email;
		a.password = password;
		a.username = email.contains("@") ? email.substring(0, email.indexOf('@')) : email;
		a.token = newToken();
		accounts.put(email, a);
	}

	public synchronized void unlock(String email) {
		accounts.get(email).unlocked = true;
	}

	public synchronized void setLatestVersion(int versionCode) {
		latestVersion = versionCode;
	}

	public synchronized List<Map<String, String>> getContacts() { return new ArrayList<>(contacts); }

	public synchronized List<Map<String, String>> getReports() { return new ArrayList<>(reports); }

	public synchronized List<Map<String, String>> getLogins() { return new ArrayList<>(logins); }

	/** Tracks and live sessions of one account, oldest first. */
	public synchronized List<ServerTrack> getTracks(String email) {
		List<ServerTrack> list = new ArrayList<>();
		for (ServerTrack t : tracks)
			if (t.email.equals(email)) list.add(t);
		return list;
	}

	// ---- transport ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			Map<String, String> f = fields(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
			if ("POST".equals(ex.getRequestMethod())) {
				String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
				Charset cs = type.contains("charset=") ? Charset.forName(type.substring(type.indexOf("charset=") + 8).trim())
						: StandardCharsets.ISO_8859_1;
				f.putAll(fields(new String(ex.getRequestBody().readAllBytes(), cs), cs));
			}
			String path = ex.getRequestURI().getPath();
			String answer;
			synchronized (this) {
				answer = answer(path.substring(path.lastIndexOf('/') + 1), f);
			}
			send(ex, answer == null ? 404 : 200, answer == null ? "" : answer);
		} catch (RuntimeException e) {
			send(ex, 400, "");
		}
	}

	private static void send(HttpExchange ex, int code, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", (body.startsWith("<?xml") ? "text/xml" : "text/plain") + "; charset=UTF-8");
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static Map<String, String> fields(String text, Charset cs) {
		Map<String, String> f = new HashMap<>();
		if (text != null)
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				if (pair.length() > 0)
					f.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), cs),
							eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), cs));
			}
		return f;
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String xml(String body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + body;
	}

	// ---- requests ----

	private String answer(String page, Map<String, String> f) {
		String op = f.getOrDefault("op", "");
		if (f.containsKey("vc")) latestVersion = Math.max(latestVersion, Integer.parseInt(f.get("vc")));
		switch (page + ":" + op) {
		case "tracker:init": return init(f);
		case "tracker:signup": return signup(f);
		case "tracker:config":
		case "tracker:performance":
		case "tracker:upload":
		case "tracker:": return tracker(op, f);
		case "tracker:contact": return version(f, contacts);
		case "tracker:debug": return version(f, reports);
		case "tracker:aversion": return version(f, null);
		case "ajax:trackDetail": return detail(find(f.get("id")));
		case "ajax:username": return username(f);
		case "ajax:categories": return categories(f.get("username"));
		case "statsdata:": return list(f.get("what"), f.get("category"), f.get("user"));
		case "chartdata:": return chart(f.get("what"), f.get("period"), f.get("category"), f.get("user"));
		case "monitortrack:trackSummary": return summary(find(f.get("trackId")), f.get("extra"));
		default: return null;
		}
	}

	private String newToken() {
		return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
	}

	/** The account named by tk, or by em/pw (email/password in op=username); null if none matches. */
	private Account account(Map<String, String> f) {
		String token = f.get("tk");
		if (token != null) {
			for (Account a : accounts.values())
				if (a.token.equals(token)) return a;
			return null;
		}
		Account a = accounts.get(f.getOrDefault("em", f.get("email")));
		return a != null && a.password.equals(f.getOrDefault("pw", f.get("password"))) ? a : null;
	}

	private String init(Map<String, String> f) {
		Account a = account(f);
		if (a == null) return "invalidCredentials=true\n";
		Map<String, String> login = new HashMap<>(f);
		login.remove("pw");
		login.put("account", a.email);
		logins.add(login);
		if (!a.unlocked) return "invalidSubscription=true\n";
		return "token=" + a.token + "\n";
	}

	private String signup(Map<String, String> f) {
		String email = f.getOrDefault("em", ""), username = f.getOrDefault("username", "");
		String problem = null;
		if (email.isEmpty() || username.isEmpty() || f.getOrDefault("pw", "").isEmpty())
			problem = "email, username and password are required";
		else if (accounts.containsKey(email))
			problem = "email already registered";
		for (Account a : accounts.values())
			if (problem == null && a.username.equalsIgnoreCase(username)) problem = "username already taken";
		if (problem != null) return "signup=failure\nmessage=" + problem + "\n";
		createAccount(email, f.get("pw"));
		Account a = accounts.get(email);
		a.username = username;
		a.firstName = f.get("firstname");
		a.lastName = f.get("lastname");
		return "signup=success\ntoken=" + a.token + "\n";
	}

	/** op=config, op=performance, op=upload and the live point stream (no op). */
	private String tracker(String op, Map<String, String> f) {
		if (op.isEmpty() && !f.containsKey("ep")) return null;
		Account a = account(f);
		if (a == null) return "invalidCredentials=true\n";
		if (!a.unlocked) return "invalidSubscription=true\n";
		String sid = op.equals("upload") ? null : f.get("sid");
		long start = f.containsKey("start") ? Long.parseLong(f.get("start")) : 0;
		ServerTrack t = null;
		for (ServerTrack s : tracks)
			if (s.email.equals(a.email) && (sid != null ? sid.equals(s.sid) : s.sid == null && s.start == start))
				t = s;
		if (t == null && op.equals("performance")) return "";
		if (t == null) {
			t = new ServerTrack(tracks.size() + 1, a.email, a.username, sid, start);
			tracks.add(t);
		}
		if (!op.isEmpty() && !op.equals("performance")) {
			Map<String, String> settings = new HashMap<>(f);
			for (String name : new String[] { "op", "em", "pw", "tk", "sid", "finish", "notlive", "v",
					"ep", "ts", "alt", "hac", "cad", "ids", "bpm", "dst", "brt", "skt", "start", "reqid" })
				settings.remove(name);
			t.settings.putAll(settings);
		}
		if (op.isEmpty() || op.equals("upload")) {
			t.add(f);
			t.finished |= op.equals("upload");
			return "track=" + t.id + "\npoints=" + t.p.length + "\n";
		}
		if (op.equals("config") && !"true".equals(f.get("finish"))) return "";
		t.finished |= op.equals("config");
		return performance(t);
	}

	/** Finished tracks of the same account and category, other than t. */
	private List<ServerTrack> others(ServerTrack t) {
		List<ServerTrack> list = new ArrayList<>();
		for (ServerTrack s : tracks)
			if (s != t && s.finished && s.email.equals(t.email) && s.category().equals(t.category()) && s.p.length > 0)
				list.add(s);
		return list;
	}

	/** Lines label=value|best|score|personalBest, as record.PerformanceActivity reads them. */
	private String performance(ServerTrack t) {
		int u = t.unit();
		StringBuilder out = new StringBuilder();
		row(out, "Distance", t, s -> s.distance, m -> Distance.formatDistance(m, u));
		row(out, "Duration", t, s -> s.duration, s -> ServerTrack.hms((long) s));
		row(out, "Average speed", t, s -> s.averageSpeed, v -> Speed.formatWithUnit(v, u));
		row(out, "Max speed", t, s -> s.maxAveSpeed10s, v -> Speed.formatWithUnit(v, u));
		row(out, "Climb", t, s -> s.gain, m -> AltitudeUnits.formatAltitude((int) m, u));
		return out.toString();
	}

	private void row(StringBuilder out, String label, ServerTrack t, ToDoubleFunction<ServerTrack> metric, DoubleFunction<String> format) {
		double value = metric.applyAsDouble(t), best = 0;
		for (ServerTrack s : others(t))
			best = Math.max(best, metric.applyAsDouble(s));
		double top = Math.max(best, value);
		out.append(label).append('=').append(format.apply(value)).append('|').append(format.apply(top)).append('|')
				.append(top > 0 ? Math.round(10 * value / top) : 0).append('|').append(value >= best).append('\n');
	}

	/** contact, debug and aversion all answer the version the server knows. */
	private String version(Map<String, String> f, List<Map<String, String>> store) {
		if (store != null) {
			Map<String, String> kept = new HashMap<>(f);
			kept.remove("pw");
			store.add(kept);
		}
		int sent = Integer.parseInt(f.getOrDefault("vc", "0"));
		return xml("<response><version>" + latestVersion + "</version><newVersion>" + (latestVersion > sent)
				+ "</newVersion></response>");
	}

	private ServerTrack find(String id) {
		for (ServerTrack t : tracks)
			if (String.valueOf(t.id).equals(id) && t.p.length > 0) return t;
		return null;
	}

	/** Finished tracks with points, for one user and one category when given. */
	private List<ServerTrack> listed(String user, String category) {
		List<ServerTrack> list = new ArrayList<>();
		for (ServerTrack t : tracks)
			if (t.finished && t.p.length > 0 && (user == null || user.equals(t.username))
					&& (category == null || category.equals(t.category())))
				list.add(t);
		return list;
	}

	private static final String[] units = { "MET", "IMP", "NAU" };

	/** The leaves shared by a statsdata row and a trackDetail answer; units first. */
	private void head(StringBuilder x, ServerTrack t) {
		x.append("<id>").append(t.id).append("</id><username>").append(esc(t.username))
				.append("</username><units>").append(units[Math.max(0, Math.min(2, t.unit()))])
				.append("</units><startedTime>").append(t.time(t.startTime(), "HH:mm"))
				.append("</startedTime><startedDate>").append(t.time(t.startTime(), "yyyy-MM-dd"))
				.append("</startedDate><finishedTime>").append(t.time(t.endTime(), "HH:mm"))
				.append("</finishedTime><finishedDate>").append(t.time(t.endTime(), "yyyy-MM-dd"))
				.append("</finishedDate><timeZone>").append(esc(t.zone().getId()))
				.append("</timeZone><startedAgo>").append(ServerTrack.ago(t.startTime()))
				.append("</startedAgo><maxAltitude>").append(t.maxAltitude)
				.append("</maxAltitude><averageSpeed>").append(t.averageSpeed)
				.append("</averageSpeed><maxAveSpeed10s>").append(t.maxAveSpeed10s)
				.append("</maxAveSpeed10s><duration>").append(ServerTrack.hms(t.duration))
				.append("</duration><totalDistance>").append(t.distance).append("</totalDistance>");
		for (String name : new String[] { "category", "location", "event", "tags" })
			x.append('<').append(name).append('>').append(esc(t.settings.get(name))).append("</").append(name).append('>');
	}

	private static final double[] distances = { 400, 1000, 1609.344, 5000, 10000, 21097.5, 42195 };
	private static final String[] distanceNames = { "400 m", "1 km", "1 mile", "5 km", "10 km", "Half marathon", "Marathon" };
	private static final double[] times = { 60, 300, 720, 1800, 3600 };
	private static final String[] timeNames = { "1 min", "5 min", "12 min", "30 min", "1 hour" };

	private String detail(ServerTrack t) {
		if (t == null) return xml("<Track></Track>");
		t.viewings++;
		int u = t.unit();
		StringBuilder x = new StringBuilder("<Track>");
		head(x, t);
		x.append("<finishedAgo>").append(ServerTrack.ago(t.endTime())).append("</finishedAgo><minAltitude>")
				.append(t.minAltitude).append("</minAltitude><altitudeGain>").append(t.gain)
				.append("</altitudeGain><altitudeLoss>").append(t.loss).append("</altitudeLoss><maxHeartRate>")
				.append(t.maxHeartRate).append("</maxHeartRate><aveHeartRate>").append(t.aveHeartRate)
				.append("</aveHeartRate><encodedLimits>").append(t.limits()).append("</encodedLimits>");
		x.append("<CorePointsTrackSection>");
		t.section(x, t.spread(6), true);
		x.append("</CorePointsTrackSection><MaxSpeedTrackSection>");
		double[] fast = t.best(true, 10);
		t.section(x, fast != null ? new int[] { (int) fast[1], (int) fast[2] } : new int[] { 0, t.p.length - 1 }, true);
		x.append("</MaxSpeedTrackSection>");
		for (int k = 0; k < distances.length + times.length; k++) {
			boolean byTime = k >= distances.length;
			double target = byTime ? times[k - distances.length] : distances[k];
			double[] mine = t.best(byTime, target);
			if (mine == null) continue;
			double best = 0, bestDistance = 0;
			for (ServerTrack s : others(t)) {
				double[] b = s.best(byTime, target);
				if (b != null && b[0] > best) { best = b[0]; bestDistance = b[3]; }
			}
			String tag = byTime ? "MaxSpeedTimeMetric" : "MaxSpeedDistanceMetric";
			double top = Math.max(best, mine[0]);
			x.append('<').append(tag).append("><metricName>").append(byTime ? timeNames[k - distances.length] : distanceNames[k])
					.append("</metricName><maxSpeed>").append(mine[0]).append("</maxSpeed>");
			if (mine[0] >= best) x.append("<personalBest>true</personalBest>");
			x.append("<pbMaxSpeed>").append(top).append("</pbMaxSpeed>");
			if (byTime)
				x.append("<maxDistance>").append(mine[3]).append("</maxDistance><pbMaxDistance>")
						.append(mine[0] >= best ? mine[3] : bestDistance).append("</pbMaxDistance>");
			else
				x.append("<maxPace>").append(pace(mine[0], u)).append("</maxPace><pbMaxPace>").append(pace(top, u)).append("</pbMaxPace>");
			x.append("<score>").append(top > 0 ? Math.round(10 * mine[0] / top) : 0).append("</score>");
			t.section(x, new int[] { (int) mine[1], (int) mine[2] }, true);
			x.append("</").append(tag).append('>');
		}
		x.append("<Weather><temp></temp><conditions></conditions><windSpeed></windSpeed><windDirection></windDirection>")
				.append("<humidity></humidity></Weather><Stats><viewings>").append(t.viewings)
				.append("</viewings></Stats><RequestStatus><status>ok</status></RequestStatus></Track>");
		return xml(x.toString());
	}

	private static String pace(double speed, int u) {
		return PaceFormatter.formatPace(u, speed) + " min/" + Distance.unitSymbol(u);
	}

	/** Every point (at most 500, spread evenly); extra=altitude gives altitudes, else heart rates. */
	private String summary(ServerTrack t, String extra) {
		StringBuilder x = new StringBuilder("<TrackSections>");
		if (t != null) t.section(x, t.spread(Math.min(500, t.p.length)), "altitude".equals(extra));
		return xml(x.append("</TrackSections>").toString());
	}

	private String username(Map<String, String> f) {
		Account a = account(f);
		return xml("<response><username>" + (a != null ? esc(a.username) : "") + "</username></response>");
	}

	private String categories(String username) {
		Map<String, Integer> counts = new HashMap<>();
		for (ServerTrack t : listed(username, null))
			counts.merge(t.category(), 1, Integer::sum);
		StringBuilder x = new StringBuilder("<Categories>");
		counts.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
				.forEach(e -> x.append("<Category><name>").append(esc(e.getKey())).append("</name><count>")
						.append(e.getValue()).append("</count></Category>"));
		return xml(x.append("</Categories>").toString());
	}

	private static final Map<String, ToDoubleFunction<ServerTrack>> orders = Map.of(
			"charts", t -> t.startTime(), "recentlyAdded", t -> t.id, "maxSpeed", t -> t.maxAveSpeed10s,
			"mostViewed", t -> t.viewings, "maxAltitude", t -> t.maxAltitude, "maxDistance", t -> t.distance,
			"maxDuration", t -> t.duration, "maxHeartRate", t -> t.maxHeartRate);

	/** statsdata: up to 50 tracks, highest first by the asked key. */
	private String list(String what, String category, String user) {
		StringBuilder x = new StringBuilder("<Tracks>");
		ToDoubleFunction<ServerTrack> order = orders.get(what);
		if (order != null)
			listed(user, category).stream().sorted(Comparator.comparingDouble(order).reversed()).limit(50).forEach(t -> {
				x.append("<Track>");
				head(x, t);
				x.append("</Track>");
			});
		return xml(x.append("</Tracks>").toString());
	}

	private static final Map<String, ToDoubleFunction<ServerTrack>> chartMetrics = Map.of(
			"maxSpeed", t -> t.maxAveSpeed10s, "maxPace", t -> t.averageSpeed, "maxDistance", t -> t.distance,
			"maxDuration", t -> t.duration, "maxHeartRate", t -> t.maxHeartRate, "totalDistance", t -> t.distance,
			"totalDuration", t -> t.duration, "totalCalories", t -> CalorieCalculator.caloriesBurned(
					t.setting("userWeight", 70), t.category(), (int) t.duration, t.averageSpeed, t.aveHeartRate,
					t.setting("userAge", 25), true));

	/** chartdata: the 15 periods up to the current one, oldest first; SI values, the app converts. */
	private String chart(String what, String period, String category, String user) {
		StringBuilder x = new StringBuilder("<ChartData>");
		ToDoubleFunction<ServerTrack> metric = chartMetrics.get(what);
		if (metric != null) {
			ZoneId zone = ZoneId.systemDefault();
			LocalDate current = first(LocalDate.now(zone), period);
			for (int k = 14; k >= 0; k--) {
				LocalDate from = "week".equals(period) ? current.minusWeeks(k) : "month".equals(period) ? current.minusMonths(k) : current.minusDays(k);
				double value = 0;
				for (ServerTrack t : listed(user, category))
					if (first(Instant.ofEpochMilli(t.startTime()).atZone(zone).toLocalDate(), period).equals(from))
						value = what.startsWith("total") ? value + metric.applyAsDouble(t) : Math.max(value, metric.applyAsDouble(t));
				x.append("<Period><periodValue>").append(from).append("</periodValue><value>").append(value).append("</value></Period>");
			}
		}
		return xml(x.append("</ChartData>").toString());
	}

	private static LocalDate first(LocalDate day, String period) {
		return "week".equals(period) ? day.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
				: "month".equals(period) ? day.withDayOfMonth(1) : day;
	}
}
