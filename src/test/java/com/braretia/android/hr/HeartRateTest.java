/*
 * Robolectric tests of the heart-rate strap path: pairing over the shadowed Bluetooth adapter,
 * HRService connecting a socket and reading frames, HRManager's per-type frame rules, the monitor
 * bound to the service, the screens that show or choose a strap, zone maths and an indoor
 * recording. The StrapSocket shadow records the socket the app connects, and each HeartRateStrap
 * writes frames into that socket's input feeder. Tests call connect (or pair, startService and
 * connected) before send, and send and waitFor do the syncing. tearDown destroys the service and
 * closes the feeder, so a service that is still reading stops.
 */
package com.braretia.android.hr;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.braretia.android.AppPrefs;
import com.braretia.android.TestServer;
import com.braretia.android.db.Database;
import com.braretia.android.hr.activity.DeviceListActivity;
import com.braretia.android.hr.activity.HRMActivity;
import com.braretia.android.hr.activity.HxmAdjustActivity;
import com.braretia.android.track.TrackManager;
import com.braretia.android.track.TrackPoint;
import com.braretia.android.track.TrackPointStore;
import com.braretia.android.tracking.HeartRateMonitor;
import com.braretia.android.tracking.HeartRateZones;
import com.braretia.android.ui.activity.MyAccountActivity;
import com.braretia.android.ui.activity.SettingsActivity;
import com.braretia.android.ui.activity.StartUpActivity;
import com.braretia.android.ui.activity.StartUpTest;
import com.braretia.android.ui.activity.UpgradeActivity;
import com.braretia.android.ui.activity.lite.R;
import com.braretia.android.ui.activity.record.AppService;
import com.braretia.android.ui.activity.record.ProfileActivity;
import com.braretia.metrics.Speed;
import com.braretia.strap.HeartRateStrap;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HeartRateTest.StrapSocket.class)
public class HeartRateTest {

	/** The host's Bluetooth socket; remembers the one the app connected, so the strap stand-in can feed it. */
	@Implements(BluetoothSocket.class)
	public static class StrapSocket extends ShadowBluetoothSocket {
		/**
		 * The field is static because the app, not the test, creates the socket. Volatile because
		 * it is written on the thread that calls connect and read by the test thread inside
		 * waitFor.
		 */
		static volatile StrapSocket connected;

		@Implementation
		@Override
		protected void connect() throws IOException {
			super.connect();
			// The field is set only after super.connect() returns, so a connect that throws leaves
			// it unset.
			connected = this;
		}
	}

	final Application app = RuntimeEnvironment.getApplication();
	ServiceController<HRService> service;

	@After
	public void tearDown() throws IOException {
		// The field is null when a test builds HRManager itself or never starts the service.
		if (service != null) service.destroy();
		// The host's socket close() leaves its streams open: the strap going away ends the app's reader.
		if (StrapSocket.connected != null) StrapSocket.connected.getInputStreamFeeder().close();
	}

