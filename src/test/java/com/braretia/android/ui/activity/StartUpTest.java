/*
 * Robolectric tests that drive the start screen, its options menu and the settings, language and
 * help screens through clicks, touches and dialog buttons, then check the dialogs shown, the
 * preferences stored and the screen each action opens. Each test first resets the static
 * StartUpActivity.startupDone flag, so its first start() runs the start-up checks again. start()
 * builds the activity and calls settle() before returning, so assertions see the state after the
 * activity's background work. started() and next() consume the next started intent, so each intent
 * is seen only once. tap() clicks a preference's row with the main looper idled before and after.
 */
package com.braretia.android.ui.activity;

import static com.braretia.android.ui.activity.ShowStartScreen.settle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.speech.tts.TextToSpeech;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import com.braretia.android.AppPrefs;
import com.braretia.android.Credentials;
import com.braretia.android.TestServer;
import com.braretia.android.hr.activity.HeartRateHelpActivity;
import com.braretia.android.ui.activity.lite.R;
import com.braretia.android.ui.activity.record.AppService;
import com.braretia.android.ui.activity.record.ProfileActivity;
import com.braretia.android.ui.activity.record.TabsActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

	/**
	 * The six start-screen buttons; the first-run and touch tests loop over every entry, so a
	 * button missing here goes unchecked.
	 */
	static final int[] BUTTONS = { R.id.startLiveTrack, R.id.startOfflineTrack, R.id.startIndoorTrack,
			R.id.startIndoorLive, R.id.recentTracks, R.id.stats };

	@Before
	public void setUp() throws Exception {
		// Obtains the shared TestServer before any screen opens; later tests configure it through
		// the same call.
		TestServer.get();
		// A static flag survives from one test to the next in the same process; without this reset
		// a test's first start() would skip the start-up dialogs.
		StartUpActivity.startupDone = false;
	}

	private static StartUpActivity start() throws Exception {
		// setup() runs the whole create, start and resume sequence, so the screen is visible and
		// its listeners are wired before settle().
		StartUpActivity activity = open(StartUpActivity.class);
		settle();
		return activity;
	}

	static Intent started(Activity activity) {
		// Robolectric removes the intent it returns here, so two calls in a row see different
		// intents, and the result is null once none is pending.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The class (or else the action) the next started activity names. */
	static String next(Activity activity) {
		Intent intent = started(activity);
		// Explicit intents yield their class name, implicit ones their action, and no intent
		// yields null; for example, the location-settings intent gives
		// "android.settings.LOCATION_SOURCE_SETTINGS".
		return intent == null ? null : intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
	}

	static <T extends Activity> T open(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	static void click(Activity activity, int id) {
		// performClick runs the listener synchronously, but work the listener posts needs idle()
		// or settle() before its effects show.
		activity.findViewById(id).performClick();
	}

	static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
	}

	static String text(View view) {
		// The view must be a TextView, or the cast throws.
		return ((TextView) view).getText().toString();
	}

	static void idle() {
		// Runs the tasks already due on the main looper, such as dialog dismissals and started
		// activities posted by a click.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String top(Button button) {
		// Index 1 of getCompoundDrawables is the top drawable; its source resource id is turned
		// into the resource entry name, so the press test can compare names such as "x" against
		// "x_glow".
		return button.getResources().getResourceEntryName(shadowOf(button.getCompoundDrawables()[1]).getCreatedFromResId());
	}

	@Test
	public void startScreenShowsSixButtonsAndTipsOnFirstRunOnly() throws Exception {
		StartUpActivity activity = start();
		for (int id : BUTTONS)
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
		Dialog tips = ShadowDialog.getLatestDialog();
		assertTrue(tips.isShowing());
		assertEquals("Tips", shadowOf(tips).getTitle());
		// Dismissing the tips also stores "Running" as the default category.
		click(tips, R.id.ok);
		assertFalse(tips.isShowing());
		assertEquals("Running", AppPrefs.getCategory(activity));

		// A second start in the same test, with startupDone left set, must show no further dialog,
		// so the count stays at one.
		start();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void pressShowsTheGlowImageAndReleaseTheNormalOne() throws Exception {
		StartUpActivity activity = start();
		for (int id : BUTTONS) {
			Button button = activity.findViewById(id);
			String normal = top(button);
			// Events at (1, 1) fall inside the button; ACTION_DOWN must switch the top image to
			// the "_glow" resource and ACTION_UP must restore the first one.
			button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
			assertEquals(normal + "_glow", top(button));
			button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
			assertEquals(normal, top(button));
		}
	}

	@Test
	public void menuOpensSettingsHelpAndAboutOrUpgradeAsTheProCheckDecides() throws Exception {
		StartUpActivity activity = start();
		// RoboMenu lets the test build the options menu without a window; each selection is then
		// read back through next().
		Menu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		activity.onOptionsItemSelected(menu.findItem(R.id.settings));
		assertEquals(SettingsActivity.class.getName(), next(activity));
		activity.onOptionsItemSelected(menu.findItem(R.id.help));
		assertEquals(HelpListActivity.class.getName(), next(activity));
		// Without a subscription, both about and my_account lead to UpgradeActivity.
		activity.onOptionsItemSelected(menu.findItem(R.id.about));
		assertEquals(UpgradeActivity.class.getName(), next(activity));
		activity.onOptionsItemSelected(menu.findItem(R.id.my_account));
		assertEquals(UpgradeActivity.class.getName(), next(activity));

		// With the subscription set, my_account opens MyAccountActivity and about shows a dialog
		// instead of starting a screen.
		AppPrefs.setSubscription(activity, true);
		activity.onOptionsItemSelected(menu.findItem(R.id.my_account));
		assertEquals(MyAccountActivity.class.getName(), next(activity));
		activity.onOptionsItemSelected(menu.findItem(R.id.about));
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		assertEquals(activity.getString(R.string.app_name) + " V1.0", shadowOf(about).getTitle());
		assertEquals("http://www.tracker.example", text(about.findViewById(R.id.text)));
		AnimationDrawable logo = (AnimationDrawable) about.findViewById(R.id.logoAnim).getBackground();
		assertFalse(logo.isRunning());
		// The logo animation is not running when the dialog first shows, and is running once the
		// main looper advances 300 ms.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		assertTrue(logo.isRunning());
		assertEquals(null, next(activity));
	}

	@Test
	public void versionCheckShowsTheNewVersionDialogOnlyForAHigherServerVersion() throws Exception {
		StartUpActivity activity = start();
		// With the server's default version only the tips dialog appears.
		assertEquals(1, ShadowDialog.getShownDialogs().size());

		// The server now reports the app's version code plus one (a code of 5 gives 6), and
		// startupDone is reset so the check runs again within the same test.
		TestServer.get().setLatestVersion(AppPrefs.getVersionCode(activity) + 1);
		StartUpActivity.startupDone = false;
		activity = start();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("New version available now", text(dialog.findViewById(R.id.text)));
		click(dialog, R.id.newVersion);
		Intent store = started(activity);
		// The new-version button opens the market page for the app's own package.
		assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());

		// Another start without resetting startupDone shows neither dialog, so the total stays at
		// two.
		start();
		assertEquals(2, ShadowDialog.getShownDialogs().size());
	}

	/**
	 * Stores the address with the fixed password "password1", which only the login test also
	 * creates on the server, so any other address fails to log in.
	 */
	private static void storeAccount(Activity activity, String email) {
		Credentials account = new Credentials();
		account.setUsername(email);
		account.setPassword("password1");
		AppPrefs.saveCredentials(account, activity);
	}

	@Test
	public void liveButtonsLogInAndOpenTheLiveProfileIndoorsOrOutdoors() throws Exception {
		// The account exists and is unlocked on the server before the start screen logs in.
		TestServer.get().createAccount("eve@example.com", "password1");
		TestServer.get().unlock("eve@example.com");
		StartUpActivity activity = start();
		AppPrefs.setSubscription(activity, true);
		// commit() writes synchronously, so the click that follows reads the new value.
		AppPrefs.getPrefs(activity).edit().putBoolean("autoStartHRM", true).commit();
		storeAccount(activity, "eve@example.com");
		click(activity, R.id.startIndoorLive);
		// The login runs in the background; settle() lets it finish before the started intent is
		// read.
		settle();
		Intent profile = started(activity);
		assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
		assertTrue(profile.getBooleanExtra("live", false));
		assertTrue(profile.getBooleanExtra("indoor", false));
		// After a successful login the start screen finishes itself.
		assertTrue(activity.isFinishing());

		activity = start();
		// The outdoor live button needs the GPS provider enabled, which the missing-step test
		// shows.
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		click(activity, R.id.startLiveTrack);
		settle();
		profile = started(activity);
		assertTrue(profile.getBooleanExtra("live", false));
		assertFalse(profile.getBooleanExtra("indoor", true));
	}

	@Test
	public void startButtonsSendToUpgradeSettingsOrAccountWhileAStepIsMissing() throws Exception {
		// Checks run in this order: no subscription leads to UpgradeActivity; GPS off leads to a
		// toast and location settings; the heart-rate setting off leads to a Bluetooth toast and
		// SettingsActivity; a missing account leads to MyAccountActivity.
		StartUpActivity activity = start();
		click(activity, R.id.startIndoorLive);
		assertEquals(UpgradeActivity.class.getName(), next(activity));
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		click(activity, R.id.startOfflineTrack);
		assertEquals(activity.getString(R.string.you_must_enable_GPS), ShadowToast.getTextOfLatestToast());
		assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", next(activity));

		AppPrefs.setSubscription(activity, true);
		// Both indoor buttons need autoStartHRM; while it is false each shows the Bluetooth toast
		// and opens settings.
		for (int id : new int[] { R.id.startIndoorLive, R.id.startIndoorTrack }) {
			activity.findViewById(id).performClick();
			assertEquals(activity.getString(R.string.you_must_enable_bluetooth), ShadowToast.getTextOfLatestToast());
			assertEquals(SettingsActivity.class.getName(), next(activity));
		}
		AppPrefs.getPrefs(activity).edit().putBoolean("autoStartHRM", true).commit();
		click(activity, R.id.startIndoorLive);
		assertEquals(activity.getString(R.string.enter_your_account_or_register), ShadowToast.getTextOfLatestToast());
		assertEquals(MyAccountActivity.class.getName(), next(activity));

		// An address the server does not know passes the local checks, but the login fails, so
		// MyAccountActivity opens with loginFailed and the start screen stays open.
		storeAccount(activity, "nobody@example.com");
		click(activity, R.id.startIndoorLive);
		settle();
		Intent account = started(activity);
		assertEquals(MyAccountActivity.class.getName(), account.getComponent().getClassName());
		assertTrue(account.getBooleanExtra("loginFailed", false));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void aRunningSessionIsReopenedInItsMode() throws Exception {
		// An indoor session is already running when the start screen opens, so it forwards
		// straight to the tabs with indoor true and live false.
		ServiceController<AppService> service = Robolectric.buildService(AppService.class,
				new Intent().putExtra("indoor", true)).create().startCommand(0, 1);
		try {
			Intent tabs = started(start());
			assertEquals(TabsActivity.class.getName(), tabs.getComponent().getClassName());
			assertTrue(tabs.getBooleanExtra("indoor", false));
			assertFalse(tabs.getBooleanExtra("live", true));
		} finally {
			// Destroys the service even when an assertion fails.
			service.destroy();
		}
	}

	/** Taps the row of a preference in a preference list. */
	public static void tap(ListView list, Preference preference) {
		// Idles first so the adapter reflects pending changes, then matches rows by identity, so
		// the Preference must be the same object the adapter holds; a preference absent from the
		// list is silently not clicked.
		idle();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) == preference)
				list.performItemClick(null, i, list.getAdapter().getItemId(i));
		// Lets the dialog or activity the click posts appear before the caller looks for it.
		idle();
	}

	@Test
	public void settingsStoreWhatAppPrefsReadsAndTogglesEnableTheirDependants() throws Exception {
		PreferenceActivity settings = open(SettingsActivity.class);
		tap(settings.getListView(), settings.findPreference("unitsNew"));
		// Item 0 of the units list is metric: index 0 is stored and the summary becomes "metric".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		idle();
		assertEquals(0, AppPrefs.getUnitIndexForContext(settings));
		assertEquals("metric", settings.findPreference("unitsNew").getSummary());

		tap(settings.getListView(), settings.findPreference("userWeight2"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		NumberPicker picker = (NumberPicker) shadowOf(dialog).getView();
		// The picker value is raised by ten; only the positive button stores it.
		picker.setValue(picker.getValue() + 10);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(80, AppPrefs.getUserWeight(settings));

		// In each row the first key is a toggle and the rest are preferences that start disabled
		// and become enabled by one tap on the toggle.
		String[][] toggles = { { "useKarvonen", "restHeartRate", "maxHeartRate" }, { "keepAwake", "brightness" },
				{ "autoResponse", "responsivenessN" } };
		for (String[] t : toggles) {
			for (int k = 1; k < t.length; k++)
				assertFalse(settings.findPreference(t[k]).isEnabled());
			tap(settings.getListView(), settings.findPreference(t[0]));
			for (int k = 1; k < t.length; k++)
				assertTrue(settings.findPreference(t[k]).isEnabled());
		}
		// After one tap each, useKarvonen reads on but autoResponse reads off, so responsivenessN
		// is enabled while automatic response is off.
		assertTrue(AppPrefs.getUseKarvonen(settings));
		assertFalse(AppPrefs.getAutoResponse(settings));

		tap(settings.getListView(), settings.findPreference("responsivenessN"));
		// The slider dialog's view is a ViewGroup whose child at index 1 is the SeekBar; moving it
		// stores the value without any button press.
		ViewGroup slider = (ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		((SeekBar) slider.getChildAt(1)).setProgress(0);
		assertEquals(0, AppPrefs.getResponsivenessValue(settings));
	}

	@Test
	public void voiceFeedbackTurnsOnOnlyAfterThePassedTtsCheck() throws Exception {
		SettingsActivity settings = open(SettingsActivity.class);
		Preference feedback = settings.findPreference("feedback");
		tap(settings.getListView(), feedback);
		// Tapping feedback only starts the TTS data check; the preference stays off until a
		// passing result comes back.
		Intent check = started(settings);
		assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());
		assertFalse(AppPrefs.getFeedback(settings));
		assertFalse(settings.speechPreference.isEnabled());

		// A failing check starts the TTS data install and leaves feedback off.
		shadowOf(settings).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL, null);
		assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, next(settings));
		assertFalse(AppPrefs.getFeedback(settings));

		tap(settings.getListView(), feedback);
		// A second tap starts a new check, whose intent is taken here and answered with a pass.
		shadowOf(settings).receiveResult(started(settings), TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
		assertTrue(AppPrefs.getFeedback(settings));
		assertTrue(settings.speechPreference.isEnabled());

		// the voice options open; choosing a language opens its screen
		tap(settings.getListView(), settings.speechPreference);
		// The voice options open as a nested preference screen in a Dialog whose list has the id
		// android.R.id.list, so tap() works on it too.
		ListView options = ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
		tap(options, settings.findPreference("voiceVolume"));
		AlertDialog volume = ShadowAlertDialog.getLatestAlertDialog();
		((SeekBar) shadowOf(volume).getView()).setProgress(3);
		// Moving the slider sets the system stream volume at once, while the preference is stored
		// only after the positive button.
		assertEquals(3, ((AudioManager) settings.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_SYSTEM));
		volume.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(3, AppPrefs.getVoiceVolume(settings));
		tap(options, settings.findPreference("language"));
		// Item 2 of the language list gives the code "de", which is both stored and passed to
		// LanguageActivity.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		idle();
		Intent language = started(settings);
		assertEquals(LanguageActivity.class.getName(), language.getComponent().getClassName());
		assertEquals("de", language.getStringExtra("language"));
		assertEquals("de", AppPrefs.getPrefs(settings).getString("language", null));
	}

	private static LanguageActivity language(String code) throws Exception {
		LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class,
				new Intent().putExtra("language", code)).setup().get();
		// The voice buttons are filled in the background: the loop idles the main looper every 5
		// ms and fails with "timed out" if the first install button is not visible within 10 s.
		for (long end = System.currentTimeMillis() + 10000; activity.findViewById(R.id.install_language_1).getVisibility() != View.VISIBLE; Thread.sleep(5)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			idle();
		}
		return activity;
	}

	@Test
	public void languageScreenOffersTheVoicesOfTheChosenLanguage() throws Exception {
		LanguageActivity activity = language("de");
		assertEquals("German", text(activity.findViewById(R.id.install_language_title)));
		Button first = activity.findViewById(R.id.install_language_1);
		// German offers a female and a male voice, so the third button is hidden and the ok button
		// shown.
		assertEquals(activity.getString(R.string.install_female) + " (Germany)", text(first));
		assertEquals(activity.getString(R.string.install_male) + " (Germany)",
				text(activity.findViewById(R.id.install_language_2)));
		assertEquals(View.GONE, activity.findViewById(R.id.install_language_3).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.install_language_ok).getVisibility());
		first.performClick();
		// The first button opens the market page of the female German voice pack.
		assertTrue(started(activity).getDataString()
				.startsWith("market://details?id=com.svox.classic.langpack.deu_deu_fem&"));
		click(activity, R.id.install_language_ok);
		assertTrue(activity.isFinishing());

		// For "ja" the ok button stays hidden and the missing-language description is shown.
		activity = language("ja");
		assertEquals(View.GONE, activity.findViewById(R.id.install_language_ok).getVisibility());
		assertEquals(activity.getString(R.string.install_missing_language_desc),
				text(activity.findViewById(R.id.install_language_desc)));
	}

	@Test
	public void helpRowsExpandAndTheHeartRateAndSupportRowsOpenTheirScreens() throws Exception {
		HelpListActivity help = open(HelpListActivity.class);
		ListView list = help.getListView();
		// The help list has 36 rows; row 0 and row 35 open the contact screen, and row 21 opens
		// the heart-rate help.
		assertEquals(36, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(View.GONE, row.findViewById(R.id.body).getVisibility());
		// Row views are rebuilt with a null convertView after the click, so the expanded state
		// must be kept by the adapter rather than by the old row view.
		list.performItemClick(row, 1, 1);
		row = list.getAdapter().getView(1, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.body).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.helpImage).getVisibility());
		// Expanding a row starts no screen.
		assertNull(next(help));

		list.performItemClick(null, 21, 21);
		Intent heartRate = started(help);
		assertEquals(HeartRateHelpActivity.class.getName(), heartRate.getComponent().getClassName());
		// The heart-rate help opened from that intent must show its chart view.
		assertNotNull(Robolectric.buildActivity(HeartRateHelpActivity.class, heartRate).setup().get().findViewById(R.id.chartView));
		list.performItemClick(null, 0, 0);
		assertEquals(ContactActivity.class.getName(), next(help));
		list.performItemClick(null, 35, 35);
		assertEquals(ContactActivity.class.getName(), next(help));
	}
}
