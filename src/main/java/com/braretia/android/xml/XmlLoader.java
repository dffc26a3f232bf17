package com.braretia.android.xml;

import android.content.res.Resources;
import android.util.Log;

import com.braretia.android.AppPrefs;
import com.braretia.android.Credentials;
import com.braretia.android.xml.model.ActivityDetail;
import com.braretia.android.xml.model.ChartCatalog;
import com.braretia.android.xml.model.Counter;
import com.braretia.android.xml.model.EncodedTrack;
import com.braretia.android.xml.model.MetricDescriptor;
import com.braretia.android.xml.model.RankedList;
import com.braretia.android.xml.model.Tag;

import java.net.URL;
import java.net.URLEncoder;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Encapsulated calls to remote server API.
 * 
 */
public class XmlLoader {

	private static final String baseUrl = AppPrefs.getServerUrl(false) + "/xml/";
	private static final String secureBaseUrl = AppPrefs.getServerUrl(true) + "/xml/";

	/**
	 * Get track detail
	 * 
	 * @param tid  track id
	 */
	public static ActivityDetail getTrackDetail(int tid, Credentials credentials) throws XmlLoadException {
		String query = "op=trackDetail&id=" + tid, base = baseUrl;
		if (credentials.hasCredentials()) {
			base = secureBaseUrl;  // credentials or token: do secure request
			if (credentials.isLoggedIn()) {
				query += "&tk=" + URLEncoder.encode(credentials.getToken());
			} else {
				query += "&em=" + URLEncoder.encode(credentials.getUsername());
				query += "&pw=" + URLEncoder.encode(credentials.getPassword());
			}
		}
		ActivityDetail detail = new ActivityDetail();
		ActivityXmlHandler handler = new ActivityXmlHandler(detail);
		loadXml(base + "ajax?" + query, handler);
		return detail;
	}
	
	/**
	 * Send contact message and get response.
	 * @return Response code.
	 */
	public static Counter sendContact(Credentials credentials, String email, String appName, int versionCode, String platform, String subject, String message, String name) throws XmlLoadException {
		String query = "op=contact";
		if (credentials.hasCredentials() && email.equals(credentials.getUsername())) {
			query += "&em=" + URLEncoder.encode(credentials.getUsername());  // own account: include password
			query += "&pw=" + URLEncoder.encode(credentials.getPassword());
		} else {
			query += "&em=" + URLEncoder.encode(email);
		}
		query += "&app=" + URLEncoder.encode(appName);
		query += "&vc=" + versionCode;
		query += "&platform=" + URLEncoder.encode(platform);
		query += "&subject=" + URLEncoder.encode(subject);
		query += "&message=" + URLEncoder.encode(message);
		query += "&name=" + URLEncoder.encode(name);
		Counter counter = new Counter();
		VersionHandler handler = new VersionHandler(counter);
		loadXml(secureBaseUrl + "tracker?" + query, handler);
		return counter;
	}

	/**
	 * Send debug log.
	 * @return Response code.
	 */
	public static Counter sendDebugLog(String email, String appName, int versionCode, String platform, 
												int openTime, int firstFixTime, int restartCount, int locationCount,
												int goodFixCount, int pointCount, String responsiveness, int hrmBattery, int hrmErrorCount,
												String threshold, String category) throws XmlLoadException {
		if (email == null) {
			email = "none";
		}
		String query = "op=debug";
		query += "&em=" + URLEncoder.encode(email);
		query += "&app=" + URLEncoder.encode(appName);
		query += "&vc=" + versionCode;
		query += "&platform=" + URLEncoder.encode(platform);
		query += "&st=" + URLEncoder.encode("" + openTime);
		query += "&lt=" + URLEncoder.encode("" + firstFixTime);
		query += "&rs=" + URLEncoder.encode("" + restartCount);
		query += "&tp=" + URLEncoder.encode("" + locationCount);
		query += "&gp=" + URLEncoder.encode("" + goodFixCount);
		query += "&rp=" + URLEncoder.encode("" + pointCount);
		query += "&resp=" + URLEncoder.encode(responsiveness);
		query += "&th=" + URLEncoder.encode(threshold);
		query += "&cat=" + URLEncoder.encode(category);
		query += "&hrd=" + URLEncoder.encode("" + hrmBattery);
		query += "&hrb=" + URLEncoder.encode("" + hrmErrorCount);
		Counter counter = new Counter();
		VersionHandler handler = new VersionHandler(counter);
		loadXml(secureBaseUrl + "tracker?" + query, handler);
		return counter;
	}