	/**
	 * Each pass idles the main looper before checking, so work queued there runs between checks. A
	 * condition that stays false fails the test with "timed out" after about five seconds, checked
	 * every 10 ms.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 5000;
		while (true) {
			shadowOf(getMainLooper()).idle();
			if (done.getAsBoolean()) return;
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			Thread.sleep(10);
		}
	}

	static void pair(String name) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// The same address is used by every pair call, and setBondedDevices replaces the whole
		// bonded set with this one device.
		BluetoothDevice device = adapter.getRemoteDevice("00:07:80:12:34:56");
		shadowOf(device).setName(name);
		shadowOf(adapter).setBondedDevices(Collections.singleton(device));
	}

	/** Starts HRService as the app's bind would, and registers its binder for the app's bind intent. */
	void startService() {
		// Cleared first so that connected() waits for this service's socket, not one left from an
		// earlier test.
		StrapSocket.connected = null;
		Intent intent = new Intent(IHRService.class.getName()).setPackage(app.getPackageName());
		// Only create() runs here; the binder from onBind is then registered so that a bind from
		// HeartRateMonitor or a screen gets this service instance.
		service = Robolectric.buildService(HRService.class, intent).create();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, HRService.class), service.get().onBind(intent));
	}

	/** Waits until the service has connected a strap, and returns a strap stand-in feeding its socket. */
	HeartRateStrap connected(int type) throws InterruptedException {
		// Both conditions are needed: the socket is recorded as soon as connect returns, but the
		// test also waits for the manager's connectionState to reach 2.
		waitFor(() -> StrapSocket.connected != null && service.get().hrManager.connectionState == 2);
		return new HeartRateStrap(type, StrapSocket.connected.getInputStreamFeeder());
	}

	HeartRateStrap connect(String name, int type) throws Exception {
		// The adapter is enabled before the service starts; strapConnectsOnceBluetoothIsOn covers
		// the disabled case.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		pair(name);
		startService();
		return connected(type);
	}

	/** The strap sends a frame; waits until the service has parsed it, then lets the service's one-second tick pass. */
	void send(HeartRateStrap strap) throws Exception {
		// If the frame is rejected, lastMessageTime does not change and this send fails by
		// timeout, so send can only be used with frames the service accepts.
		long last = service.get().hrManager.lastMessageTime;
		strap.send();
		waitFor(() -> service.get().hrManager.lastMessageTime != last);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	static HeartRateMonitor bindMonitor(android.content.Context context) {
		HeartRateMonitor monitor = new HeartRateMonitor(context);
		// The idle lets the bind's callbacks run before the monitor is returned and read.
		monitor.bindHrService();
		shadowOf(getMainLooper()).idle();
		return monitor;
	}

	@Test
	public void serviceConnectsBondedStrapAndDeliversReadings() throws Exception {
		HeartRateStrap strap = connect("HXM012345", HeartRateStrap.HXM);
		HeartRateMonitor monitor = bindMonitor(app);
		strap.heartRate = 142;
		strap.battery = 80;
		send(strap);
		assertEquals(2, monitor.getConnectionState());
		assertEquals(142, monitor.heartRate);
		assertEquals(80, monitor.battery);
		assertTrue(monitor.getTimestamp() > 0);
		android.app.Notification n = shadowOf((android.app.NotificationManager) app.getSystemService(
				android.content.Context.NOTIFICATION_SERVICE)).getNotification(10);
		// Notification id 10 is the one the service posts for its connection status.
		assertEquals(R.drawable.zephyr_connected, n.icon);
	}

	@Test
	public void hrmScreenShowsHeartRateAndBattery() throws Exception {
		HeartRateStrap strap = connect("HXM012345", HeartRateStrap.HXM);
		HRMActivity screen = Robolectric.buildActivity(HRMActivity.class).setup().get();
		strap.heartRate = 96;
		strap.battery = 55;
		send(strap);
		assertEquals(app.getString(R.string.hrm_connected), text(screen, R.id.statusText));
		assertEquals("96BPM", text(screen, R.id.bpmText));
		assertEquals("55%", text(screen, R.id.percentText));
		assertEquals("HXM012345", text(screen, R.id.deviceButton));
		assertTrue(screen.findViewById(R.id.deviceButton).isEnabled());
	}

	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void badCrcFrameIsIgnored() throws Exception {
		HeartRateStrap strap = connect("BH ZBH001234", HeartRateStrap.BH);
		HeartRateMonitor monitor = bindMonitor(app);
		strap.heartRate = 190;
		// frame() builds the bytes without sending them, so the test can corrupt one bit before
		// writing it to the socket itself.
		byte[] bad = strap.frame();
		bad[56] ^= 1;
		StrapSocket.connected.getInputStreamFeeder().write(bad);
		// The BH strap gets the init packet after the first frame, valid or not: so the frame has been parsed.
		InputStream sink = StrapSocket.connected.getOutputStreamSink();
		// Reading before six bytes are available could return fewer, so the test waits on the
		// sink's count.
		waitFor(() -> available(sink) >= 6);
		byte[] init = new byte[6];
		sink.read(init);
		assertArrayEquals(new byte[] { 2, 0x14, 1, 1, 0x5E, 3 }, init);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(2, monitor.getConnectionState());
		// After the rejected frame the readings and timestamp still hold their initial zeros.
		assertEquals(0, monitor.heartRate);
		assertEquals(0, monitor.getTimestamp());

		strap.heartRate = 72;
		strap.breathRate = 15.2;
		strap.skinTemperature = 33.4;
		send(strap);
		assertEquals(72, monitor.heartRate);
		assertEquals(15.2, monitor.breathRate, 1e-9);
		assertEquals(33.4, monitor.skinTemperature, 1e-9);
		assertEquals(80, monitor.battery);
		send(strap);
		send(strap);
		// One corrupted frame plus three sends make four frames in all.
		byte[] poll = new byte[5]; // on the fourth frame
		assertEquals(5, sink.read(poll));
		assertArrayEquals(new byte[] { 2, 0x23, 0, 0, 3 }, poll);
	}

	/**
	 * Wraps the IOException in an AssertionError because the BooleanSupplier lambda passed to
	 * waitFor cannot throw checked exceptions.
	 */
	static int available(InputStream in) {
		try {
			return in.available();
		}
		catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void lostStrapIsReconnected() throws Exception {
		HeartRateStrap strap = connect("Polar iWL", HeartRateStrap.POLAR);
		HeartRateMonitor monitor = bindMonitor(app);
		strap.heartRate = 120;
		send(strap);
		assertEquals(120, monitor.heartRate);

		StrapSocket lost = StrapSocket.connected;
		// Cleared so that the wait after the retry only passes once a new socket is connected.
		StrapSocket.connected = null;
		lost.getInputStreamFeeder().close();
		// Closing the strap's feeder ends the service's read; state 4 is what the manager reaches
		// after that.
		waitFor(() -> service.get().hrManager.connectionState == 4);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(4, monitor.getConnectionState());
		assertEquals(1, monitor.errorCount);
		// The tick that reports the loss starts the count; a retry on the sixth disconnected tick after it
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		// Five seconds after the loss no new socket exists yet; one more second brings the retry.
		assertEquals(null, StrapSocket.connected);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		waitFor(() -> StrapSocket.connected != null && service.get().hrManager.connectionState == 2);
		// A fresh HeartRateStrap is needed because the old one writes into the closed feeder.
		strap = new HeartRateStrap(HeartRateStrap.POLAR, StrapSocket.connected.getInputStreamFeeder());
		strap.heartRate = 125;
		send(strap);
		assertEquals(2, monitor.getConnectionState());
		assertEquals(125, monitor.heartRate);
	}

	@Test
	public void pairedStrapChoice() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		Set<BluetoothDevice> bonded = new HashSet<>();
		String[][] devices = { { "00:00:00:00:00:01", "Polaroid Zip" }, { "00:00:00:00:00:02", "Polar H7" },
				{ "00:00:00:00:00:03", "HXM0001" }, { "00:00:00:00:00:04", "BH ZBH0001" } };
		// The bonded set grows by one device per pass and is set again each time. With only the
		// Polaroid device bonded the lookup gives null; after each later add it gives the address
		// of the device just added.
		for (String[] d : devices) {
			BluetoothDevice device = adapter.getRemoteDevice(d[0]);
			shadowOf(device).setName(d[1]);
			bonded.add(device);
			shadowOf(adapter).setBondedDevices(bonded);
			assertEquals(d[1].startsWith("Polaroid") ? null : d[0], addressOf(HRManager.findPairedDevice()));
		}
		shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice("00:00:00:00:00:05")));
		assertEquals("unknown", HRManager.findPairedDevice().getName()); // a strap without a name counts as HXM
	}

	static String addressOf(PairedDevice device) {
		return device == null ? null : device.getAddress();
	}

	@Test
	public void hxmFrameRules() {
		// Built directly, without a service or socket, so processData runs synchronously on the
		// test thread.
		HRManager m = new HRManager(app);
		HeartRateStrap strap = new HeartRateStrap(HeartRateStrap.HXM, null);
		strap.heartRate = 150;
		strap.speed = 6; // capped at 5 m/s, then averaged over five frames
		strap.cadence = 60;
		for (int i = 0; i < 4; i++) {
			m.processData(strap.frame(), 59);
			// The shadow clock is advanced between frames so each gets a later timestamp.
			ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
		}
		assertEquals(150, m.heartRate);
		// Each frame's speed of 6 is capped to 5, and four such readings over the five-frame
		// average give 20 / 5 = 4.0.
		assertEquals(4.0, m.averageSpeed, 1e-9);
		assertEquals(60, m.cadence);

		long last = m.lastMessageTime;
		strap.heartRate = 209; // out of range: battery still taken
		strap.battery = 30;
		m.processData(strap.frame(), 59);
		assertEquals(150, m.heartRate);
		assertEquals(30, m.battery);
		assertTrue(m.lastMessageTime > last);

		strap.heartRate = 100;
		strap.battery = 20;
		// Flipping one bit of byte 57 spoils the frame's check, and byte 0 set to 2 removes the
		// expected id.
		byte[] bad = strap.frame();
		bad[57] ^= 1;
		byte[] noId = strap.frame();
		noId[0] = 2;
		for (byte[] frame : new byte[][] { bad, noId }) {
			last = m.lastMessageTime;
			// The clock moves before each frame, so if either frame were accepted lastMessageTime
			// would change and the assertion would catch it.
			ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
			m.processData(frame, 59);
			assertEquals(150, m.heartRate);
			assertEquals(30, m.battery);
			assertEquals(last, m.lastMessageTime);
		}
	}

	@Test
	public void bhFrameRules() {
		HRManager m = new HRManager(app);
		m.startConnection(BluetoothAdapter.getDefaultAdapter());
		// The type is set directly because no strap is paired; 1 is the BH type here and 2 in
		// polarFrameRules.
		m.deviceType = 1;
		HeartRateStrap strap = new HeartRateStrap(HeartRateStrap.BH, null);
		strap.heartRate = 80;
		strap.breathRate = 12.5;
		m.processData(strap.frame(), 58);
		assertEquals(80, m.heartRate);
		assertEquals(12.5, m.breathRate, 1e-9);

		// No heart rate: readings stay, the frame still counts as received
		strap.heartRate = 0;
		strap.breathRate = 20;
		// Moving the clock first makes the new lastMessageTime strictly greater if the frame is
		// counted.
		ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
		long last = m.lastMessageTime;
		m.processData(strap.frame(), 58);
		assertEquals(80, m.heartRate);
		assertEquals(12.5, m.breathRate, 1e-9);
		assertTrue(m.lastMessageTime > last);

		strap.heartRate = 90;
		byte[] other = strap.frame();
		other[2] = 0x36; // not a 0x35 message (byte 2 is outside the CRC)
		m.processData(other, 58);
		assertEquals(80, m.heartRate);
	}

	@Test
	public void polarFrameRules() {
		HRManager m = new HRManager(app);
		m.deviceType = 2;
		HeartRateStrap strap = new HeartRateStrap(HeartRateStrap.POLAR, null);
		// From 100 a frame of 140 is held and 100 stays shown; the next, 141, is only 1 above 140
		// and is shown. The last step's 20 leaves 141 shown while the battery still changes.
		int[][] steps = { // sent hr, battery -> shown hr, battery
				{ 100, 100, 100, 100 }, { 140, 80, 100, 75 }, // a jump of 30 or more waits a frame
				{ 141, 30, 141, 25 }, { 20, 10, 141, 0 } }; // out of range
		for (int[] s : steps) {
			strap.heartRate = s[0];
			strap.battery = s[1];
			m.processData(strap.frame(), 6);
			assertEquals(s[2], m.heartRate);
			assertEquals(s[3], m.battery);
		}
	}

	@Test
	public void heartRateZones() {
		// The listed thresholds equal 60 plus 50, 60, 70, 80 and 90 percent of 190 minus 60; a bpm
		// equal to a threshold stays in the lower zone, so 125 is zone 0 and 126 zone 1.
		HeartRateZones karvonen = new HeartRateZones(30, 60, 190, true); // 125 138 151 164 177
		int[][] bpmZone = { { 125, 0 }, { 126, 1 }, { 139, 2 }, { 151, 2 }, { 152, 3 }, { 165, 4 }, { 178, 5 } };
		for (int[] b : bpmZone) assertEquals(b[1], karvonen.zoneFromBpm(b[0]));
		// Half of 187 is 93.5 and nine tenths 168.3, so 93 falls in zone 0, 94 in zone 1 and 169
		// in zone 5.
		HeartRateZones byAge = new HeartRateZones(30, 60, 190, false); // max 187: 93 .. 168
		assertEquals(187, byAge.maxHr);
		assertEquals(0, byAge.zoneFromBpm(93));
		assertEquals(1, byAge.zoneFromBpm(94));
		assertEquals(5, byAge.zoneFromBpm(169));
		// Without thresholds the zone comes from the age's maximum
		assertEquals(4, new HeartRateZones(30, 0, 0, true).zoneFromBpm(150));
	}

	@Test
	public void indoorRecordingStoresHeartRateAndDistance() throws Exception {
		// Starts the server before the recording, which is the only part of this test that talks
		// to it.
		TestServer.get();
		HeartRateStrap strap = connect("HXM012345", HeartRateStrap.HXM);
		strap.heartRate = 142;
		strap.speed = 3;
		// Five sends fill the five-frame average with 3 m/s readings, so later distances grow at a
		// steady rate.
		for (int i = 0; i < 5; i++) send(strap); // the five-frame speed average reaches 3 m/s

		// The strap's speed is calibrated +10% from the HRM screen's device button
		HRMActivity hrm = Robolectric.buildActivity(HRMActivity.class).setup().get();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		hrm.findViewById(R.id.deviceButton).performClick();
		ActivityController<HxmAdjustActivity> adjust =
				Robolectric.buildActivity(HxmAdjustActivity.class, shadowOf(hrm).getNextStartedActivity()).setup();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		((SeekBar) adjust.get().findViewById(R.id.adjustSeekBar)).setProgress(60);
		// Progress 60 on the seek bar shows +10%, and the value text shows 3 m/s raised by that,
		// 3.3, in the app's units.
		assertEquals("+10%", text(adjust.get(), R.id.percentText));
		assertEquals(Speed.formatWithUnit(3.3, AppPrefs.getUnitIndexForContext(app)), text(adjust.get(), R.id.valueText));
		// The adjust screen is taken through pause, stop and destroy before recording starts.
		adjust.pause().stop().destroy();

		StartUpActivity start = Robolectric.buildActivity(StartUpActivity.class).setup().get();
		start.findViewById(R.id.startIndoorTrack).performClick();
		Intent profile = shadowOf(start).getNextStartedActivity();
		assertTrue(profile.getBooleanExtra("indoor", false));
		ProfileActivity profileScreen = Robolectric.buildActivity(ProfileActivity.class, profile).setup().get();
		shadowOf(app).clearStartedServices(); // the binds so far
		profileScreen.findViewById(R.id.save).performClick();
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(app).getNextStartedService()) != null);
		// The service is built from the intent the profile screen started, and startCommand hands
		// that intent to it.
		ServiceController<AppService> recording = Robolectric.buildService(AppService.class, started[0]).create()
				.startCommand(0, 1);
		Intent[] tabs = new Intent[1];
		waitFor(() -> (tabs[0] = shadowOf(profileScreen).getNextStartedActivity()) != null);
		assertTrue(tabs[0].getBooleanExtra("indoor", false));

		TrackManager track = recording.get().getTrackManager();
		// Frames go out every 300 ms of real time until the track holds four points, with a 20
		// second limit. Every send also idles the looper one second, which drives the recording.
		for (long end = System.currentTimeMillis() + 20000; track.pointCount < 4;) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			send(strap);
			Thread.sleep(300);
		}
		// setState 4 and then 5 end the recording before its stored points are read.
		recording.get().setState(4);
		recording.get().setState(5);
		Database database = new Database(app).open();
		Collection<?>[] points = new Collection<?>[1];
		// Points are written asynchronously, so the load repeats until the stored count matches
		// the track's count.
		waitFor(() -> (points[0] = TrackPointStore.loadAll(database, track.getTrack())).size() == track.pointCount);
		recording.destroy();
		assertTrue(points[0].size() >= 4);
		long first = ((TrackPoint) points[0].iterator().next()).getTimestamp();
		for (Object o : points[0]) {
			TrackPoint point = (TrackPoint) o;
			assertEquals(142, point.getHeartRate()); // stored as bpm
			// Distance must equal 3.3 m/s times the seconds since the first point: a point 2000 ms
			// after it must hold 6.6 m, within 0.01.
			assertEquals(3.3 * (point.getTimestamp() - first) / 1000, point.getDistance(), 0.01);
		}
	}

	@Test
	public void indoorLiveNeedsProAccessThenStartsLiveIndoorSession() throws Exception {
		// The account is created and unlocked on the server, so the later login gives pro access.
		TestServer.get().createAccount("indoor@example.com", "secret1");
		TestServer.get().unlock("indoor@example.com");
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// One bonded device, with no name set, is enough for this path; no strap connects in this
		// test.
		shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice("00:07:80:12:34:56")));
		StartUpActivity start = Robolectric.buildActivity(StartUpActivity.class).setup().get();
		start.findViewById(R.id.startIndoorLive).performClick();
		// Without pro access the lite build offers the upgrade
		assertEquals(UpgradeActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());

		MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
		((TextView) account.findViewById(R.id.emailtext)).setText("indoor@example.com");
		((TextView) account.findViewById(R.id.passwordtext)).setText("secret1");
		account.findViewById(R.id.login).performClick();
		waitFor(() -> AppPrefs.hasProAccess(app));
		shadowOf(app).clearNextStartedActivities(); // the account screen's way back, so only the button's start is awaited

		// The second tap, now with pro access, starts the profile screen with both the live and
		// indoor extras set.
		start.findViewById(R.id.startIndoorLive).performClick();
		Intent[] profile = new Intent[1];
		waitFor(() -> (profile[0] = shadowOf(start).getNextStartedActivity()) != null);
		assertEquals(ProfileActivity.class.getName(), profile[0].getComponent().getClassName());
		assertTrue(profile[0].getBooleanExtra("live", false));
		assertTrue(profile[0].getBooleanExtra("indoor", false));
	}

	@Test
	public void strapConnectsOnceBluetoothIsOn() throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(false);
		pair("HXM012345");
		startService();
		// Checked right after startService, with no idle, so the service itself turned the adapter
		// on.
		assertTrue(adapter.isEnabled()); // the service switched Bluetooth on
		shadowOf(getMainLooper()).idle();
		assertEquals(0, service.get().hrManager.connectionState); // not connecting before it is on
		// The test sends the STATE_ON broadcast itself; after it the service connects the bonded
		// HXM strap.
		app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE,
				BluetoothAdapter.STATE_ON));
		connected(HeartRateStrap.HXM);
	}

	@Test
	public void strapChosenFromDeviceListConnects() throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		// No strap is bonded, so the service has nothing to connect until a device is chosen.
		startService(); // nothing paired
		// Settings → Heart rate monitor opens the monitor screen
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		StartUpTest.tap(settings.getListView(), settings.findPreference("heartRateMonitor"));
		Intent hrm = shadowOf(settings).getNextStartedActivity();
		assertEquals(HRMActivity.class.getName(), app.getPackageManager().resolveActivity(hrm, 0).activityInfo.name);
		HRMActivity screen = Robolectric.buildActivity(HRMActivity.class, hrm).setup().get();
		screen.findViewById(R.id.chooseButton).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, pick).setup().get();
		list.findViewById(R.id.scanButton).performClick();
		// The scan button starts discovery; the found device is then announced with an
		// ACTION_FOUND broadcast and the looper idled so the list shows it.
		assertTrue(adapter.isDiscovering());
		BluetoothDevice found = adapter.getRemoteDevice("00:07:80:65:43:21");
		shadowOf(found).setName("BH BHT065432");
		app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
		shadowOf(getMainLooper()).idle();
		((ListView) list.findViewById(R.id.newDevices)).performItemClick(null, 0, 0);
		assertTrue(list.isFinishing());
		// The list's result is handed back to the monitor screen by hand; after it the service
		// connects the chosen BH strap, which connected then waits for.
		shadowOf(screen).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		HeartRateStrap strap = connected(HeartRateStrap.BH);
		strap.heartRate = 101;
		send(strap);
		assertEquals("101BPM", text(screen, R.id.bpmText));
	}
}
