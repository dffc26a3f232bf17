/*
 * Keeps the app's user settings in one private SharedPreferences file named "prefs". It also holds
 * fixed lookup tables for signal levels, smoothing levels, languages and sibling apps, and helpers
 * that read package, build and version data from the system. Getters read the file through
 * getPrefs with a per-key default. Setters write through getPrefsEditor and commit at once, so a
 * getter called after a setter sees the new value. Several settings are stored as display names
 * and turned into indices or numbers through name-to-index tables built in static blocks, which
 * sit after the arrays they read because static initializers run top to bottom. Class loading also
 * runs the HTTPS setup, and whether it succeeds decides if getServerUrl can return the https
 * address.
 */
package com.braretia.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.util.Log;

import com.braretia.android.tracking.SpeechFeedback;
import com.braretia.android.ui.activity.lite.R;
import com.braretia.net.http.TrustAllManager;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class AppPrefs {
	
	/**
	 * Starts true and is cleared by the static block below if the HTTPS setup throws; getServerUrl
	 * checks it before choosing the https address.
	 */
	private static boolean httpsEnabled = true;

	static {
		// Runs once when the class loads. Any Throwable from TrustAllManager.trustAllCertificates
		// or from setting the http.keepAlive property is caught and turns HTTPS off for the life
		// of the process, so class loading itself does not fail.
		if (httpsEnabled) {
			try {
				TrustAllManager.trustAllCertificates();
				System.setProperty("http.keepAlive", "false");

			} catch (Throwable t) {
				httpsEnabled = false;
			}
		}
	}

	/**
	 * Seven entries, the same count as signalNames, signalLabelIds and signalThresholds, so one
	 * index from getSignalIndex can address all four arrays.
	 */
	public static final int[] satelliteIcons = {
			R.drawable.sat_g,
			R.drawable.sat_f,
			R.drawable.sat_e,
			R.drawable.sat_d,
			R.drawable.sat_c,
			R.drawable.sat_b,
			R.drawable.sat_a, };
	
	public static final int[] signalLabelIds = {
		R.string.signal_very_poor,
		R.string.signal_poor,
		R.string.signal_weak,
		R.string.signal_marginal,
		R.string.signal_good,
		R.string.signal_very_good,
		R.string.signal_excellent
	};

	
	public static final String[] signalNames = {
		"Very Poor",
		"Poor",
		"Weak",
		"Marginal",
		"Good",
		"Very Good",
		"Excellent"
	};

	/**
	 * Must stay in descending order, because getSignalIndex stops at the first entry the value
	 * exceeds; getThresholdValue returns the entry at the stored name's index.
	 */
	public static final int[] signalThresholds = {
		200,
		150,
		100,
		60,
		30,
		20,
		10
	};
	
	/**
	 * Maps each name in signalNames to its Integer index. The static block below fills it and has
	 * to follow signalNames in the source, since static initializers run in textual order.
	 */
	public static Hashtable signalIndexByName = new Hashtable();	// signalNames index by signalName
	static {
		for (int i = 0; i < signalNames.length; i++) {
			signalIndexByName.put(signalNames[i], i);
		}
	}


	// index of the last threshold (in descending order) that the value does not exceed
	public static int getSignalIndex(int value) {
		int signalIndex = 0;
		// The loop stops at the first threshold the value exceeds and keeps the index of the one
		// before. For value 50, the checks 50 ≤ 200, 150, 100 and 60 set indices 0 to 3, then 50 >
		// 30 stops the loop, giving 3. Any value above 150, including one above 200, yields 0, and
		// a value of 10 or less yields 6.
		for (int i = 0; i < signalThresholds.length && value <= signalThresholds[i]; i++) {
			signalIndex = i;
		}
		return signalIndex;
	}

	public static int getThresholdValue(Context context) {
		String thresholdName = getThreshold(context);
		// A stored name that is not in signalNames makes get return null, and unboxing it throws
		// NullPointerException. With the default "Good" the index is 4 and the result is 30.
		int thresholdIndex = (Integer) signalIndexByName.get(thresholdName);
		return signalThresholds[thresholdIndex];
	}

	public static String getThreshold(Context context) {	// default threshold response level
		return getPrefs(context).getString("threshold", signalNames[4]);	// "Good"
	}
	
	
	public static int getUnitIndex(String units) {
		// Unknown or null unit names fall through to 0, the same index as "metric".
		int indx = 0;
		
		if ("metric".equals(units)) indx = 0;
		else if ("imperial".equals(units)) indx = 1;
		else if ("nautical".equals(units)) indx = 2;
		
		return indx;
	}
	
	// app lists
	
	public static final String[] appPackages = {
		"com.braretia.android.ui.activity.pro", 
		"com.braretia.android.ui.activity.runner", 
		"com.braretia.android.ui.activity.speedometer",
		};
	
	/**
	 * Display names parallel to appPackages; getSignedAppNames uses one index for both arrays.
	 */
	public static final String[] appNames = {
		"SportsTracker", 
		"Runner", 
		"Speedometer",
		};
	
	
	public static String getSignedAppNames(Context context) {
		String signedAppNames = "";
		
		for (int i = 0; i < appPackages.length; i++) {
			String appPackage = appPackages[i];
			// checkSignatures compares each listed package with the pro package. A package that is
			// not installed does not give SIGNATURE_MATCH, so only installed packages signed like
			// the pro package are named, and none are named when the pro package is absent.
			int match = context.getPackageManager().checkSignatures(appPackage, "com.braretia.android.ui.activity.pro");
			if (match == PackageManager.SIGNATURE_MATCH) {
				// Names are joined with ", ", for example "SportsTracker, Runner"; the result is
				// empty when nothing matches.
				if (signedAppNames.length() > 0) signedAppNames = signedAppNames + ", ";
				signedAppNames = signedAppNames + appNames[i];
			}
		}
		return signedAppNames;
	}

	public static String getServerUrl(boolean https) {
		// The system property "tracker.server" gives the base URL of a server on this machine,
		// e.g. http://127.0.0.1:8080/live; it is used for both transports.
		String localServer = System.getProperty("tracker.server");
		// A non-empty property wins whatever the https argument is; an empty value is treated as
		// unset.
		if (localServer != null && localServer.length() > 0) {
			return localServer;
		} else if (https && httpsEnabled) {
			return "https://t1.gps-server.example/live";
		} else {
			return "http://t1.gps-server.example/live";
		}
	}

	// static settings
	
	public static boolean isProdBuild() {
		// These build flags return constants, so each call gives the same answer for the whole
		// run.
		return true;
	}

	public static boolean isDemoBuild() {
		return false;
	}

	public static boolean isTrialBuild() {
		return true;
	}

	public static boolean isDevBuild() {
		return false;
	}

	
	// user preferences
	public static void setSpeedOffset(Context context, int speedOffset) {
		// Each setter opens a fresh editor on the shared "prefs" file and calls commit, which
		// writes synchronously on the calling thread before returning.
		SharedPreferences.Editor ed = getPrefsEditor(context);
		
		ed.putInt("speedOffset", speedOffset);
		ed.commit();
	}
	
	public static void setKeepAwake(Context context, boolean keepAwake) {
		SharedPreferences.Editor ed = getPrefsEditor(context);
		
		ed.putBoolean("keepAwake", keepAwake);
		ed.commit();
	}

	
	public static void saveCredentials(Credentials credentials, Context context) {
		SharedPreferences.Editor ed = getPrefsEditor(context);
		
		// The username goes under the "email" key, the one loadCredentials reads back.
		ed.putString("email", credentials.getUsername());
		ed.putString("password", credentials.getPassword());
		ed.putString("token", credentials.getToken());
		
		ed.commit();
	}

	public static void setPlotDistance(boolean plotDistance, Context context) {
		SharedPreferences.Editor ed = getPrefsEditor(context);
		
		ed.putBoolean("plotDistance", plotDistance);
		ed.commit();
	}

	public static boolean canHandleIntent(Context context, String intentName) {
		PackageManager packageManager = context.getPackageManager();
		Intent intent = new Intent(intentName);
		// MATCH_DEFAULT_ONLY limits the query to activities that accept the default category; the
		// result is true when at least one such activity handles this action.
		List<ResolveInfo> apps = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return (apps.size() > 0);
	}

	public static boolean getMovingInfo(Context context) {
		return getPrefs(context).getBoolean("movingInfo", false);
	}

	public static boolean getSetDefaults4(Context context) {
		return getPrefs(context).getBoolean("setDefaults4", false);
	}

	public static boolean getSetDisplayDefaults(Context context) {
		return getPrefs(context).getBoolean("setDisplayDefaults", false);
	}

	public static int getResponsivenessValue(Context context) {
		String responsivenessName = getResponsiveness(context);
		// Returns the position of the stored name in responsivenessNames rather than a separate
		// number: the default "Responsive" gives 3. A stored name that is missing from the table
		// makes the unboxing throw NullPointerException.
		int responsivenessIndex = (Integer) responsivenessIndexByName.get(responsivenessName);
		return responsivenessIndex;
	}

	
	public static String getResponsiveness(Context context) {
		// Stored under "responsivenessN" as a display name, so a saved name that no longer appears
		// in responsivenessNames breaks getResponsivenessValue.
		return getPrefs(context).getString("responsivenessN", responsivenessNames[3]);
	}
	
	/**
	 * Label resources in the same order as responsivenessNames, six of each.
	 */
	public static final int[] responsivenessLabelIds = new int[] {
		R.string.max_smoothing,
		R.string.very_smoothing,
		R.string.smoothing,
		R.string.responsive,
		R.string.very_responsive,
		R.string.max_response
	};
	
	public static final String[] responsivenessNames = new String[] {
		"Max smoothing",
		"Very smoothing",
		"Smoothing",
		"Responsive",
		"Very responsive",
		"Max response",
	};

	/**
	 * Filled below from responsivenessNames, which is already set because it appears earlier in
	 * the source.
	 */
	public static Hashtable responsivenessIndexByName = new Hashtable();
	
	static { // initialize responsivenessValues indexed by name
		for (int i = 0; i < responsivenessNames.length; i++) {
			responsivenessIndexByName.put(responsivenessNames[i], i);
		}
	}
	
	public static String getLanguage(Context context) {
		// Defaults to SpeechFeedback.englishCode, the first entry of languageCodes.
		return getPrefs(context).getString("language", SpeechFeedback.englishCode);
	}

	// language tables, all indexed in the order of languageCodes
	
	public static final String[] languageCodes = {
		SpeechFeedback.englishCode,
		SpeechFeedback.frenchCode,
		SpeechFeedback.germanCode,
		SpeechFeedback.italianCode,
		SpeechFeedback.spanishCode,
		SpeechFeedback.portugueseCode,
		SpeechFeedback.japaneseCode,
		SpeechFeedback.swedishCode,
		SpeechFeedback.czechCode,
		SpeechFeedback.polishCode,
		SpeechFeedback.dutchCode,
		SpeechFeedback.norwegianCode
	};

	/**
	 * Per-language flags in languageCodes order, with the first five true; flagByLanguage exposes
	 * them by code.
	 */
	public static final boolean[] languageFlags = {
		true,
		true,
		true,
		true,
		true,
		false,
		false,
		false,
		false,
		false,
		false,
		false
	};

	/**
	 * Voice names per language. Each row lines up entry for entry with the same row of
	 * languageCountries: for French, "fra_can_fem" at position 2 pairs with "CA".
	 */
	public static final String[][] languageVoices = {
		{"eng_usa_fem", "eng_usa_male", "eng_gbr_fem", "eng_gbr_male"},
		{"fr_fr_fem", "fr_fr_male", "fra_can_fem", "fra_can_male"},
		{"deu_deu_fem", "deu_deu_male"},
		{"ita_ita_fem", "ita_ita_male"},
		{"es_es_fem", "spa_esp_male", "spa_mex_fem", "spa_mex_male"},
		{"por_prt_fem", "por_prt_male", "por_bra_fem"},
		{"jpn_jpn_fem"},
		{"swe_swe_fem"},
		{"ces_cze_fem"},
		{"pol_pol_fem"},
		{"nl_nl_fem", "nld_nld_male"},
		{"nor_nor_fem"}
	};

	public static final String[][] languageCountries = {
		{"US", "US", "GB", "GB"},
		{"FR", "FR", "CA", "CA"},
		{"DE", "DE"},
		{"IT", "IT"},
		{"ES", "ES", "MX", "MX"},
		{"PT", "PT", "BR"},
		{"JP"},
		{"SE"},
		{"CZ"},
		{"PL"},
		{"NL", "NL"},
		{"NO"}
	};

	/**
	 * These maps go from a language code to its voice row, its Boolean flag and its country row.
	 * The values are the table rows themselves, so a change to an array element shows through the
	 * map.
	 */
	public static final HashMap voicesByLanguage = new HashMap();
	public static final HashMap flagByLanguage = new HashMap();
	public static final HashMap countriesByLanguage = new HashMap();

	static { // index the language tables by language code
		// All three loops are bounded by languageVoices.length, so languageCodes, languageFlags
		// and languageCountries need at least as many entries; all four have twelve. A duplicate
		// code would keep only the last row put for it.
		for (int i = 0; i < languageVoices.length; i++) {
			voicesByLanguage.put(languageCodes[i], languageVoices[i]);
		}
		for (int i = 0; i < languageVoices.length; i++) {
			flagByLanguage.put(languageCodes[i], languageFlags[i]);
		}
		for (int i = 0; i < languageVoices.length; i++) {
			countriesByLanguage.put(languageCodes[i], languageCountries[i]);
		}
	}

	
	public static boolean getAutoStart(Context context) {
		return getPrefs(context).getBoolean("autoStart", true);
	}

	public static boolean getWarningSounds(Context context) {
		return getPrefs(context).getBoolean("warningSounds", true);
	}

	public static boolean isBright(Context context) {
		// Only the exact string "bright" counts; the default "dim" and any other value read as not
		// bright.
		return "bright".equals(getBrightness(context));
	}

	public static String getBrightness(Context context) {
		return getPrefs(context).getString("brightness", "dim");
	}

	public static int getUserWeight(Context context) {
		int userWeight = 70;
		// getInt throws ClassCastException when the key holds a value of another type, and the
		// catch then keeps the default 70.
		try {
			userWeight = getPrefs(context).getInt("userWeight2", 70);
		} catch (Exception ex) {}
		return userWeight;
	}
	
	public static int getUserAge(Context context) {
		int userAge = 25;
		// As with weight, a value of the wrong type under the key falls back to 25.
		try {
			userAge = getPrefs(context).getInt("userAge2", 25);
		} catch (Exception ex) {}
		return userAge;
	}

	public static int getAltitudeOffset(Context context) {
		return getPrefs(context).getInt("altitudeOffset", 0); // default 0
	}
	
	public static int getSpeedOffset(Context context) {
		return getPrefs(context).getInt("speedOffset", 0); 
	}

	public static int getMinMovingSpeed(Context context) {
		return getPrefs(context).getInt("minMovingSpeed", 2);
	}

	public static int getMaxHeartRate(Context context) {
		return getPrefs(context).getInt("maxHeartRate", 0);
	}
	public static int getRestHeartRate(Context context) {
		return getPrefs(context).getInt("restHeartRate", 0);
	}

	public static int getDisplayGauge(Context context) {
		return getPrefs(context).getInt("displayGauge", 0);
	}

	public static boolean getUseKarvonen(Context context) {
		return getPrefs(context).getBoolean("useKarvonen", false);
	}
	
	public static int getVoiceVolume(Context context) {
		return getPrefs(context).getInt("voiceVolume", 5); // default 5
	}
	
	public static boolean getMuteMusic(Context context) {
		return getPrefs(context).getBoolean("muteMusic", false);
	}
	
	public static boolean getVerbose(Context context) {
		return getPrefs(context).getBoolean("verbose", true); // this is true by default
	}
	
	public static boolean getAutoStartHRM(Context context) {
		return getPrefs(context).getBoolean("autoStartHRM", false); 
	}

	public static boolean getLeaveBluetoothOn(Context context) {
		return getPrefs(context).getBoolean("leaveBluetoothOn", false); // default false
	}

	public static boolean getAltitudeFeedback(Context context) {
		return getPrefs(context).getBoolean("altitudeFeedback", false); // default false
	}

	public static boolean getAltitudeGainFeedback(Context context) {
		return getPrefs(context).getBoolean("altitudeGainFeedback", false); // default false
	}


	private final static SharedPreferences.Editor getPrefsEditor(Context context) {
		// Opens the same private "prefs" file as getPrefs; the two names must match, or setters
		// would write where getters do not read.
		return context.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit();
	}
	
	
	private static int getUnitsSetting(Context context) {
		// Older integer unit setting, read only by getUnits during migration; the default 1
		// becomes "imperial" there.
		return getPrefs(context).getInt("units", 1); // default imperial
	}
	
	public static void setDisplayGauge(Context context, int gauge) {
		Editor prefsEditor = getPrefsEditor(context);
		prefsEditor.putInt("displayGauge", gauge);
		prefsEditor.commit();
	}

	
	public static void setCats(Context context, String cats) {
		Editor prefsEditor = getPrefsEditor(context);
		prefsEditor.putString("cats", cats);
		prefsEditor.commit();
	}

	public static String getCats(Context context) {
		return getPrefs(context).getString("cats", "");
	}
	
	
	public static void setAutoResponse(Context context, boolean autoResponse) {
		Editor prefsEditor = getPrefsEditor(context);
		prefsEditor.putBoolean("autoResponse", autoResponse);
		prefsEditor.commit();
	}

	public static boolean getAutoResponse(Context context) {
		return getPrefs(context).getBoolean("autoResponse", true); // default true
	}
	
	
	public static boolean isProApp(Context context) {
		// True only when this process's own package is the pro package, while isSignedByPro checks
		// signing instead.
		return "com.braretia.android.ui.activity.pro".equals(context.getPackageName());
	}

	public static void setVoiceVolume(Context context, int voiceVolume) {
		Editor prefsEditor = getPrefsEditor(context);
		prefsEditor.putInt("voiceVolume", voiceVolume);
		prefsEditor.commit();
	}

	public static String getDefaultPalette(Context context) {
		// Ignores the context and always names the blue palette.
		return ColorPalettes.blueName;
	}

	public static void setColorScheme(Context context, String colorScheme) {
		Editor prefsEditor = getPrefsEditor(context);
		prefsEditor.putString("colorSchemeN", colorScheme);
		prefsEditor.commit();
	}
	
	public static void setFeedback(Context context, boolean feedback) {
		Editor prefsEditor = getPrefsEditor(context);
		prefsEditor.putBoolean("feedback", feedback);
		prefsEditor.commit();
	}
	

	public static boolean getFeedback(Context context) {
		return getPrefs(context).getBoolean("feedback", false); // default false
	}

	public static void setCategory(Context context, String category) {
		Editor prefsEditor = getPrefsEditor(context);
		prefsEditor.putString("category", category);
		prefsEditor.commit();
	}
	
	public static void setDistanceFeedback(Context context, boolean distanceFeedback) {
		Editor prefsEditor = getPrefsEditor(context);
		prefsEditor.putBoolean("distanceFeedback", distanceFeedback);
		prefsEditor.commit();
	}
	
	public static void setTimeFeedback(Context context, boolean timeFeedback) {
		Editor prefsEditor = getPrefsEditor(context);
		prefsEditor.putBoolean("timeFeedback", timeFeedback);
		prefsEditor.commit();
	}

	public static void setAveragePaceFeedback(Context context, boolean averagePaceFeedback) {
		Editor prefsEditor = getPrefsEditor(context);
		prefsEditor.putBoolean("averagePaceFeedback", averagePaceFeedback);
		prefsEditor.commit();
	}
	

	public static void setSpeedFeedback(Context context, boolean speedFeedback) {
		Editor prefsEditor = getPrefsEditor(context);
		prefsEditor.putBoolean("speedFeedback", speedFeedback);
		prefsEditor.commit();
	}
	
	public static void setAveSpeedFeedback(Context context, boolean aveSpeedFeedback) {
		Editor prefsEditor = getPrefsEditor(context);
		prefsEditor.putBoolean("aveSpeedFeedback", aveSpeedFeedback);
		prefsEditor.commit();
	}

	public static void setHeartRateFeedback(Context context, boolean hrFeedback) {
		Editor prefsEditor = getPrefsEditor(context);
		prefsEditor.putBoolean("heartRateFeedback", hrFeedback);
		prefsEditor.commit();
	}

	public static void setCadenceFeedback(Context context, boolean cadenceFeedback) {
		Editor prefsEditor = getPrefsEditor(context);
		prefsEditor.putBoolean("cadenceFeedback", cadenceFeedback);
		prefsEditor.commit();
	}

	public static void setMaxSpeedFeedback(Context context, boolean maxSpeedFeedback) {
		Editor prefsEditor = getPrefsEditor(context);
		prefsEditor.putBoolean("maxSpeedFeedback", maxSpeedFeedback);
		prefsEditor.commit();
	}
	
	public static void setPrependAppNameFeedback(Context context, boolean prependAppNameFeedback) {
		Editor prefsEditor = getPrefsEditor(context);
		prefsEditor.putBoolean("prependAppNameFeedback", prependAppNameFeedback);
		prefsEditor.commit();
	}

	public static boolean getDistanceFeedback(Context context) {
		return getPrefs(context).getBoolean("distanceFeedback", true); // default true
	}

	public static boolean getTimeFeedback(Context context) {
		return getPrefs(context).getBoolean("timeFeedback", true); // default true
	}

	public static boolean getAveragePaceFeedback(Context context) {
		return getPrefs(context).getBoolean("averagePaceFeedback", true); // default true
	}

	public static boolean getPaceFeedback(Context context) {
		return getPrefs(context).getBoolean("paceFeedback", false); // default false
	}

	public static boolean getCurrentPaceFeedback(Context context) {
		return getPrefs(context).getBoolean("currentPaceFeedback", false); // default false
	}

	public static boolean getCaloriesFeedback(Context context) {
		return getPrefs(context).getBoolean("caloriesFeedback", false); // default false
	}

	public static boolean getBreathingRateFeedback(Context context) {
		return getPrefs(context).getBoolean("breathingRateFeedback", false); // default false
	}

	public static boolean getSkinTempFeedback(Context context) {
		return getPrefs(context).getBoolean("skinTempFeedback", false); // default false
	}

	public static boolean getSpeedFeedback(Context context) {
		return getPrefs(context).getBoolean("speedFeedback", true); // default true
	}

	public static boolean getAveSpeedFeedback(Context context) {
		return getPrefs(context).getBoolean("aveSpeedFeedback", true); // default true
	}

	public static boolean getHeartRateFeedback(Context context) {
		return getPrefs(context).getBoolean("heartRateFeedback", false); // default false
	}

	public static boolean getHeartRateZoneFeedback(Context context) {
		return getPrefs(context).getBoolean("heartRateZoneFeedback", false); // default false
	}
	
	public static boolean getHeartRateZoneChangedFeedback(Context context) {
		return getPrefs(context).getBoolean("heartRateZoneChangedFeedback", false); // default false
	}


	
	public static boolean getCadenceFeedback(Context context) {
		return getPrefs(context).getBoolean("cadenceFeedback", false); // default false
	}

	public static boolean getPrependAppNameFeedback(Context context) {
		return getPrefs(context).getBoolean("prependAppNameFeedback", false); // default false
	}

	public static boolean getMaxSpeedFeedback(Context context) {
		return getPrefs(context).getBoolean("maxSpeedFeedback", false); // default false
	}

	public static boolean getMaxHeartRateFeedback(Context context) {
		return getPrefs(context).getBoolean("maxHeartRateFeedback", false); // default false
	}

	public static boolean getSubscription(Context context) {
		return getPrefs(context).getBoolean("subscription", false); // default false
	}

	public static boolean getShownOtherApp(Context context) {
		return getPrefs(context).getBoolean("shownOtherApp", false); // default false
	}


	public static void setSubscription(Context context, boolean subscription) {

		Editor prefsEditor = getPrefsEditor(context);
		prefsEditor.putBoolean("subscription", subscription);
		prefsEditor.commit();


	}

	public static boolean hasProAccess(Context context) {
		// Pro access comes either from sharing the pro package's signature or from the stored
		// "subscription" flag written by setSubscription.
		return isSignedByPro(context) || getSubscription(context);
	}

	/**
	 * The parameter, whatever its name, is stored as the "shownOtherApp" flag that
	 * getShownOtherApp reads.
	 */
	public static void setShownOtherApp(Context context, boolean subscription) {

		Editor prefsEditor = getPrefsEditor(context);
		prefsEditor.putBoolean("shownOtherApp", subscription);
		prefsEditor.commit();


	}


	public static void setThreshold(Context context, String threshold) {
		Editor prefsEditor = getPrefsEditor(context);
		prefsEditor.putString("threshold", threshold);
		prefsEditor.commit();
	}

	public static void setBrightness(Context context, String brightness) {
		Editor prefsEditor = getPrefsEditor(context);
		prefsEditor.putString("brightness", brightness);
		prefsEditor.commit();
	}


	public static boolean getPlotDistance(Context context) {
		return getPrefs(context).getBoolean("plotDistance", false); // default false
	}
	
	
	public static Credentials loadCredentials(Context context) {
		Credentials credentials = new Credentials();
		
		SharedPreferences prefs = getPrefs(context);
		// Missing keys yield null, so on a fresh install the username, password and token are all
		// null.
		credentials.setUsername(prefs.getString("email", null));
		credentials.setPassword(prefs.getString("password", null));
		credentials.setToken(prefs.getString("token", null));

		return credentials;
	}


	public static void setResponsiveness(Context context, String responsiveness) {
		Editor prefsEditor = getPrefsEditor(context);
		prefsEditor.putString("responsivenessN", responsiveness);
		prefsEditor.commit();
	}

	public static void setMovingInfo(Context context, boolean movingInfo) {
		Editor prefsEditor = getPrefsEditor(context);
		prefsEditor.putBoolean("movingInfo", movingInfo);
		prefsEditor.commit();
	}

	public static void setLanguage(Context context, String language) {
		Editor prefsEditor = getPrefsEditor(context);
		prefsEditor.putString("language", language);
		prefsEditor.commit();
	}


	public static void setDefaults4Flag(Context context, boolean setDefaults4) {
		Editor prefsEditor = getPrefsEditor(context);
		prefsEditor.putBoolean("setDefaults4", setDefaults4);
		prefsEditor.commit();
	}


	public static void setDisplayDefaultsFlag(Context context, boolean setDisplayDefaults) {
		Editor prefsEditor = getPrefsEditor(context);
		prefsEditor.putBoolean("setDisplayDefaults", setDisplayDefaults);
		prefsEditor.commit();
	}

	
	public static boolean getKeepAwake(Context context) {
		return getPrefs(context).getBoolean("keepAwake", false);
	}

	public static String getCategory(Context context) {
		return getPrefs(context).getString("category", "");
	}

	public static void setAutoStart(Context context, boolean autoStart) {
		Editor prefsEditor = getPrefsEditor(context);
		prefsEditor.putBoolean("autoStart", autoStart);
		prefsEditor.commit();
	}

	public static String getLocation(Context context) {
		return getPrefs(context).getString("location", "");
	}

	public static void setWarningSounds(Context context, boolean warningSounds) {
		Editor prefsEditor = getPrefsEditor(context);
		prefsEditor.putBoolean("warningSounds", warningSounds);
		prefsEditor.commit();
	}

	public static String getEvent(Context context) {
		return getPrefs(context).getString("event", "");
	}

	public static void setVerbose(Context context, boolean verbose) {
		Editor prefsEditor = getPrefsEditor(context);
		prefsEditor.putBoolean("verbose", verbose);
		prefsEditor.commit();
	}

	public static String getTags(Context context) {
		return getPrefs(context).getString("tags", "");
	}

	public static String getNotes(Context context) {
		return getPrefs(context).getString("notes", "");
	}

	public static String getUnits(Context context) {	
		// The current setting is a string under "unitsNew"; null means it has never been written,
		// which starts a one-time migration from the older integer key.
		String s = getPrefs(context).getString("unitsNew", null);
		if (s == null) {
			// check for existing unitsSetting
			int u = getUnitsSetting(context);
			// Maps 0, 1 and 2 to metric, imperial and nautical, and anything else to metric. On a
			// device with neither key, getUnitsSetting's default 1 makes the result "imperial".
			if (u == 0) s = "metric";
			else if (u == 1) s = "imperial";
			else if (u == 2) s = "nautical";
			else s = "metric";
			// Storing the name means later calls return it directly and no longer consult the
			// integer key.
			setUnits(context, s);
		}
		return s;
	}
	
	
	
	public static int getUnitIndexForContext(Context context) {
		// Joins the stored unit name with getUnitIndex, so a fresh install yields 1.
		return getUnitIndex(getUnits(context));
	}


	public static void setUnits(Context context, String units) {
		Editor prefsEditor = getPrefsEditor(context);
		prefsEditor.putString("unitsNew", units);
		prefsEditor.commit();
	}

	public static String getBpmTimeFeedback(Context context) {
		// Defaults are labels taken from SpeechFeedback's interval arrays, so these settings are
		// stored as label strings; the time and distance getters below default to entries 1 and 3.
		return getPrefs(context).getString("bpmTimeFeedback", SpeechFeedback.secondsIntervalLabels[0]);
	}

	public static void setBpmTimeFeedback(Context context, String bpmTimeFeedback) {
		Editor prefsEditor = getPrefsEditor(context);
		prefsEditor.putString("bpmTimeFeedback", bpmTimeFeedback);
		prefsEditor.commit();
	}
	
	public static String getFeedBackTime(Context context) {
		return getPrefs(context).getString("feedBackTimeN", SpeechFeedback.timeIntervalLabels[1]);
	}

	public static String getFeedBackDistance(Context context) {
		return getPrefs(context).getString("feedBackDistanceN", SpeechFeedback.distanceIntervalLabels[3]);
	}

	public static void setFeedBackTime(Context context, String feedBackTime) {
		Editor prefsEditor = getPrefsEditor(context);
		prefsEditor.putString("feedBackTimeN", feedBackTime);
		prefsEditor.commit();
	}

	public static void setFeedBackDistance(Context context, String feedBackDistance) {
		Editor prefsEditor = getPrefsEditor(context);
		prefsEditor.putString("feedBackDistanceN", feedBackDistance);
		prefsEditor.commit();
	}

	public static void setTags(Context context, String tags) {
		Editor prefsEditor = getPrefsEditor(context);
		prefsEditor.putString("tags", tags);
		prefsEditor.commit();
	}


	public static void setNotes(Context context, String notes) {
		Editor prefsEditor = getPrefsEditor(context);
		prefsEditor.putString("notes", notes);
		prefsEditor.commit();
	}


	public static void setLocation(Context context, String location) {
		Editor prefsEditor = getPrefsEditor(context);
		prefsEditor.putString("location", location);
		prefsEditor.commit();
	}


	public static void setRunningCategory(Context context) {
		// Writes the fixed category "Running" through setCategory.
		setCategory(context, "Running");
	}


	public static void setEvent(Context context, String event) {
		Editor prefsEditor = getPrefsEditor(context);
		prefsEditor.putString("event", event);
		prefsEditor.commit();
	}

	// created on first use from the current time and stored
	public static String getInstallId(Context context) {
		// An empty stored value counts as unset, just like a missing key.
		String installId = getPrefs(context).getString("installID", "");
		if (installId.length() == 0) {
			// The id is the current time in milliseconds as a decimal string. It is committed, so
			// every later call returns the same value until the prefs file is cleared.
			installId = "" + System.currentTimeMillis();
			Editor prefsEditor = getPrefsEditor(context);
			prefsEditor.putString("installID", installId);
			prefsEditor.commit();
		}
		return installId;
	}

	public static final SharedPreferences getPrefs(Context context) {
		// Every getter reads this same private file, and each call asks the context for it again.
		return context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
	}


	/**
	 * Return the installer info associated with this app.
	 * 
	 * @param context the application context
	 * @return the installer info on API level 5 and above, otherwise "pre5"
	 */
	public static String getSignatureInfo(Context context) {
		try {
			// Build.VERSION.SDK holds the API level as a string. A parse failure or any Throwable
			// from InstallerInfo.getInstaller reaches the catch and also yields "pre5".
			int sdkVersion = Integer.parseInt(Build.VERSION.SDK);	
			if (sdkVersion >= 5) {
				return InstallerInfo.getInstaller(context);
			} else {
				return "pre5";
			}
		}
		catch (Throwable t) {
			return "pre5";
		}
		
	}

	public static String getDeviceInfo() {
		// Joins device, model, API level and brand with dots.
		return Build.DEVICE + "." + Build.MODEL + "." + Build.VERSION.SDK + "." + Build.BRAND;
	}

	public static String getVersionName(Context context) {
		String versionName = "";
		try {
			String ns = context.getApplicationContext().getPackageName();
			// Looks up this app's own package; on any failure the error is logged and the empty
			// string is returned.
			versionName = context.getApplicationContext().getPackageManager().getPackageInfo(ns, 0).versionName;
		}
		catch (Throwable t) {
			Log.e("Prefs", "getVersionCode", t);
		}
		return versionName;
	}

	public static int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			String ns = context.getApplicationContext().getPackageName();
			// Returns 0, after logging, when the lookup fails.
			versionCode = context.getApplicationContext().getPackageManager().getPackageInfo(ns, 0).versionCode;
		}
		catch (Throwable t) {
			Log.e("Prefs", "getVersionCode", t);
		}
		return versionCode;
	}

	public static String getVersionTag(Context context) {
		// Puts "a" before the version name, so a failed lookup yields just "a".
		return "a" + getVersionName(context);
	}


	public static int getAppIcon(Context context) {
		int appIconRef = 0;
		String packageName = context.getPackageName();
		try {
			// Resource id of this app's icon, or 0 if the package lookup fails.
			appIconRef = context.getPackageManager().getApplicationInfo(packageName, 0).icon;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appIconRef;
	}

	public static boolean isSignedByPro(Context context) {
		String appPackage = context.getPackageName();
		// Compares this app's signing with the pro package's; when this app is the pro package, it
		// matches itself.
		int match = context.getPackageManager().checkSignatures(appPackage, "com.braretia.android.ui.activity.pro");
		return match == PackageManager.SIGNATURE_MATCH;
	}

}