	/**
	 * Check app version.
	 * @return Counter holding the version value returned by the server.
	 */
	public static Counter checkVersion(String email, String appName, int versionCode, String platform, String fingerprint) throws XmlLoadException {
		if (email == null) {
			email = "none";
		}
		if (fingerprint == null) 
			fingerprint = "none";
		String query = "op=aversion";
		query += "&em=" + URLEncoder.encode(email);
		query += "&app=" + URLEncoder.encode(appName);
		query += "&vc=" + versionCode;
		query += "&platform=" + URLEncoder.encode(platform);
		query += "&f=" + URLEncoder.encode(fingerprint);
		Counter counter = new Counter();
		VersionHandler handler = new VersionHandler(counter);
		loadXml(secureBaseUrl + "tracker?" + query, handler);
		return counter;
	}

	/**
	 * Get list of statistics charts.
	 * 
	 * @param category   category
	 * @param chartKey  chart key, sent as the "what" parameter
	 * @param user  username
	 * @return Catalog of statistics charts
	 */
	public static ChartCatalog getStats(String user, String category, String chartKey) throws XmlLoadException {
		String query = "";
		if (chartKey != null) 
			query += "what=" + chartKey + "&";
		if (category != null) 
			query += "category=" + URLEncoder.encode(category) + "&";
		if (user != null) 
			query += "user=" + URLEncoder.encode(user) + "&";
		ChartCatalog result = new ChartCatalog();
		TrackStatsHandler handler = new TrackStatsHandler(result);
		loadXml(baseUrl + "statsdata?" + query, handler);
		return result;
	}

	/**
	 * Get username; if credentials specified, send them along.
	 * 
	 * @param credentials  credentials to check
	 * @return Tag holding the username returned by the server
	 */
	public static Tag getUsername(Credentials credentials) throws XmlLoadException {
		String query = "op=username&";
		String base = baseUrl;
		if (credentials.hasCredentials()) {
			base = secureBaseUrl;
			if (credentials.isLoggedIn()) {
				query += "tk=" + URLEncoder.encode(credentials.getToken()) + "&";
			} else {
				query += "email=" + URLEncoder.encode(credentials.getUsername()) + "&";
				query += "password=" + URLEncoder.encode(credentials.getPassword()) + "&";
			}
		}
		Tag result = new Tag(credentials.getUsername(), credentials.getPassword());	
		UsernameHandler handler = new UsernameHandler(result);
		loadXml(base + "ajax?" + query, handler);
		return result;
	}

	/**
	 * Get data on a statistics chart.
	 * 
	 * @param resources  app resources
	 * @param metricIndex    selected statistic
	 * @param username  username
	 * @param what   activity
	 * @param period  time period
	 * @param distanceUnits distance units
	 * @return Statistics chart metadata and data points.
	 */
	public static MetricDescriptor getChartData(Resources resources, int metricIndex, String username, 
			String what, String period, String distanceUnits) throws XmlLoadException {
		// metric title
		String metricTitle = "";
		if (what != null)
			metricTitle += "\"" + what + "\" ";
		metricTitle += resources.getString(MetricDescriptor.metricTitleIds[metricIndex]);
		// distance units
		String distUnitLabel = "";
		if (MetricDescriptor.defaultEnabled[metricIndex]) {  // units are meaningful
			distUnitLabel = "(" + distanceUnits + ")";
		}
		String key = MetricDescriptor.metricKeys[metricIndex];
		// build query
		String query = "";
		query += "time_based=1&";
		query += "what=" + key + "&";
		query += "period=" + period + "&";
		query += "distance=" + distanceUnits + "&";
		if (what != null) 
			query += "category=" + URLEncoder.encode(what) + "&";
		if (username != null) {
			query += "user=" + URLEncoder.encode(username) + "&";	
		}
		MetricDescriptor result = new MetricDescriptor(metricTitle, distUnitLabel, key, period, distanceUnits);
		ChartDataHandler handler = new ChartDataHandler(result);
		loadXml(baseUrl + "chartdata?" + query, handler);
		return result;
	}

