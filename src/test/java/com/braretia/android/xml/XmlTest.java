/*
 * Tests the tracker client's XML loading and its key/value response parsing under Robolectric. XML
 * answers are written to temporary files and read through XmlLoader.loadXml, with a handler that
 * fills a ChartCatalog or a RankedList. Other tests go through XmlLoader and InitRequest to the
 * test server and change its accounts and running state. The login test stops the server and
 * restarts it in a finally block, so the tests after it still find it running.
 */
package com.braretia.android.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.braretia.android.AppPrefs;
import com.braretia.android.Credentials;
import com.braretia.android.TestServer;
import com.braretia.android.api.InitRequest;
import com.braretia.android.xml.model.ActivityMetric;
import com.braretia.android.xml.model.ChartCatalog;
import com.braretia.android.xml.model.Measurement;
import com.braretia.android.xml.model.MetricDescriptor;
import com.braretia.android.xml.model.RankedList;
import com.braretia.net.ResponseParser;
import com.braretia.net.http.HttpGetRequest;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class XmlTest {

	/** A document as loadXml reads it: a file URL. */
	static String document(String xml) throws Exception {
		// createTempFile gives each call its own file, so documents from different tests never
		// overwrite each other, and deleteOnExit removes them when the JVM ends.
		File file = File.createTempFile("answer", ".xml");
		file.deleteOnExit();
		// The UTF-8 declaration is prepended here, so callers pass only the element tree.
		Files.writeString(file.toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml);
		// loadXml is given a URL string rather than the XML text, so the file's URI is returned.
		return file.toURI().toString();
	}

	@Test
	public void statsHandlerFillsEachRowWithTheFieldsTheListShows() throws Exception {
		ChartCatalog catalog = new ChartCatalog();
		XmlLoader.loadXml(document("<Tracks><Track><id>12</id><username>bob</username><units>IMP</units>"
				+ "<startedTime>08:10</startedTime><startedDate>2010-05-01</startedDate><startedAgo>2 days</startedAgo>"
				+ "<maxAltitude>100</maxAltitude><averageSpeed>4.4704</averageSpeed><category>Running</category>"
				+ "<duration>1:02:03</duration><totalDistance>3218.688</totalDistance></Track>"
				+ "<Track><id>13</id><units>MET</units><maxAltitude>x</maxAltitude></Track></Tracks>"), new TrackStatsHandler(catalog));
		// The asserts below expect rows in document order: bob first, then the track with id 13.
		ActivityMetric[] rows = (ActivityMetric[]) catalog.getCharts().toArray(new ActivityMetric[0]);
		assertEquals(2, rows.length);
		ActivityMetric bob = rows[0];
		assertEquals(12, bob.getId());
		assertEquals("bob", bob.getUsername());
		assertEquals("08:10", bob.getStartedTime());
		assertEquals("2010-05-01", bob.getStartedDate());
		assertEquals("2 days", bob.getStartedAgo());
		assertEquals("Running", bob.getCategory());
		assertEquals("1:02:03", bob.getDuration());
		// numbers in the row's own units
		assertEquals("2.00mi", bob.getTotalDistanceText());
		// In IMP units 3218.688 m / 1609.344 = 2.00 mi, and 4.4704 m/s × 3600 / 1609.344 = 10.00
		// mph.
		assertEquals("10.00mph", bob.getAverageSpeedText());
		// At 10 mph a mile takes 60 / 10 = 6 minutes, which shows as 6:00.
		assertEquals("6:00", bob.getAveragePaceText());
		// 100 m / 0.3048 = 328.08 ft, shown without decimals.
		assertEquals("328ft", bob.getMaxAltitudeText());
		// a second row starts empty, and a bad number reads as zero
		assertEquals(13, rows[1].getId());
		assertNull(rows[1].getCategory());
		// The second row has MET units, so its unreadable altitude "x" shows as zero metres, not
		// feet.
		assertEquals("0m", rows[1].getMaxAltitudeText());
	}

	@Test
	public void categoriesWithEqualCountsKeepEachName() throws Exception {
		RankedList list = new RankedList(null);
		XmlLoader.loadXml(document("<Categories><Category><name>Running</name><count>2</count></Category>"
				+ "<Category><name>Cycling</name><count>5</count></Category>"
				+ "<Category><name>Walking</name><count>2</count></Category></Categories>"), new CategoryListHandler(list));
		// reversedValues puts the highest count first, Cycling with 5, and keeps both names tied
		// at 2, Running before Walking.
		assertEquals(List.of("Cycling", "Running", "Walking"), list.reversedValues());
	}

	@Test
	public void aCategoryOrUserWithNoTracksGetsEmptyAnswers() throws Exception {
		// TestServer.get() comes before the loader calls, which query the server for the user
		// "nobody", who has no tracks on it.
		TestServer.get();
		assertTrue(XmlLoader.getCategories("nobody").reversedValues().isEmpty());
		assertTrue(XmlLoader.getStats("nobody", "Swimming", "maxSpeed").getCharts().isEmpty());
		MetricDescriptor chart = XmlLoader.getChartData(RuntimeEnvironment.getApplication().getResources(), 5, null,
				"Swimming", "week", "km");
		// Even with no tracks the chart holds 15 points, each with the value 0, and it keeps the
		// requested period.
		assertEquals(15, chart.getPoints().size());
		for (Object m : chart.getPoints())
			assertEquals(0, ((Measurement) m).getValue(), 0);
		assertEquals("week", chart.getPeriod());
	}

	/**
	 * Sends one init request for the given account to the server's /xml/tracker path and returns
	 * the parser that holds the answer; the version, platform and count arguments are the same on
	 * every call.
	 */
	static ResponseParser init(String email, String password) {
		Credentials account = new Credentials();
		account.setUsername(email);
		account.setPassword(password);
		return InitRequest.buildInitRequest("1.0", null, account, 1, "android",
				new HttpGetRequest(AppPrefs.getServerUrl(true) + "/xml/tracker"));
	}

	@Test
	public void loginAnswersSetTheResponseFlags() throws Exception {
		StandInServer server = TestServer.get();
		server.createAccount("xml@runner.example", "pw");
		// A wrong password gives 1, the status the parser also gives for invalidCredentials=true;
		// the right password gives 2 until the account is unlocked.
		assertEquals(1, init("xml@runner.example", "wrong").getStatus());
		assertEquals(2, init("xml@runner.example", "pw").getStatus());
		server.unlock("xml@runner.example");
		ResponseParser ok = init("xml@runner.example", "pw");
		// After unlock the status is 10 and the answer carries a non-empty token.
		assertEquals(10, ok.getStatus());
		assertFalse(ok.getToken().isEmpty());
		// With the server stopped, the request still ends in a parsed response with status 0
		// instead of an exception.
		TestServer.stop();
		try {
			ResponseParser lost = init("xml@runner.example", "pw");
			assertEquals(0, lost.getStatus());
			assertTrue(lost.isParsed());
		} finally {
			// Restarting in finally keeps the server up for later tests even when an assert above
			// fails.
			TestServer.restart();
		}
	}

	@Test
	public void parserReadsKeyValueLines() {
		ResponseParser p = new ResponseParser();
		// The line without '=' is skipped, and a value is split at its first '=' and trimmed, so
		// message reads "a=b" and three pairs are stored.
		p.parse("newVersion=true\nno pair here\nmessage= a=b \ninvalidCredentials=false\n");
		assertEquals(4, p.getStatus());
		assertEquals("a=b", p.getValues().get("message"));
		assertEquals(3, p.getValues().size());
		// the later flag wins
		p = new ResponseParser();
		p.parse("invalidSubscription=true\ninvalidCredentials=true");
		assertEquals(1, p.getStatus());
		p = new ResponseParser();
		// A null input still marks the parser as parsed, with status 10 and an empty token that is
		// not stored among the values.
		p.parse(null);
		assertTrue(p.isParsed());
		assertEquals(10, p.getStatus());
		assertEquals("", p.getToken());
		assertFalse(p.getValues().containsKey("token"));
	}
}