	/**
	 * Get track sections for playback from server.
	 */
	public static EncodedTrack playTrack(int tid, String extra, long startId, String direction, Credentials credentials) throws XmlLoadException {
		String query = "op=playTrack&trackId=" + tid;
		query += "&startId=" + startId;
		query += "&direction=" + direction;
		query += "&extra=" + extra;
		String base = baseUrl;
		if (credentials.hasCredentials()) {
			base = secureBaseUrl;  // credentials or token: use secure https request
			if (credentials.isLoggedIn()) {
				query += "&tk=" + URLEncoder.encode(credentials.getToken());
			} else {
				query += "&em=" + URLEncoder.encode(credentials.getUsername());
				query += "&pw=" + URLEncoder.encode(credentials.getPassword());
			}
		}
		EncodedTrack result = new EncodedTrack();
		TrackSectionsHandler handler = new TrackSectionsHandler(result);
		loadXml(base + "monitortrack?" + query, handler);
		return result;
	}
	
	/**
	 * Get track summary from server.
	 * @param tid  track id
	 * @param extra  extra request parameter
	 * @param wantDetail sent as the timeBased parameter
	 * @return Track summary
	 */
	public static EncodedTrack getTrackSummary(int tid, String extra, boolean wantDetail) throws XmlLoadException {
		String query = "op=trackSummary&trackId=" + tid;
		query += "&extra=" + extra;
		query += "&timeBased=" + wantDetail;
		EncodedTrack result = new EncodedTrack();
		TrackSectionsHandler handler = new TrackSectionsHandler(result);
		loadXml(baseUrl + "monitortrack?" + query, handler);
		return result;
	}

	/**
	 * Get list of pre-defined categories.
	 * @param username for whom to fetch category list (null to fetch global list)
	 */
	public static RankedList getCategories(String username) throws XmlLoadException {
		String query = "op=categories&";
		if (username != null)
			query += "username=" + URLEncoder.encode(username);
		RankedList list = new RankedList(username);
		CategoryListHandler handler = new CategoryListHandler(list);
		loadXml(baseUrl + "ajax?" + query, handler);
		return list;
	}

	/**
	 * Generic function to download and parse remote XML file, given page URL.
	 * Failures are thrown as XmlLoadException.
	 */
	public static void loadXml(String page, ContentHandler handler) throws XmlLoadException {
		if (AppPrefs.isDevBuild())
			Log.i("XMLLoader", page.replaceAll("(?<=[?&])(pw|password|tk)=[^&]*", "$1=***"));
		try {
			URL url = new URL(page);
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// the handlers match on localName, which only a namespace-aware parser fills in
			factory.setNamespaceAware(true);
			SAXParser saxParser = factory.newSAXParser();
			XMLReader xmlReader = saxParser.getXMLReader();
			try {
				xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException ignored) {
				// parser does not support disabling external entities
			}
			xmlReader.setContentHandler(handler);
			xmlReader.parse(new InputSource(url.openStream()));
		} catch (Exception e) {
			Log.e("makeRequest", "request failed", e);
			throw XmlLoader.<RuntimeException>sneakyThrow(new XmlLoadException(e));
		}
	}

	/** Throws a checked exception without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
