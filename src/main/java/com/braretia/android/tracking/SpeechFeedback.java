/*
 * Turns tracking updates into spoken workout feedback through a TextToSpeaker wrapper, with every
 * phrase built from per-language format templates. Each onActivityUpdate call checks, in a fixed
 * order, the training-plan targets, new maximum speed and heart rate, heart-rate zone changes, and
 * the distance, time and heart-rate reminder intervals, then hands each case to an announce or
 * speak helper. The helpers share one set of timestamps (lastSpokenTime, lastRegularAnnouncement,
 * lastTrainingAnnouncement), and canSpeak and the interval checks read them, so announcements are
 * spaced out. The constructor creates the speaker, copies the preferences into fields through
 * reloadSettings, then fills the translation maps. Nothing reaches the tracking path until
 * onResult reports that the engine started, which sets ttsReady.
 */
package com.braretia.android.tracking;

import android.content.Context;
import android.content.res.Resources;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import com.braretia.android.AppPrefs;
import com.braretia.android.model.IntervalPlan;
import com.braretia.android.metrics.TrainingInterval;
import com.braretia.android.track.TrackManager;
import com.braretia.android.ui.activity.lite.R;
import com.braretia.metrics.AltitudeUnits;
import com.braretia.metrics.Distance;
import com.braretia.metrics.NumberFormatter;
import com.braretia.metrics.PaceFormatter;
import com.braretia.metrics.Speed;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Spoken workout feedback through text to speech.
 */
public class SpeechFeedback implements StatusListener, UploadCallback
{
	/**
	 * Source of every AppPrefs lookup and of the string resources read in the constructor and in
	 * loadTranslations.
	 */
	private Context context;
	private String appName;
	/**
	 * Built in the constructor with this object as both callbacks, so onResult on this class
	 * receives the engine start result; every utterance and pause in this class goes through it.
	 */
	private TextToSpeaker speaker;
	/**
	 * Becomes true only when onResult gets TextToSpeech.SUCCESS. Until then onActivityUpdate does
	 * nothing and reloadSettings skips applyLanguage.
	 */
	private boolean ttsReady;

	/**
	 * Two-letter code from AppPrefs.getLanguage. It is the key into both locales and translations,
	 * so translate only finds a map when it matches one of languageCodes. applyLanguage resets it
	 * to englishCode when no locale matches.
	 */
	private String language;
	/**
	 * Unit index used by every switch in this class: 0 selects kilometre and kph templates, 1
	 * miles and mph, 2 nautical miles and knots. For altitude, both 1 and 2 select feet.
	 */
	private int units;

	/**
	 * Master switch from AppPrefs.getFeedback. When it is false, onActivityUpdate skips every
	 * announcement, including training-plan prompts.
	 */
	private boolean feedbackEnabled;
	/**
	 * Index into distanceIntervals, set from the stored label by reloadSettings. An index of 0
	 * ("None") turns distance-triggered statistics off.
	 */
	private int distanceIndex;
	/**
	 * Index into timeIntervals (minutes). An index of 0 turns time-triggered statistics off.
	 */
	private int timeIndex;
	/**
	 * Index into secondsIntervals, the heart-rate reminder period. An index of 0 turns the
	 * reminder off.
	 */
	private int heartRateIndex;

	/**
	 * Total distance at the last distance-triggered report, in the same unit getTotalDistance
	 * returns. It is set to the actual distance reached, not to the threshold, so each gap is
	 * measured from that point.
	 */
	private double lastAnnouncedDistance = 0;
	/**
	 * Elapsed seconds at the last time-triggered report.
	 */
	private long lastAnnouncedTime = 0;
	/**
	 * Elapsed seconds at the last heart-rate reminder check that passed its interval.
	 */
	private long lastAnnouncedHeartRateTime = 0;
	/**
	 * Maximum speed seen on the previous update. A new announcement needs the tracker's maximum to
	 * rise above it.
	 */
	private double maxSpeedReference = 0;
	/**
	 * Maximum heart rate seen on the previous update, compared the same way as maxSpeedReference.
	 */
	private int maxHeartRateReference = 0;
	/**
	 * Zone from the previous heart-rate reading. Starting at 0 means a first reading in zone 0 is
	 * not announced as a change.
	 */
	private int lastHeartRateZone = 0;
	/**
	 * Passed as the third argument of every speaker.speak call from speak, and set from
	 * AppPrefs.getMuteMusic.
	 */
	private boolean interruptSpeech = false;
	/**
	 * Reporting periods in minutes, index-aligned with timeIntervalLabels. onActivityUpdate
	 * multiplies the entry by 60 to compare it with elapsed seconds.
	 */
	public static final int[] timeIntervals = { 0, 1, 2, 5, 10, 15 };
	/**
	 * Distance periods index-aligned with distanceIntervalLabels. Each entry is scaled by
	 * Distance.unitFactor(units) before it is compared with the tracked total.
	 */
	public static final float[] distanceIntervals = { 0f, 0.25f, 0.5f, 1f, 2f,
			5f };
	/**
	 * Heart-rate reminder periods in seconds, index-aligned with secondsIntervalLabels.
	 */
	public static final int[] secondsIntervals = { 0, 10, 20, 30, 60 };
	/**
	 * Long labels that the Hashtables below map back to indexes. The stored preference strings
	 * must match these exactly, or the lookup in reloadSettings fails.
	 */
	public static final String[] timeIntervalLabels = { "None", "1 minute",
			"2 minutes", "5 minutes", "10 minutes", "15 minutes" };
	/**
	 * Distance labels carry no unit word, so the same label serves every unit setting; the unit
	 * comes from Distance.unitFactor at comparison time.
	 */
	public static final String[] distanceIntervalLabels = { "None", "1/4",
			"1/2", "1", "2", "5" };
	public static final String[] secondsIntervalLabels = { "None",
			"10 seconds", "20 seconds", "30 seconds", "60 seconds" };
	/**
	 * Compact labels in the same index order as the long ones; nothing in this class reads them.
	 */
	public static final String[] shortTimeIntervalLabels = { "None", "1min",
			"2min", "5min", "10min", "15min" };
	public static final String[] shortDistanceIntervalLabels = { "None", "1/4",
			"1/2", "1", "2", "5" };
	public static final String[] shortSecondsIntervalLabels = { "None", "10s",
			"20s", "30s", "60s" };

	/**
	 * Label-to-index lookups filled once in the static block below. reloadSettings uses them to
	 * turn a stored label into an array index.
	 */
	static public Hashtable timeIntervalIndexes;
	static public Hashtable distanceIntervalIndexes;
	static public Hashtable secondsIntervalIndexes;

	static {
		// Each label maps to its array position, so "None" maps to 0, the value that disables that
		// kind of feedback.
		timeIntervalIndexes = new Hashtable();
		for (int i = 0; i < timeIntervalLabels.length; i++) {
			timeIntervalIndexes.put(timeIntervalLabels[i], i);
		}
		// Some distance labels are fractions such as "1/4", so the stored preference has to hold
		// the exact same text.
		distanceIntervalIndexes = new Hashtable();
		for (int i = 0; i < distanceIntervalLabels.length; i++) {
			distanceIntervalIndexes.put(distanceIntervalLabels[i], i);
		}
		// Built the same way from secondsIntervalLabels for the heart-rate reminder.
		secondsIntervalIndexes = new Hashtable();
		for (int i = 0; i < secondsIntervalLabels.length; i++) {
			secondsIntervalIndexes.put(secondsIntervalLabels[i], i);
		}
	}

	/**
	 * Passed with every utterance. This default holds only until the constructor's reloadSettings
	 * call replaces it with AppPrefs.getVoiceVolume.
	 */
	private int volume = 6;

	/**
	 * Two-letter codes used as keys in both locales and translations; a new language needs an
	 * entry in both and in languageCodes.
	 */
	public static String englishCode = "en";
	public static String frenchCode = "fr";
	public static String germanCode = "de";
	public static String italianCode = "it";
	public static String spanishCode = "es";
	public static String portugueseCode = "pt";
	public static String japaneseCode = "ja";
	public static String swedishCode = "sv";
	public static String czechCode = "cs";
	public static String polishCode = "pl";
	public static String dutchCode = "nl";
	public static String norwegianCode = "nb";

	/**
	 * Every supported code, in one list.
	 */
	public static String languageCodes[] = { englishCode, frenchCode,
			germanCode, italianCode, spanishCode, portugueseCode, japaneseCode,
			swedishCode, czechCode, polishCode, dutchCode, norwegianCode };

	/**
	 * Code to Locale map used by applyLanguage for the engine and by NumberFormatter.formatLocale
	 * for spoken numbers. Four entries use the Locale constants; the rest are built from the bare
	 * code.
	 */
	public static HashMap locales = new HashMap();
	static {
		// Codes missing from this map make applyLanguage fall back to Locale.US and switch
		// language to englishCode.
		locales.put(frenchCode, Locale.FRENCH);
		locales.put(englishCode, Locale.ENGLISH);
		locales.put(germanCode, Locale.GERMAN);
		locales.put(italianCode, Locale.ITALIAN);
		// Constructed from the bare code, with no country part.
		locales.put(spanishCode, new Locale(spanishCode));
		locales.put(portugueseCode, new Locale(portugueseCode));
		locales.put(japaneseCode, new Locale(japaneseCode));
		locales.put(swedishCode, new Locale(swedishCode));
		locales.put(czechCode, new Locale(czechCode));
		locales.put(polishCode, new Locale(polishCode));
		locales.put(dutchCode, new Locale(dutchCode));
		locales.put(norwegianCode, new Locale(norwegianCode));
	}
	/**
	 * Language code to a HashMap of template key to format string, filled by loadTranslations and
	 * read only through translate.
	 */
	private HashMap translations = new HashMap();

	/**
	 * Chooses one decimal place for spoken speeds when true, and whole numbers when false.
	 */
	private boolean verbose = false;
	/**
	 * Time of the last throttled utterance. canSpeak needs 5 s to have passed since it.
	 */
	private long lastSpokenTime = 0;
	/**
	 * Time of the last full statistics report. Its 30 s window blocks further reports and, through
	 * canSpeak, every throttled single announcement.
	 */
	private long lastRegularAnnouncement = 0;
	/**
	 * Time of the last training-plan prompt. announceTrainingPlan uses it for its 15, 20 and 60 s
	 * windows.
	 */
	private long lastTrainingAnnouncement = 0;

	/**
	 * Order matters: the speaker exists before reloadSettings, which may call applyLanguage on it,
	 * and the translations are loaded last. onResult calls translate, so the maps must be filled
	 * by the time the engine reports back.
	 */
	public SpeechFeedback(Context context) {
		this.context = context;
		appName = context.getResources().getString(R.string.app_name);
		speaker = new TextToSpeaker(context, this, this);
		reloadSettings();
		loadTranslations();
	}

	/**
	 * Returns speed text in the spoken unit, wrapped in format when format is not empty. The speed
	 * comes in as m/s, as the log lines in announcePaceTarget show. With round set, 10.2 becomes
	 * 11, while 9.9999999 first rounds to 10.000 and stays 10.
	 */
	private String formatSpeed(boolean round, String format, double speed,
			int units) {
		double unitSpeed = Speed.toUnitSpeed(units, speed);
		// Rounding up happens after conversion to the spoken unit, not in meters per second, and
		// after the conversion's error is rounded off, so a whole number stays that number.
		if (round) {
			unitSpeed = Math.ceil(Math.round(unitSpeed * 1000) / 1000.0);
		}
		// Verbose mode gives one decimal place; otherwise the value is formatted with none, using
		// the current language's locale.
		String speedStr = NumberFormatter.formatLocale(unitSpeed, verbose ? 1
				: 0, (Locale) locales.get(language));
		// A unit index outside 0 to 2 leaves this empty, so the String.format below returns an
		// empty string and nothing audible is produced.
		String units2 = "";
		switch (units) {
		case 0:
			units2 = translate("kph");
			break;
		case 1:
			units2 = translate("mph");
			break;
		case 2:
			units2 = translate("knots");
			break;
		}
		// The unit template takes the already formatted number as a string argument.
		String speedText = String.format(units2, speedStr);
		// speak the Portuguese decimal comma as a word
		if (portugueseCode.equals(language)) {
			speedText = speedText.replace(",", " vírgula ");
		}
		// An empty format means the caller wants the bare speed text, as the training-plan prompts
		// do when they insert two speeds into one template.
		if (format.length() > 0) {
			return String.format(format, speedText);
		}
		return speedText;
	}

	/**
	 * Spoken only when canSpeak allows it and the max-speed preference is on. lastSpokenTime moves
	 * only when something was actually said.
	 */
	private void announceMaxSpeed(double speed, int units) {
		long now = System.currentTimeMillis();
		if (canSpeak(now)) {
			if (AppPrefs.getMaxSpeedFeedback(context)) {
				// The unrounded new maximum is spoken through the maxSpeed template.
				speakMeasurement(translate("maxSpeed"), speed, units);
				pauseSpeech();
				lastSpokenTime = now;
				Log.i("Feedback", "broke max speed");
			}
		}
	}

	/**
	 * Falls back to the average only when the last minute's speed is exactly 0. Nothing is spoken if
	 * both are 0.
	 */
	private void announceCurrentPace(TrackManager trackManager, int units) {
		// getLastMinuteSpeed is in m/s, the same scale as the average it may fall back to.
		double speed = trackManager.getLastMinuteSpeed();
		if (speed == 0) {
			speed = trackManager.getAvgSpeed();
		}
		if (speed > 0) {
			speakPaceValue(translate("currentPace"), speed, units);
		}
	}

	/**
	 * Speaks one full statistics report made of the items enabled in AppPrefs, in a fixed order,
	 * with a one-second silence after each. At most one report can run every 30 s. The nullable
	 * strings come from announceStatistics and are null when the matching reading was not
	 * positive, which skips that item.
	 */
	private void announceSelectedStats(TrackManager trackManager, int units,
			String heartRate, String cadence, String calories,
			String heartRateZone, String breathingRate, String temperature) {
		long now = System.currentTimeMillis();
		// This gate ignores lastSpokenTime, so a report can follow a shorter announcement closely.
		// Setting both timestamps first makes canSpeak refuse other announcements for the next 30
		// s.
		if (now - 30000L > lastRegularAnnouncement) {
			lastSpokenTime = now;
			lastRegularAnnouncement = now;
			// Read once here and passed down, so elapsed time and average pace use the same choice
			// for the whole report.
			boolean announceBestPace = AppPrefs.getMovingInfo(context);
			// announce regular time intervals
			if (AppPrefs.getPrependAppNameFeedback(context)) {
				speak(appName);
				pauseSpeech();
			}
			// Instant speed is spoken without rounding.
			if (AppPrefs.getSpeedFeedback(context)) {
				speakMeasurement(
						translate("speed"),
						trackManager.getInstantSpeed(),
						units);
				pauseSpeech();
			}
			if (AppPrefs.getAveSpeedFeedback(context)) {
				// Same preference as announceBestPace above: moving average when set, overall
				// average otherwise.
				if (AppPrefs.getMovingInfo(context)) {
					speakMeasurement(
							translate("aveSpeed"),
							trackManager.getMovingAvgSpeed(),
							units);
				} else {
					speakMeasurement(
							translate("aveSpeed"),
							trackManager.getAvgSpeed(),
							units);
				}
				pauseSpeech();
			}
			// announceElapsedTime does not use its announceBestPace and units arguments.
			if (AppPrefs.getTimeFeedback(context)) {
				announceElapsedTime(trackManager, announceBestPace, units);
				pauseSpeech();
			}
			if (AppPrefs.getDistanceFeedback(context)) {
				announceDistance(trackManager, units);
				pauseSpeech();
			}
			if (AppPrefs.getPaceFeedback(context)) {
				announcePace(trackManager, units);
				pauseSpeech();
			}
			if (AppPrefs.getAveragePaceFeedback(context)) {
				announceAveragePace(trackManager, announceBestPace, units);
				pauseSpeech();
			}
			if (AppPrefs.getCurrentPaceFeedback(context)) {
				announceCurrentPace(trackManager, units);
				pauseSpeech();
			}
			// These pre-formatted strings are spoken as given; announceStatistics already applied
			// their templates.
			if (AppPrefs.getHeartRateFeedback(context) && heartRate != null) {
				speak(heartRate);
				pauseSpeech();
			}
			if (AppPrefs.getHeartRateZoneFeedback(context)
					&& heartRateZone != null) {
				speak(heartRateZone);
				pauseSpeech();
			}
			if (AppPrefs.getCadenceFeedback(context) && cadence != null) {
				speak(cadence);
				pauseSpeech();
			}
			if (AppPrefs.getCaloriesFeedback(context) && calories != null) {
				speak(calories);
				pauseSpeech();
			}
			if (AppPrefs.getBreathingRateFeedback(context)
					&& breathingRate != null) {
				speak(breathingRate);
				pauseSpeech();
			}
			if (AppPrefs.getSkinTempFeedback(context) && temperature != null) {
				speak(temperature);
				pauseSpeech();
			}
			// Altitude and total ascent come as whole numbers and are converted to the spoken unit
			// in speakAltitude.
			if (AppPrefs.getAltitudeFeedback(context)) {
				speakAltitude(
						translate("altitude"),
						trackManager.getCurrentAltitude(),
						units);
				pauseSpeech();
			}
			if (AppPrefs.getAltitudeGainFeedback(context)) {
				speakAltitude(
						translate("altitudeGain"),
						trackManager.getTotalAscent(),
						units);
				pauseSpeech();
			}
		}
	}

	/**
	 * Speaks at most one plan prompt per call, in priority order: completion once 15 s have passed
	 * since the last plan prompt, an out-of-range target once 20 s have passed, and the amount
	 * remaining once 60 s have passed. Each later tier runs only when nothing earlier was said.
	 * Example with the last prompt at t: at t+16 s only completion can be spoken, at t+21 s a pace
	 * prompt becomes possible, and at t+61 s the remaining amount. These prompts ignore canSpeak
	 * but still set lastSpokenTime.
	 */
	private void announceTrainingPlan(TrackManager trackManager,
			IntervalPlan intervalPlan) {
		long now = System.currentTimeMillis();
		boolean announcedTrainingPlan = false;
		if (now - 15000L > lastTrainingAnnouncement) {
			// interval type 0 is distance based
			if (intervalPlan.getIntervalType() == 0) {
				// For distance plans, targetValue is the distance still to cover; zero or less
				// means the plan is done.
				if (intervalPlan.targetValue <= 0) {
					// training plan completed
					speak(translate("trainingPlanComplete"));
					announcedTrainingPlan = true;
				}
			} else {
				// For other plans, selectedIndex is read as the seconds left, as the speakDuration
				// call below shows; zero or less means the plan is done.
				if (intervalPlan.selectedIndex <= 0) {
					// training plan completed
					speak(translate("trainingPlanComplete"));
					announcedTrainingPlan = true;
				}
			}
		}
		// While the plan stays complete, the completion line comes back every 15 s, so the later
		// tiers never run.
		if (!announcedTrainingPlan
				&& now - 20000L > lastTrainingAnnouncement) {
			// target pace
			double convertMetersPerInterval = 1000;
			if (this.units == 1) {
				convertMetersPerInterval = 1609.343994140625;
			} else if (this.units == 2) {
				convertMetersPerInterval = 1852.0;
			}
			// Without a current interval there is no target, and control falls through to the 60 s
			// remaining-amount tier.
			if (intervalPlan.currentInterval != null) {
				announcedTrainingPlan = announcePaceTarget(intervalPlan,
						intervalPlan.currentInterval, trackManager,
						convertMetersPerInterval);
			}
		}
		if (!announcedTrainingPlan
				&& now - 60000L > lastTrainingAnnouncement) {
			// how much time/distance remaining
			if (intervalPlan.getIntervalType() == 0) {
				// The remaining distance is spoken with two decimals in the user's unit through
				// speakDistance.
				if (intervalPlan.targetValue > 0) {
					speakDistance(translate("distanceLeft"),
							intervalPlan.targetValue, units);
					announcedTrainingPlan = true;
				}
			} else {
				// how much time left?
				if (intervalPlan.selectedIndex > 0) {
					// The remaining seconds become minutes and seconds through formatDuration.
					speakDuration(translate("timeLeft"),
							intervalPlan.selectedIndex, units);
					announcedTrainingPlan = true;
				}
			}
		}
		// Timestamps move only when a prompt was spoken, so a call that says nothing does not
		// delay the next one.
		if (announcedTrainingPlan) {
			lastSpokenTime = now;
			lastTrainingAnnouncement = now;
		}

	}

	/**
	 * Speaks the elapsed seconds as a duration with no prefix template.
	 */
	private void announceElapsedTime(TrackManager trackManager,
			boolean announceBestPace, int units) {
		speakDuration("", trackManager.getElapsedSeconds(), units);
	}

	/**
	 * Always unrounded; only the training-plan targets use rounding up.
	 */
	private void speakMeasurement(String format, double value, int units) {
		speak(formatSpeed(false, format, value, units));
	}

	/**
	 * Converts metres to the spoken unit through AltitudeUnits, drops the fraction with the int
	 * cast, and nests two templates: the unit template receives the int, and the outer format
	 * receives the resulting string.
	 */
	private void speakAltitude(String format, int value, int units) {
		int valueInUnits = (int) AltitudeUnits.convert(units, value);

		String str = "";
		// Units 1 and 2 share the feet template; any other index leaves it empty and the inner
		// format returns an empty string.
		switch (units) {
		case 0:
			str = translate("altMeters");
			break;
		case 1:
		case 2:
			str = translate("altFeet");
			break;
		}
		str = String.format(format, String.format(str, valueInUnits));
		speak(str);
	}

	/**
	 * Reports whether the TextToSpeech class can be loaded. Any Throwable from the lookup, not
	 * only ClassNotFoundException, gives false.
	 */
	public static boolean isTtsAvailable() {
		boolean valueReturn = false;
		try{
			Class.forName("android.speech.tts.TextToSpeech");
			valueReturn = true;
		} catch (Throwable clazzNotFoundException){
		}
		return valueReturn;
	}

	/**
	 * Engine start callback. The language is applied, and ttsReady set, only on SUCCESS. The
	 * listener registration and the searching prompt run either way, and that prompt bypasses the
	 * throttle and the feedback switch. ttsReady is set after applyLanguage, so a failing language
	 * does not stop feedback.
	 */
	@Override
	public void onResult(int result) {
		if (result == TextToSpeech.SUCCESS) {
			applyLanguage();
			ttsReady = true;
		} else {
			Log.e("Feedback", "Could not initialize TextToSpeech.");
		}
		speaker.registerListener();
		speaker.speak(translate("searching"), volume, false);
	}

	/**
	 * Entry point for each tracking update. It does nothing until the engine is ready and only
	 * announces while feedback is enabled. Training-plan prompts come first, so their timestamps
	 * apply before the throttled checks below run in the same call.
	 */
	public void onActivityUpdate(TrackManager trackManager) {
		if (ttsReady) {
			long now = System.currentTimeMillis();
			canSpeak(now);
		}
		if (ttsReady && feedbackEnabled) {
			// training plan feedback
			IntervalPlan intervalPlan = trackManager.getIntervalTracker();
			if (intervalPlan != null) {
				announceTrainingPlan(trackManager, intervalPlan);
			}
			// announce personal bests
			double maxSpeed = trackManager.getMaxSpeed();
			if (maxSpeed > maxSpeedReference) {
				announceMaxSpeed(maxSpeed, units);
			}
			maxSpeedReference = maxSpeed;

			int maxHeartRate = trackManager.getMaxHeartRate();
			// Same previous-update comparison, applied to the getMaxHeartRate value for the max heart
			// rate announcement.
			if (maxHeartRate > maxHeartRateReference) {
				announceMaxHeartRate(maxHeartRate);
			}
			maxHeartRateReference = maxHeartRate;

			// has the heart rate zone changed
			int heartRate = trackManager.getHeartRate();
			if (heartRate > 0) {
				// has it entered a different zone?
				int c = trackManager.getHeartRateZones()
						.zoneFromBpm(heartRate);
				// Only a change of zone is announced, and lastHeartRateZone is updated even when
				// the announcement is throttled.
				if (c != lastHeartRateZone) {
					announceHeartRateZone(heartRateZoneName(c));
				}
				lastHeartRateZone = c;
			}
			// there's been a distance interval
			if (distanceIndex != 0) {
				// Example: distanceIndex 3 picks 1f, which Distance.unitFactor scales into the
				// tracker's distance unit for the current units. The check uses >=, so reaching
				// exactly the threshold triggers a report.
				float nextInterval = distanceIntervals[distanceIndex]
						* Distance.unitFactor(units);
				double distance = trackManager.getTotalDistance();
				if (distance >= lastAnnouncedDistance + nextInterval) {
					// The mark moves even when announceSelectedStats then refuses the report
					// because of its 30 s window, so that interval is not reported.
					lastAnnouncedDistance = distance;
					announceStatistics(trackManager);
				}
			}
			// there's been a time interval
			if (timeIndex != 0) {
				int duration = trackManager.getElapsedSeconds();
				// Uses a strict >: with timeIndex 3 (5 minutes) and the mark at 0, the first
				// report comes at 301 elapsed seconds, not at 300.
				if (duration > lastAnnouncedTime + timeIntervals[timeIndex] * 60) {
					lastAnnouncedTime = duration;
					// If a distance report already ran in this update, this call finds
					// lastRegularAnnouncement just set and says nothing.
					announceStatistics(trackManager);
				}
			}
			// HEART RATE reminder, if there's no current beat there's no point
			// in repeating last one
			if (heartRateIndex != 0) {
				int duration = trackManager.getElapsedSeconds();
				// Example: heartRateIndex 1 is 10 s, so with the mark at 40 the check passes at
				// 51. The mark moves even when no beat is present, so the period restarts either
				// way.
				if (duration > lastAnnouncedHeartRateTime
						+ secondsIntervals[heartRateIndex]) {
					lastAnnouncedHeartRateTime = duration;
					// announce heart rate now, if there's something to
					// announce
					if (heartRate > 0) {
						// speakText applies canSpeak, so the reminder is dropped, not queued,
						// during a quiet window.
						speakText(String.format(translate("heartRate"),
								heartRate));
					}
				}
			}
		}

	}

	/**
	 * True only when more than 5 s have passed since the last throttled utterance and more than 30
	 * s since the last full report. Example: lastSpokenTime 4 s ago gives false whatever the
	 * report time.
	 */
	private boolean canSpeak(long now) {
		return now - 5000L > lastSpokenTime
				&& now - 30000L > lastRegularAnnouncement;
	}

	/**
	 * Compares the live value with the current interval's bounds for the plan type (0 speed, 1
	 * pace, 2 heart rate) and speaks one correction when it lies outside them. Returns whether
	 * something was spoken. The bounds come from computeSpeed for the upper value and
	 * computeLength for the lower, both given the metres-per-unit scale from announceTrainingPlan.
	 */
	private boolean announcePaceTarget(IntervalPlan intervalPlan,
			TrainingInterval currentInterval, TrackManager trackManager,
			double convertScale) {
		boolean announcedTrainingPlan = false;
		// plan types: 0 speed, 1 pace, 2 heart rate
		if (intervalPlan.getType() == 0) {
			// speed in meters / second
			double upperSpeed = currentInterval.computeSpeed(convertScale); // ms
			double lowerSpeed = currentInterval.computeLength(convertScale); // ms
			double speed = trackManager.getInstantSpeed();
			// is user above/below range?
			if (speed > upperSpeed) {
				// The current speed is spoken as measured and the exceeded bound is rounded up
				// through formatSpeed(true), both as bare speed text inside the goSlowerSpeed
				// template.
				speak(String.format(translate("goSlowerSpeed"),
						formatSpeed(false, "", speed, units),
						formatSpeed(true, "", upperSpeed, units)));
				announcedTrainingPlan = true;
				Log.i("Feedback", "Above pace speed " + speed + "ms > "
						+ upperSpeed + "ms");
			} else if (speed < lowerSpeed) {
				speak(String.format(translate("goFasterSpeed"),
						formatSpeed(false, "", speed, units),
						formatSpeed(true, "", lowerSpeed, units)));
				announcedTrainingPlan = true;
				Log.i("Feedback", "Below pace speed " + speed + "ms < "
						+ lowerSpeed + "ms");
			}
		} else if (intervalPlan.getType() == 1) {
			double upperSpeed = currentInterval.computeSpeed(convertScale);
			double lowerSpeed = currentInterval.computeLength(convertScale);
			// Pace plans read getLastMinuteSpeed, while speed plans read getInstantSpeed.
			double speed = trackManager.getLastMinuteSpeed();
			if (speed > upperSpeed) {
				announcedTrainingPlan = true;
				Log.i("Feedback", "Above pace speed " + speed + "ms > "
						+ upperSpeed + "ms");
				// The bound is cast to float before it is formatted as a pace.
				speak(String.format(translate("goSlowerPace"),
						formatPace(speed, units), formatPace((float) upperSpeed,
								units)));
			} else if (speed < lowerSpeed) {
				announcedTrainingPlan = true;
				Log.i("Feedback", "Below pace speed " + speed + "ms < "
						+ lowerSpeed + "ms");
				speak(String.format(translate("goFasterPace"),
						formatPace(speed, units), formatPace((float) lowerSpeed,
								units)));
			}
		} else if (intervalPlan.getType() == 2) {
			// For heart-rate plans the bounds are truncated to whole beats per minute.
			int upperRate = (int) currentInterval.computeSpeed(convertScale);
			int lowerRate = (int) currentInterval.computeLength(convertScale);
			// A missing reading comes through as 0, which is below any positive lower bound and
			// gives the increase-effort prompt.
			int hr = trackManager.getHeartRate();
			// is user above/below range?
			if (hr > upperRate) {
				// The template receives two ints: the current rate and the bound that was crossed.
				speak(String.format(translate("decreaseEffort"), hr, upperRate));
				announcedTrainingPlan = true;
				Log.i("Feedback", "Above heart rate " + hr + "bpm > "
						+ upperRate + "bpm");
			} else if (hr < lowerRate) {
				speak(String.format(translate("increaseEffort"), hr, lowerRate));
				announcedTrainingPlan = true;
				Log.i("Feedback", "Below heart rate " + hr + "bpm < "
						+ lowerRate + "bpm");
			} else {
				// Within range nothing is spoken and false is returned, so announceTrainingPlan
				// may fall through to the remaining-amount tier.
				Log.i("Feedback", "In heart rate zone");
			}
		}
		return announcedTrainingPlan;
	}

	/**
	 * Turns a speed in m/s into spoken time per unit distance. PaceFormatter.paceSeconds gives
	 * seconds per unit, the fraction is dropped, and formatDuration words it. Speeds of 0 or less,
	 * and unit indexes outside 0 to 2, give an empty string.
	 */
	private String formatPace(double speed, int units) {
		String paceText = "";
		if (speed > 0) {
			String pacePerUnits = "";
			String minsPerUnits = "";

			switch (units) {
			case 0:
				pacePerUnits = translate("pacePerKilometer");
				break;
			case 1:
				pacePerUnits = translate("pacePerMile");
				break;
			case 2:
				pacePerUnits = translate("pacePerNauticalMile");
				break;
			}
			double paceSeconds = PaceFormatter.paceSeconds(units, speed);
			minsPerUnits = formatDuration((int) paceSeconds);

			// The per-unit template receives the worded duration as its string argument.
			paceText = String.format(pacePerUnits + "", minsPerUnits);
		}
		return paceText;
	}

	/**
	 * Looks up key in the map for the current language. A missing key is logged and gives an empty
	 * string, so any String.format on it also returns empty and the item is silently dropped. The
	 * language's map itself must exist, which is why applyLanguage falls back to englishCode.
	 */
	private String translate(String key) {
		String translated = (String) ((HashMap) translations.get(language))
				.get(key);
		if (translated == null) {
			translated = "";
			Log.e("Feedback", "missing translation " + key + " lang "
					+ language);
		}
		return translated;
	}

	/**
	 * Nests two templates: heartRate formats the int, and maxHeartRate wraps that text. The
	 * preference is checked inside the canSpeak gate, so lastSpokenTime moves only when something
	 * is said.
	 */
	private void announceMaxHeartRate(int maxHeartRate) {
		String str;
		long now = System.currentTimeMillis();

		if (canSpeak(now)) {
			if (AppPrefs.getMaxHeartRateFeedback(context)) {
				str = translate("maxHeartRate");
				str = String.format(str, String.format(
						translate("heartRate"), maxHeartRate));
				speak(str);
				pauseSpeech();
				lastSpokenTime = now;
				Log.i("Feedback", "broke max hr " + maxHeartRate);

			}
		}
	}

	/**
	 * Builds the optional spoken strings for a full report and passes them to
	 * announceSelectedStats with this.units. Each stays null when its reading is 0 or less, which
	 * makes the report skip it.
	 */
	private void announceStatistics(TrackManager trackManager) {
		// calories, BPM
		String heartRateStr = null;
		String heartRateZoneStr = null;
		String calories = null;
		String temperature = null;
		String breathingRate = null;
		String cadence = null;
		int c = trackManager.getCalories();
		int hr = trackManager.getHeartRate();
		int cd = trackManager.getCadence();
		if (c > 0) {
			// Calories and cadence go into their templates as ints.
			calories = String.format(translate("calories"), c);
		}
		if (hr > 0) {
			// The zone name is only worked out when a heart rate is present; both heart-rate
			// strings stay null otherwise.
			int zone = trackManager.getHeartRateZones().zoneFromBpm(hr);
			heartRateStr = String.format(translate("heartRate"), hr);
			heartRateZoneStr = heartRateZoneName(zone);
		}
		if (cd > 0) {
			cadence = String.format(translate("cadence"), cd);
		}
		double breathRate = trackManager.getBreathingRate();
		if (breathRate > 0) {
			// Breathing rate and skin temperature are formatted with one decimal in the current
			// locale, then inserted as strings.
			breathingRate = String
					.format(translate("breathingRate"), NumberFormatter.formatLocale(breathRate,
							1, (Locale) locales.get(language)));
		}
		double skinTemp = trackManager.getSkinTemperature();
		if (skinTemp > 0) {
			temperature = String.format(translate("skinTemp"), NumberFormatter.formatLocale(skinTemp,
					1, (Locale) locales.get(language)));
		}

		announceSelectedStats(trackManager, units, heartRateStr, cadence, calories,
				heartRateZoneStr, breathingRate, temperature);
	}

	/**
	 * Uses the smoothed speed and falls back to the overall average only when it is exactly 0;
	 * nothing is spoken when both are 0.
	 */
	private void announcePace(TrackManager trackManager, int units) {
		double speed = trackManager.getSmoothedSpeed();
		if (speed == 0) {
			speed = trackManager.getAvgSpeed();
		}
		if (speed > 0) {
			speakPaceValue(translate("pace"), speed, units);
		}
	}

	private void announceAveragePace(TrackManager trackManager,
			boolean announceBestPace, int units) {
		// The getMovingInfo preference picks getMovingAvgSpeed instead of getAvgSpeed, matching the
		// average speed item. Keep both paths in step.
		double speed = announceBestPace ? trackManager.getMovingAvgSpeed()
				: trackManager.getAvgSpeed();
		// A zero or negative average, as at the very start of a track, says nothing.
		if (speed > 0) {
			speakPaceValue(translate("avePace"), speed, units);
		}

	}

	/**
	 * With an empty format only the pace text is spoken; otherwise it fills the given template.
	 */
	private void speakPaceValue(String format, double speed, int units) {
		if (speed > 0) {
			if (format.length() > 0) {
				String formatted = String.format(format, formatPace(speed,
						units));
				speak(formatted);
			} else {
				speak(formatPace(speed, units));
			}
		}
	}

	/**
	 * The units argument plays no part; an empty format speaks the bare duration.
	 */
	private void speakDuration(String format, int duration, int units) {
		if (format.length() > 0) {
			speak(String.format(format, formatDuration(duration)));
		} else {
			speak(formatDuration(duration));
		}
	}

	/**
	 * The value before the switch means any zone outside 0 to 5, negative or higher, is named as
	 * the rest zone.
	 */
	private String heartRateZoneName(int zone) {
		String zoneName = translate("restZone");
		switch (zone) {
		case 0:
			zoneName = translate("restZone");
			break;
		case 1:
			zoneName = translate("lightZone");
			break;
		case 2:
			zoneName = translate("fatBurnZone");
			break;
		case 3:
			zoneName = translate("aerobicZone");
			break;
		case 4:
			zoneName = translate("anaerobicZone");
			break;
		case 5:
			zoneName = translate("redLineZone");
			break;
		}
		return zoneName;
	}

	/**
	 * Speaks the tracker's total distance with no prefix template.
	 */
	private void announceDistance(TrackManager trackManager, int units) {
		speakDistance("", trackManager.getTotalDistance(), units);
	}

	/**
	 * Throttled single utterance followed by a one-second pause. Null text or a closed canSpeak
	 * window drops it without queuing.
	 */
	private void speakText(String text) {
		long now = System.currentTimeMillis();
		if (canSpeak(now) && text != null) {
			speak(text);
			pauseSpeech();
			lastSpokenTime = now;
		}
	}

	/**
	 * Converts the distance through Distance.toUnit, formats it with two decimals in the current
	 * locale, and inserts it into the unit template. The local named speedStr holds this distance
	 * text. A unit index outside 0 to 2 leaves the template empty and nothing is heard.
	 */
	private void speakDistance(String format, double distance, int units) {
		String speedStr = "";
		String units2 = "";

		switch (units) {
		case 0:
			units2 = translate("kilometers");
			break;
		case 1:
			units2 = translate("miles");
			break;
		case 2:
			units2 = translate("nauticalMiles");
			break;
		}
		double distanceInUnits = Distance.toUnit(distance, units);
		speedStr = String.format(units2,
				NumberFormatter.formatLocale(distanceInUnits, 2, (Locale) locales.get(language)));
		// speak the Portuguese decimal comma as a word
		if (portugueseCode.equals(language)) {
			speedStr = speedStr.replace(",", " vírgula ");
		}
		if (format.length() > 0) {
			speak(String.format(format, speedStr));
		} else {
			speak(speedStr);
		}
	}

	/**
	 * Example: 125 s gives minutes 2 and seconds 5 and uses the minutes template with two int
	 * arguments; 45 s uses the seconds template with one. A negative input keeps minutes at 0 and
	 * a negative remainder, so it goes through the seconds template.
	 */
	private String formatDuration(int duration) {
		int minutes = duration / 60;
		int seconds = duration % 60;

		String format = "";
		if (minutes > 0) {
			format = translate("minutes");
			return String.format(format, minutes, seconds);
		} else {
			format = translate("seconds");
			return String.format(format, seconds);
		}
	}

	/**
	 * Sets the engine language from locales. An unknown code falls back to Locale.US and also
	 * switches language to englishCode so that translate finds a map. Missing or unsupported voice
	 * data is only logged; language is left as it was, and the templates stay in that language.
	 */
	private void applyLanguage() {
		Locale locale = (Locale) locales.get(language);
		if (locale == null) {
			locale = Locale.US;
			Log.w("Feedback", "couldn't find locale for " + language);
			language = englishCode;
		}
		int result = speaker.setLanguage(locale);
		if (result == TextToSpeech.LANG_MISSING_DATA
				|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
			Log.e("Feedback", "Language " + language + " is not available.");
		} else {
			Log.i("Feedback", "Language " + language + " TTS is ok");
		}
	}

	/**
	 * The zone template receives the already translated zone name. As with the other throttled
	 * announcements, the preference check sits inside the canSpeak gate.
	 */
	private void announceHeartRateZone(String zoneName) {
		long now = System.currentTimeMillis();
		if (canSpeak(now)) {
			if (AppPrefs.getHeartRateZoneChangedFeedback(context)) {
				speak(String.format(
						translate("heartRateZone"),
						zoneName));
				pauseSpeech();
				lastSpokenTime = now;
				Log.i("Feedback", "heart rate zone " + zoneName);
			}
		}
	}

	/**
	 * Queues one second of silence after the current utterance so that consecutive items are heard
	 * apart.
	 */
	private void pauseSpeech() {
		speaker.playSilence(1000L);
	}

	/**
	 * Every utterance in this class, throttled or not, goes through here with the current volume
	 * and interrupt flag; this method does not check ttsReady.
	 */
	private void speak(String str) {
		speaker.speak(str, volume, interruptSpeech);
	}

	/**
	 * Fills one template map per language from string resources, with the same 44 keys in each.
	 * getText returns a CharSequence; toString keeps a plain String for String.format. A key left
	 * out of one language would make translate return an empty string for that language alone.
	 */
	private void loadTranslations() {
		// en
		final Resources r = context.getResources();
		HashMap map = new HashMap();
		// Spoken once from onResult when the engine starts.
		map.put("searching",
				r.getText(R.string.en_searching).toString());
		// heartRate receives an int, the beats per minute. Other templates also reuse it:
		// maxHeartRate wraps its result, and the reminder and report paths use it directly.
		map.put("heartRate",
				r.getText(R.string.en_heart_rate_beats_per_minute).toString());
		map.put("breathingRate",
				r.getText(R.string.en_breaths_per_minute).toString());
		map.put("skinTemp",
				r.getText(R.string.en_skin_temperature).toString());
		map.put("calories", r.getText(R.string.en_calories).toString());
		map.put("cadence",
				r.getText(R.string.en_cadence_steps_per_minute).toString());
		// The three speed unit templates receive the formatted number as a string from
		// formatSpeed.
		map.put("kph",
				r.getText(R.string.en_kilometres_per_hour).toString());
		map.put("mph",
				r.getText(R.string.en_miles_per_hour).toString());
		map.put(
				"knots",
				r.getText(R.string.en_knots_nautical_miles_per_hour).toString());
		// maxSpeed, aveSpeed and speed wrap the whole speed text built by formatSpeed.
		map.put("maxSpeed",
				r.getText(R.string.en_max_speed).toString());
		map.put("aveSpeed",
				r.getText(R.string.en_ave_speed).toString());
		map.put("speed",
				r.getText(R.string.en_current_speed).toString());
		// The three pace prefixes wrap the text from formatPace.
		map.put("currentPace",
				r.getText(R.string.en_current_pace).toString());
		map.put("avePace",
				r.getText(R.string.en_average_pace).toString());
		map.put("pace", r.getText(R.string.en_pace).toString());
		map.put("heartRateZone",
				r.getText(R.string.en_heart_rate_zone).toString());
		map.put("maxHeartRate",
				r.getText(R.string.en_max_heart_rate).toString());
		// The two altitude unit templates receive an int; altitude and altitudeGain below wrap the
		// result.
		map.put("altMeters",
				r.getText(R.string.en_altitude_meters).toString());
		map.put("altFeet", r.getText(R.string.en_altitude_feet)
				.toString());

		map.put("altitude", r.getText(R.string.en_altitude)
				.toString());
		map.put("altitudeGain",
				r.getText(R.string.en_altitude_gain)
						.toString());
		// The distance unit templates receive the two-decimal number as a string from
		// speakDistance.
		map.put("miles", r.getText(R.string.en_miles)
				.toString());

		map.put("kilometers",
				r.getText(R.string.en_kilometres)
						.toString());
		map.put("nauticalMiles",
				r.getText(R.string.en_nautical_miles).toString());
		// minutes receives two ints (minutes, then seconds) and seconds receives one, as
		// formatDuration calls them.
		map.put("minutes", r.getText(R.string.en_minutes_and_seconds)
				.toString());
		map.put("seconds", r.getText(R.string.en_seconds_only)
				.toString());
		// The per-unit pace templates receive the worded duration as a string.
		map.put("pacePerKilometer", r.getText(R.string.en_pace_per_kilometre)
				.toString());

		map.put("pacePerNauticalMile", r.getText(R.string.en_pace_per_nautical_mile)
				.toString());

		map.put("pacePerMile", r.getText(R.string.en_pace_per_mile)
				.toString());
		// The plan prompts: the distance and time remaining templates wrap the formatted amount,
		// the speed and pace prompts take two strings, and the effort prompts take two ints.
		map.put("trainingPlanComplete", r.getText(R.string.en_training_plan_complete)
				.toString());
		map.put("distanceLeft", r.getText(R.string.en_distance_left)
				.toString());
		map.put("timeLeft", r.getText(R.string.en_time_left)
				.toString());
		map.put("goSlowerSpeed", r.getText(R.string.en_go_slower_speed)
				.toString());

		map.put("goFasterSpeed", r.getText(R.string.en_go_faster_speed)
				.toString());
		map.put("goSlowerPace", r.getText(R.string.en_go_slower_pace)
				.toString());
		map.put("goFasterPace", r.getText(R.string.en_go_faster_pace)
				.toString());
		map.put("increaseEffort", r.getText(R.string.en_increase_effort_heart_rate)
				.toString());
		map.put("decreaseEffort", r.getText(R.string.en_decrease_effort_heart_rate)
				.toString());

		// Zone names chosen by heartRateZoneName for zones 0 to 5; heartRateZone wraps one of
		// them.
		map.put("restZone", r.getText(R.string.en_rest_zone)
				.toString());
		map.put("lightZone", r.getText(R.string.en_light_zone)
				.toString());
		map.put("fatBurnZone", r.getText(R.string.en_fat_burn_zone)
				.toString());
		map.put("aerobicZone", r.getText(R.string.en_aerobic_zone)
				.toString());
		map.put("anaerobicZone", r.getText(R.string.en_anaerobic_zone)
				.toString());
		map.put("redLineZone", r.getText(R.string.en_red_line_zone)
				.toString());
		// Stored under the same code used in locales, so translate and applyLanguage agree on the
		// key.
		translations.put(englishCode, map);

		// fr
		map = new HashMap();
		// French map, with the same keys and argument types as the English one.
		map.put("searching",
				r.getText(R.string.fr_searching).toString());
		map.put("heartRate",
				r.getText(R.string.fr_heart_rate_beats_per_minute).toString());
		map.put("breathingRate",
				r.getText(R.string.fr_breaths_per_minute).toString());
		map.put("skinTemp",
				r.getText(R.string.fr_skin_temperature).toString());
		map.put("calories", r.getText(R.string.fr_calories).toString());
		map.put("cadence",
				r.getText(R.string.fr_cadence_steps_per_minute).toString());
		map.put("kph",
				r.getText(R.string.fr_kilometres_per_hour).toString());
		map.put("mph",
				r.getText(R.string.fr_miles_per_hour).toString());
		map.put(
				"knots",
				r.getText(R.string.fr_knots_nautical_miles_per_hour).toString());
		map.put("maxSpeed",
				r.getText(R.string.fr_max_speed).toString());
		map.put("aveSpeed",
				r.getText(R.string.fr_ave_speed).toString());
		map.put("speed",
				r.getText(R.string.fr_current_speed).toString());
		map.put("currentPace",
				r.getText(R.string.fr_current_pace).toString());
		map.put("avePace",
				r.getText(R.string.fr_average_pace).toString());
		map.put("pace", r.getText(R.string.fr_pace).toString());
		map.put("heartRateZone",
				r.getText(R.string.fr_heart_rate_zone).toString());
		map.put("maxHeartRate",
				r.getText(R.string.fr_max_heart_rate).toString());
		map.put("altMeters",
				r.getText(R.string.fr_altitude_meters).toString());
		map.put("altFeet", r.getText(R.string.fr_altitude_feet)
				.toString());

		map.put("altitude", r.getText(R.string.fr_altitude)
				.toString());
		map.put("altitudeGain",
				r.getText(R.string.fr_altitude_gain)
						.toString());
		map.put("miles", r.getText(R.string.fr_miles)
				.toString());

		map.put("kilometers",
				r.getText(R.string.fr_kilometres)
						.toString());
		map.put("nauticalMiles",
				r.getText(R.string.fr_nautical_miles).toString());
		map.put("minutes", r.getText(R.string.fr_minutes_and_seconds)
				.toString());
		map.put("seconds", r.getText(R.string.fr_seconds_only)
				.toString());
		map.put("pacePerKilometer", r.getText(R.string.fr_pace_per_kilometre)
				.toString());

		map.put("pacePerNauticalMile", r.getText(R.string.fr_pace_per_nautical_mile)
				.toString());

		map.put("pacePerMile", r.getText(R.string.fr_pace_per_mile)
				.toString());
		map.put("trainingPlanComplete", r.getText(R.string.fr_training_plan_complete)
				.toString());
		map.put("distanceLeft", r.getText(R.string.fr_distance_left)
				.toString());
		map.put("timeLeft", r.getText(R.string.fr_time_left)
				.toString());
		map.put("goSlowerSpeed", r.getText(R.string.fr_go_slower_speed)
				.toString());

		map.put("goFasterSpeed", r.getText(R.string.fr_go_faster_speed)
				.toString());
		map.put("goSlowerPace", r.getText(R.string.fr_go_slower_pace)
				.toString());
		map.put("goFasterPace", r.getText(R.string.fr_go_faster_pace)
				.toString());
		map.put("increaseEffort", r.getText(R.string.fr_increase_effort_heart_rate)
				.toString());
		map.put("decreaseEffort", r.getText(R.string.fr_decrease_effort_heart_rate)
				.toString());

		map.put("restZone", r.getText(R.string.fr_rest_zone)
				.toString());
		map.put("lightZone", r.getText(R.string.fr_light_zone)
				.toString());
		map.put("fatBurnZone", r.getText(R.string.fr_fat_burn_zone)
				.toString());
		map.put("aerobicZone", r.getText(R.string.fr_aerobic_zone)
				.toString());
		map.put("anaerobicZone", r.getText(R.string.fr_anaerobic_zone)
				.toString());
		map.put("redLineZone", r.getText(R.string.fr_red_line_zone)
				.toString());
		// The key here must match frenchCode, or translate finds no map for that setting.
		translations.put(frenchCode, map);

		// de
		map = new HashMap();
		// German map, with the same key set and template argument types.
		map.put("searching",
				r.getText(R.string.de_searching).toString());
		map.put("heartRate",
				r.getText(R.string.de_heart_rate_beats_per_minute).toString());
		map.put("breathingRate",
				r.getText(R.string.de_breaths_per_minute).toString());
		map.put("skinTemp",
				r.getText(R.string.de_skin_temperature).toString());
		map.put("calories", r.getText(R.string.de_calories).toString());
		map.put("cadence",
				r.getText(R.string.de_cadence_steps_per_minute).toString());
		map.put("kph",
				r.getText(R.string.de_kilometres_per_hour).toString());
		map.put("mph",
				r.getText(R.string.de_miles_per_hour).toString());
		map.put(
				"knots",
				r.getText(R.string.de_knots_nautical_miles_per_hour).toString());
		map.put("maxSpeed",
				r.getText(R.string.de_max_speed).toString());
		map.put("aveSpeed",
				r.getText(R.string.de_ave_speed).toString());
		map.put("speed",
				r.getText(R.string.de_current_speed).toString());
		map.put("currentPace",
				r.getText(R.string.de_current_pace).toString());
		map.put("avePace",
				r.getText(R.string.de_average_pace).toString());
		map.put("pace", r.getText(R.string.de_pace).toString());
		map.put("heartRateZone",
				r.getText(R.string.de_heart_rate_zone).toString());
		map.put("maxHeartRate",
				r.getText(R.string.de_max_heart_rate).toString());
		map.put("altMeters",
				r.getText(R.string.de_altitude_meters).toString());
		map.put("altFeet", r.getText(R.string.de_altitude_feet)
				.toString());

		map.put("altitude", r.getText(R.string.de_altitude)
				.toString());
		map.put("altitudeGain",
				r.getText(R.string.de_altitude_gain)
						.toString());
		map.put("miles", r.getText(R.string.de_miles)
				.toString());

		map.put("kilometers",
				r.getText(R.string.de_kilometres)
						.toString());
		map.put("nauticalMiles",
				r.getText(R.string.de_nautical_miles).toString());
		map.put("minutes", r.getText(R.string.de_minutes_and_seconds)
				.toString());
		map.put("seconds", r.getText(R.string.de_seconds_only)
				.toString());
		map.put("pacePerKilometer", r.getText(R.string.de_pace_per_kilometre)
				.toString());

		map.put("pacePerNauticalMile", r.getText(R.string.de_pace_per_nautical_mile)
				.toString());

		map.put("pacePerMile", r.getText(R.string.de_pace_per_mile)
				.toString());
		map.put("trainingPlanComplete", r.getText(R.string.de_training_plan_complete)
				.toString());
		map.put("distanceLeft", r.getText(R.string.de_distance_left)
				.toString());
		map.put("timeLeft", r.getText(R.string.de_time_left)
				.toString());
		map.put("goSlowerSpeed", r.getText(R.string.de_go_slower_speed)
				.toString());

		map.put("goFasterSpeed", r.getText(R.string.de_go_faster_speed)
				.toString());
		map.put("goSlowerPace", r.getText(R.string.de_go_slower_pace)
				.toString());
		map.put("goFasterPace", r.getText(R.string.de_go_faster_pace)
				.toString());
		map.put("increaseEffort", r.getText(R.string.de_increase_effort_heart_rate)
				.toString());
		map.put("decreaseEffort", r.getText(R.string.de_decrease_effort_heart_rate)
				.toString());

		map.put("restZone", r.getText(R.string.de_rest_zone)
				.toString());
		map.put("lightZone", r.getText(R.string.de_light_zone)
				.toString());
		map.put("fatBurnZone", r.getText(R.string.de_fat_burn_zone)
				.toString());
		map.put("aerobicZone", r.getText(R.string.de_aerobic_zone)
				.toString());
		map.put("anaerobicZone", r.getText(R.string.de_anaerobic_zone)
				.toString());
		map.put("redLineZone", r.getText(R.string.de_red_line_zone)
				.toString());
		// Registered under germanCode.
		translations.put(germanCode, map);

		// it
		map = new HashMap();
		// Italian map, with the same key set.
		map.put("searching",
				r.getText(R.string.it_searching).toString());
		map.put("heartRate",
				r.getText(R.string.it_heart_rate_beats_per_minute).toString());
		map.put("breathingRate",
				r.getText(R.string.it_breaths_per_minute).toString());
		map.put("skinTemp",
				r.getText(R.string.it_skin_temperature).toString());
		map.put("calories", r.getText(R.string.it_calories).toString());
		map.put("cadence",
				r.getText(R.string.it_cadence_steps_per_minute).toString());
		map.put("kph",
				r.getText(R.string.it_kilometres_per_hour).toString());
		map.put("mph",
				r.getText(R.string.it_miles_per_hour).toString());
		map.put(
				"knots",
				r.getText(R.string.it_knots_nautical_miles_per_hour).toString());
		map.put("maxSpeed",
				r.getText(R.string.it_max_speed).toString());
		map.put("aveSpeed",
				r.getText(R.string.it_ave_speed).toString());
		map.put("speed",
				r.getText(R.string.it_current_speed).toString());
		map.put("currentPace",
				r.getText(R.string.it_current_pace).toString());
		map.put("avePace",
				r.getText(R.string.it_average_pace).toString());
		map.put("pace", r.getText(R.string.it_pace).toString());
		map.put("heartRateZone",
				r.getText(R.string.it_heart_rate_zone).toString());
		map.put("maxHeartRate",
				r.getText(R.string.it_max_heart_rate).toString());
		map.put("altMeters",
				r.getText(R.string.it_altitude_meters).toString());
		map.put("altFeet", r.getText(R.string.it_altitude_feet)
				.toString());

		map.put("altitude", r.getText(R.string.it_altitude)
				.toString());
		map.put("altitudeGain",
				r.getText(R.string.it_altitude_gain)
						.toString());
		map.put("miles", r.getText(R.string.it_miles)
				.toString());

		map.put("kilometers",
				r.getText(R.string.it_kilometres)
						.toString());
		map.put("nauticalMiles",
				r.getText(R.string.it_nautical_miles).toString());
		map.put("minutes", r.getText(R.string.it_minutes_and_seconds)
				.toString());
		map.put("seconds", r.getText(R.string.it_seconds_only)
				.toString());
		map.put("pacePerKilometer", r.getText(R.string.it_pace_per_kilometre)
				.toString());

		map.put("pacePerNauticalMile", r.getText(R.string.it_pace_per_nautical_mile)
				.toString());

		map.put("pacePerMile", r.getText(R.string.it_pace_per_mile)
				.toString());
		map.put("trainingPlanComplete", r.getText(R.string.it_training_plan_complete)
				.toString());
		map.put("distanceLeft", r.getText(R.string.it_distance_left)
				.toString());
		map.put("timeLeft", r.getText(R.string.it_time_left)
				.toString());
		map.put("goSlowerSpeed", r.getText(R.string.it_go_slower_speed)
				.toString());

		map.put("goFasterSpeed", r.getText(R.string.it_go_faster_speed)
				.toString());
		map.put("goSlowerPace", r.getText(R.string.it_go_slower_pace)
				.toString());
		map.put("goFasterPace", r.getText(R.string.it_go_faster_pace)
				.toString());
		map.put("increaseEffort", r.getText(R.string.it_increase_effort_heart_rate)
				.toString());
		map.put("decreaseEffort", r.getText(R.string.it_decrease_effort_heart_rate)
				.toString());

		map.put("restZone", r.getText(R.string.it_rest_zone)
				.toString());
		map.put("lightZone", r.getText(R.string.it_light_zone)
				.toString());
		map.put("fatBurnZone", r.getText(R.string.it_fat_burn_zone)
				.toString());
		map.put("aerobicZone", r.getText(R.string.it_aerobic_zone)
				.toString());
		map.put("anaerobicZone", r.getText(R.string.it_anaerobic_zone)
				.toString());
		map.put("redLineZone", r.getText(R.string.it_red_line_zone)
				.toString());
		// Registered under italianCode.
		translations.put(italianCode, map);

		// es
		map = new HashMap();
		// Spanish map, with the same key set; its locale in locales is built from the bare code.
		map.put("searching",
				r.getText(R.string.es_searching).toString());
		map.put("heartRate",
				r.getText(R.string.es_heart_rate_beats_per_minute).toString());
		map.put("breathingRate",
				r.getText(R.string.es_breaths_per_minute).toString());
		map.put("skinTemp",
				r.getText(R.string.es_skin_temperature).toString());
		map.put("calories", r.getText(R.string.es_calories).toString());
		map.put("cadence",
				r.getText(R.string.es_cadence_steps_per_minute).toString());
		map.put("kph",
				r.getText(R.string.es_kilometres_per_hour).toString());
		map.put("mph",
				r.getText(R.string.es_miles_per_hour).toString());
		map.put(
				"knots",
				r.getText(R.string.es_knots_nautical_miles_per_hour).toString());
		map.put("maxSpeed",
				r.getText(R.string.es_max_speed).toString());
		map.put("aveSpeed",
				r.getText(R.string.es_ave_speed).toString());
		map.put("speed",
				r.getText(R.string.es_current_speed).toString());
		map.put("currentPace",
				r.getText(R.string.es_current_pace).toString());
		map.put("avePace",
				r.getText(R.string.es_average_pace).toString());
		map.put("pace", r.getText(R.string.es_pace).toString());
		map.put("heartRateZone",
				r.getText(R.string.es_heart_rate_zone).toString());
		map.put("maxHeartRate",
				r.getText(R.string.es_max_heart_rate).toString());
		map.put("altMeters",
				r.getText(R.string.es_altitude_meters).toString());
		map.put("altFeet", r.getText(R.string.es_altitude_feet)
				.toString());

		map.put("altitude", r.getText(R.string.es_altitude)
				.toString());
		map.put("altitudeGain",
				r.getText(R.string.es_altitude_gain)
						.toString());
		map.put("miles", r.getText(R.string.es_miles)
				.toString());

		map.put("kilometers",
				r.getText(R.string.es_kilometres)
						.toString());
		map.put("nauticalMiles",
				r.getText(R.string.es_nautical_miles).toString());
		map.put("minutes", r.getText(R.string.es_minutes_and_seconds)
				.toString());
		map.put("seconds", r.getText(R.string.es_seconds_only)
				.toString());
		map.put("pacePerKilometer", r.getText(R.string.es_pace_per_kilometre)
				.toString());

		map.put("pacePerNauticalMile", r.getText(R.string.es_pace_per_nautical_mile)
				.toString());

		map.put("pacePerMile", r.getText(R.string.es_pace_per_mile)
				.toString());
		map.put("trainingPlanComplete", r.getText(R.string.es_training_plan_complete)
				.toString());
		map.put("distanceLeft", r.getText(R.string.es_distance_left)
				.toString());
		map.put("timeLeft", r.getText(R.string.es_time_left)
				.toString());
		map.put("goSlowerSpeed", r.getText(R.string.es_go_slower_speed)
				.toString());

		map.put("goFasterSpeed", r.getText(R.string.es_go_faster_speed)
				.toString());
		map.put("goSlowerPace", r.getText(R.string.es_go_slower_pace)
				.toString());
		map.put("goFasterPace", r.getText(R.string.es_go_faster_pace)
				.toString());
		map.put("increaseEffort", r.getText(R.string.es_increase_effort_heart_rate)
				.toString());
		map.put("decreaseEffort", r.getText(R.string.es_decrease_effort_heart_rate)
				.toString());

		map.put("restZone", r.getText(R.string.es_rest_zone)
				.toString());
		map.put("lightZone", r.getText(R.string.es_light_zone)
				.toString());
		map.put("fatBurnZone", r.getText(R.string.es_fat_burn_zone)
				.toString());
		map.put("aerobicZone", r.getText(R.string.es_aerobic_zone)
				.toString());
		map.put("anaerobicZone", r.getText(R.string.es_anaerobic_zone)
				.toString());
		map.put("redLineZone", r.getText(R.string.es_red_line_zone)
				.toString());
		// Registered under spanishCode.
		translations.put(spanishCode, map);

		// pt
		map = new HashMap();
		// Portuguese map. The speed and distance helpers also replace commas in the number text
		// with a spoken word for this language.
		map.put("searching",
				r.getText(R.string.pt_searching).toString());
		map.put("heartRate",
				r.getText(R.string.pt_heart_rate_beats_per_minute).toString());
		map.put("breathingRate",
				r.getText(R.string.pt_breaths_per_minute).toString());
		map.put("skinTemp",
				r.getText(R.string.pt_skin_temperature).toString());
		map.put("calories", r.getText(R.string.pt_calories).toString());
		map.put("cadence",
				r.getText(R.string.pt_cadence_steps_per_minute).toString());
		map.put("kph",
				r.getText(R.string.pt_kilometres_per_hour).toString());
		map.put("mph",
				r.getText(R.string.pt_miles_per_hour).toString());
		map.put(
				"knots",
				r.getText(R.string.pt_knots_nautical_miles_per_hour).toString());
		map.put("maxSpeed",
				r.getText(R.string.pt_max_speed).toString());
		map.put("aveSpeed",
				r.getText(R.string.pt_ave_speed).toString());
		map.put("speed",
				r.getText(R.string.pt_current_speed).toString());
		map.put("currentPace",
				r.getText(R.string.pt_current_pace).toString());
		map.put("avePace",
				r.getText(R.string.pt_average_pace).toString());
		map.put("pace", r.getText(R.string.pt_pace).toString());
		map.put("heartRateZone",
				r.getText(R.string.pt_heart_rate_zone).toString());
		map.put("maxHeartRate",
				r.getText(R.string.pt_max_heart_rate).toString());
		map.put("altMeters",
				r.getText(R.string.pt_altitude_meters).toString());
		map.put("altFeet", r.getText(R.string.pt_altitude_feet)
				.toString());

		map.put("altitude", r.getText(R.string.pt_altitude)
				.toString());
		map.put("altitudeGain",
				r.getText(R.string.pt_altitude_gain)
						.toString());
		map.put("miles", r.getText(R.string.pt_miles)
				.toString());

		map.put("kilometers",
				r.getText(R.string.pt_kilometres)
						.toString());
		map.put("nauticalMiles",
				r.getText(R.string.pt_nautical_miles).toString());
		map.put("minutes", r.getText(R.string.pt_minutes_and_seconds)
				.toString());
		map.put("seconds", r.getText(R.string.pt_seconds_only)
				.toString());
		map.put("pacePerKilometer", r.getText(R.string.pt_pace_per_kilometre)
				.toString());

		map.put("pacePerNauticalMile", r.getText(R.string.pt_pace_per_nautical_mile)
				.toString());

		map.put("pacePerMile", r.getText(R.string.pt_pace_per_mile)
				.toString());
		map.put("trainingPlanComplete", r.getText(R.string.pt_training_plan_complete)
				.toString());
		map.put("distanceLeft", r.getText(R.string.pt_distance_left)
				.toString());
		map.put("timeLeft", r.getText(R.string.pt_time_left)
				.toString());
		map.put("goSlowerSpeed", r.getText(R.string.pt_go_slower_speed)
				.toString());

		map.put("goFasterSpeed", r.getText(R.string.pt_go_faster_speed)
				.toString());
		map.put("goSlowerPace", r.getText(R.string.pt_go_slower_pace)
				.toString());
		map.put("goFasterPace", r.getText(R.string.pt_go_faster_pace)
				.toString());
		map.put("increaseEffort", r.getText(R.string.pt_increase_effort_heart_rate)
				.toString());
		map.put("decreaseEffort", r.getText(R.string.pt_decrease_effort_heart_rate)
				.toString());

		map.put("restZone", r.getText(R.string.pt_rest_zone)
				.toString());
		map.put("lightZone", r.getText(R.string.pt_light_zone)
				.toString());
		map.put("fatBurnZone", r.getText(R.string.pt_fat_burn_zone)
				.toString());
		map.put("aerobicZone", r.getText(R.string.pt_aerobic_zone)
				.toString());
		map.put("anaerobicZone", r.getText(R.string.pt_anaerobic_zone)
				.toString());
		map.put("redLineZone", r.getText(R.string.pt_red_line_zone)
				.toString());
		// Registered under portugueseCode.
		translations.put(portugueseCode, map);

		// ja
		map = new HashMap();
		// Japanese map, with the same key set and argument types.
		map.put("searching",
				r.getText(R.string.ja_searching).toString());
		map.put("heartRate",
				r.getText(R.string.ja_heart_rate_beats_per_minute).toString());
		map.put("breathingRate",
				r.getText(R.string.ja_breaths_per_minute).toString());
		map.put("skinTemp",
				r.getText(R.string.ja_skin_temperature).toString());
		map.put("calories", r.getText(R.string.ja_calories).toString());
		map.put("cadence",
				r.getText(R.string.ja_cadence_steps_per_minute).toString());
		map.put("kph",
				r.getText(R.string.ja_kilometres_per_hour).toString());
		map.put("mph",
				r.getText(R.string.ja_miles_per_hour).toString());
		map.put(
				"knots",
				r.getText(R.string.ja_knots_nautical_miles_per_hour).toString());
		map.put("maxSpeed",
				r.getText(R.string.ja_max_speed).toString());
		map.put("aveSpeed",
				r.getText(R.string.ja_ave_speed).toString());
		map.put("speed",
				r.getText(R.string.ja_current_speed).toString());
		map.put("currentPace",
				r.getText(R.string.ja_current_pace).toString());
		map.put("avePace",
				r.getText(R.string.ja_average_pace).toString());
		map.put("pace", r.getText(R.string.ja_pace).toString());
		map.put("heartRateZone",
				r.getText(R.string.ja_heart_rate_zone).toString());
		map.put("maxHeartRate",
				r.getText(R.string.ja_max_heart_rate).toString());
		map.put("altMeters",
				r.getText(R.string.ja_altitude_meters).toString());
		map.put("altFeet", r.getText(R.string.ja_altitude_feet)
				.toString());

		map.put("altitude", r.getText(R.string.ja_altitude)
				.toString());
		map.put("altitudeGain",
				r.getText(R.string.ja_altitude_gain)
						.toString());
		map.put("miles", r.getText(R.string.ja_miles)
				.toString());

		map.put("kilometers",
				r.getText(R.string.ja_kilometres)
						.toString());
		map.put("nauticalMiles",
				r.getText(R.string.ja_nautical_miles).toString());
		map.put("minutes", r.getText(R.string.ja_minutes_and_seconds)
				.toString());
		map.put("seconds", r.getText(R.string.ja_seconds_only)
				.toString());
		map.put("pacePerKilometer", r.getText(R.string.ja_pace_per_kilometre)
				.toString());

		map.put("pacePerNauticalMile", r.getText(R.string.ja_pace_per_nautical_mile)
				.toString());

		map.put("pacePerMile", r.getText(R.string.ja_pace_per_mile)
				.toString());
		map.put("trainingPlanComplete", r.getText(R.string.ja_training_plan_complete)
				.toString());
		map.put("distanceLeft", r.getText(R.string.ja_distance_left)
				.toString());
		map.put("timeLeft", r.getText(R.string.ja_time_left)
				.toString());
		map.put("goSlowerSpeed", r.getText(R.string.ja_go_slower_speed)
				.toString());

		map.put("goFasterSpeed", r.getText(R.string.ja_go_faster_speed)
				.toString());
		map.put("goSlowerPace", r.getText(R.string.ja_go_slower_pace)
				.toString());
		map.put("goFasterPace", r.getText(R.string.ja_go_faster_pace)
				.toString());
		map.put("increaseEffort", r.getText(R.string.ja_increase_effort_heart_rate)
				.toString());
		map.put("decreaseEffort", r.getText(R.string.ja_decrease_effort_heart_rate)
				.toString());

		map.put("restZone", r.getText(R.string.ja_rest_zone)
				.toString());
		map.put("lightZone", r.getText(R.string.ja_light_zone)
				.toString());
		map.put("fatBurnZone", r.getText(R.string.ja_fat_burn_zone)
				.toString());
		map.put("aerobicZone", r.getText(R.string.ja_aerobic_zone)
				.toString());
		map.put("anaerobicZone", r.getText(R.string.ja_anaerobic_zone)
				.toString());
		map.put("redLineZone", r.getText(R.string.ja_red_line_zone)
				.toString());
		// Registered under japaneseCode.
		translations.put(japaneseCode, map);

		// sv
		map = new HashMap();
		// Swedish map, with the same key set.
		map.put("searching",
				r.getText(R.string.sv_searching).toString());
		map.put("heartRate",
				r.getText(R.string.sv_heart_rate_beats_per_minute).toString());
		map.put("breathingRate",
				r.getText(R.string.sv_breaths_per_minute).toString());
		map.put("skinTemp",
				r.getText(R.string.sv_skin_temperature).toString());
		map.put("calories", r.getText(R.string.sv_calories).toString());
		map.put("cadence",
				r.getText(R.string.sv_cadence_steps_per_minute).toString());
		map.put("kph",
				r.getText(R.string.sv_kilometres_per_hour).toString());
		map.put("mph",
				r.getText(R.string.sv_miles_per_hour).toString());
		map.put(
				"knots",
				r.getText(R.string.sv_knots_nautical_miles_per_hour).toString());
		map.put("maxSpeed",
				r.getText(R.string.sv_max_speed).toString());
		map.put("aveSpeed",
				r.getText(R.string.sv_ave_speed).toString());
		map.put("speed",
				r.getText(R.string.sv_current_speed).toString());
		map.put("currentPace",
				r.getText(R.string.sv_current_pace).toString());
		map.put("avePace",
				r.getText(R.string.sv_average_pace).toString());
		map.put("pace", r.getText(R.string.sv_pace).toString());
		map.put("heartRateZone",
				r.getText(R.string.sv_heart_rate_zone).toString());
		map.put("maxHeartRate",
				r.getText(R.string.sv_max_heart_rate).toString());
		map.put("altMeters",
				r.getText(R.string.sv_altitude_meters).toString());
		map.put("altFeet", r.getText(R.string.sv_altitude_feet)
				.toString());

		map.put("altitude", r.getText(R.string.sv_altitude)
				.toString());
		map.put("altitudeGain",
				r.getText(R.string.sv_altitude_gain)
						.toString());
		map.put("miles", r.getText(R.string.sv_miles)
				.toString());

		map.put("kilometers",
				r.getText(R.string.sv_kilometres)
						.toString());
		map.put("nauticalMiles",
				r.getText(R.string.sv_nautical_miles).toString());
		map.put("minutes", r.getText(R.string.sv_minutes_and_seconds)
				.toString());
		map.put("seconds", r.getText(R.string.sv_seconds_only)
				.toString());
		map.put("pacePerKilometer", r.getText(R.string.sv_pace_per_kilometre)
				.toString());

		map.put("pacePerNauticalMile", r.getText(R.string.sv_pace_per_nautical_mile)
				.toString());

		map.put("pacePerMile", r.getText(R.string.sv_pace_per_mile)
				.toString());
		map.put("trainingPlanComplete", r.getText(R.string.sv_training_plan_complete)
				.toString());
		map.put("distanceLeft", r.getText(R.string.sv_distance_left)
				.toString());
		map.put("timeLeft", r.getText(R.string.sv_time_left)
				.toString());
		map.put("goSlowerSpeed", r.getText(R.string.sv_go_slower_speed)
				.toString());

		map.put("goFasterSpeed", r.getText(R.string.sv_go_faster_speed)
				.toString());
		map.put("goSlowerPace", r.getText(R.string.sv_go_slower_pace)
				.toString());
		map.put("goFasterPace", r.getText(R.string.sv_go_faster_pace)
				.toString());
		map.put("increaseEffort", r.getText(R.string.sv_increase_effort_heart_rate)
				.toString());
		map.put("decreaseEffort", r.getText(R.string.sv_decrease_effort_heart_rate)
				.toString());

		map.put("restZone", r.getText(R.string.sv_rest_zone)
				.toString());
		map.put("lightZone", r.getText(R.string.sv_light_zone)
				.toString());
		map.put("fatBurnZone", r.getText(R.string.sv_fat_burn_zone)
				.toString());
		map.put("aerobicZone", r.getText(R.string.sv_aerobic_zone)
				.toString());
		map.put("anaerobicZone", r.getText(R.string.sv_anaerobic_zone)
				.toString());
		map.put("redLineZone", r.getText(R.string.sv_red_line_zone)
				.toString());
		// Registered under swedishCode.
		translations.put(swedishCode, map);

		// cs
		map = new HashMap();
		// Czech map, with the same key set.
		map.put("searching",
				r.getText(R.string.cs_searching).toString());
		map.put("heartRate",
				r.getText(R.string.cs_heart_rate_beats_per_minute).toString());
		map.put("breathingRate",
				r.getText(R.string.cs_breaths_per_minute).toString());
		map.put("skinTemp",
				r.getText(R.string.cs_skin_temperature).toString());
		map.put("calories", r.getText(R.string.cs_calories).toString());
		map.put("cadence",
				r.getText(R.string.cs_cadence_steps_per_minute).toString());
		map.put("kph",
				r.getText(R.string.cs_kilometres_per_hour).toString());
		map.put("mph",
				r.getText(R.string.cs_miles_per_hour).toString());
		map.put(
				"knots",
				r.getText(R.string.cs_knots_nautical_miles_per_hour).toString());
		map.put("maxSpeed",
				r.getText(R.string.cs_max_speed).toString());
		map.put("aveSpeed",
				r.getText(R.string.cs_ave_speed).toString());
		map.put("speed",
				r.getText(R.string.cs_current_speed).toString());
		map.put("currentPace",
				r.getText(R.string.cs_current_pace).toString());
		map.put("avePace",
				r.getText(R.string.cs_average_pace).toString());
		map.put("pace", r.getText(R.string.cs_pace).toString());
		map.put("heartRateZone",
				r.getText(R.string.cs_heart_rate_zone).toString());
		map.put("maxHeartRate",
				r.getText(R.string.cs_max_heart_rate).toString());
		map.put("altMeters",
				r.getText(R.string.cs_altitude_meters).toString());
		map.put("altFeet", r.getText(R.string.cs_altitude_feet)
				.toString());

		map.put("altitude", r.getText(R.string.cs_altitude)
				.toString());
		map.put("altitudeGain",
				r.getText(R.string.cs_altitude_gain)
						.toString());
		map.put("miles", r.getText(R.string.cs_miles)
				.toString());

		map.put("kilometers",
				r.getText(R.string.cs_kilometres)
						.toString());
		map.put("nauticalMiles",
				r.getText(R.string.cs_nautical_miles).toString());
		map.put("minutes", r.getText(R.string.cs_minutes_and_seconds)
				.toString());
		map.put("seconds", r.getText(R.string.cs_seconds_only)
				.toString());
		map.put("pacePerKilometer", r.getText(R.string.cs_pace_per_kilometre)
				.toString());

		map.put("pacePerNauticalMile", r.getText(R.string.cs_pace_per_nautical_mile)
				.toString());

		map.put("pacePerMile", r.getText(R.string.cs_pace_per_mile)
				.toString());
		map.put("trainingPlanComplete", r.getText(R.string.cs_training_plan_complete)
				.toString());
		map.put("distanceLeft", r.getText(R.string.cs_distance_left)
				.toString());
		map.put("timeLeft", r.getText(R.string.cs_time_left)
				.toString());
		map.put("goSlowerSpeed", r.getText(R.string.cs_go_slower_speed)
				.toString());

		map.put("goFasterSpeed", r.getText(R.string.cs_go_faster_speed)
				.toString());
		map.put("goSlowerPace", r.getText(R.string.cs_go_slower_pace)
				.toString());
		map.put("goFasterPace", r.getText(R.string.cs_go_faster_pace)
				.toString());
		map.put("increaseEffort", r.getText(R.string.cs_increase_effort_heart_rate)
				.toString());
		map.put("decreaseEffort", r.getText(R.string.cs_decrease_effort_heart_rate)
				.toString());

		map.put("restZone", r.getText(R.string.cs_rest_zone)
				.toString());
		map.put("lightZone", r.getText(R.string.cs_light_zone)
				.toString());
		map.put("fatBurnZone", r.getText(R.string.cs_fat_burn_zone)
				.toString());
		map.put("aerobicZone", r.getText(R.string.cs_aerobic_zone)
				.toString());
		map.put("anaerobicZone", r.getText(R.string.cs_anaerobic_zone)
				.toString());
		map.put("redLineZone", r.getText(R.string.cs_red_line_zone)
				.toString());
		// Registered under czechCode.
		translations.put(czechCode, map);

		// pl
		map = new HashMap();
		// Polish map, with the same key set.
		map.put("searching",
				r.getText(R.string.pl_searching).toString());
		map.put("heartRate",
				r.getText(R.string.pl_heart_rate_beats_per_minute).toString());
		map.put("breathingRate",
				r.getText(R.string.pl_breaths_per_minute).toString());
		map.put("skinTemp",
				r.getText(R.string.pl_skin_temperature).toString());
		map.put("calories", r.getText(R.string.pl_calories).toString());
		map.put("cadence",
				r.getText(R.string.pl_cadence_steps_per_minute).toString());
		map.put("kph",
				r.getText(R.string.pl_kilometres_per_hour).toString());
		map.put("mph",
				r.getText(R.string.pl_miles_per_hour).toString());
		map.put(
				"knots",
				r.getText(R.string.pl_knots_nautical_miles_per_hour).toString());
		map.put("maxSpeed",
				r.getText(R.string.pl_max_speed).toString());
		map.put("aveSpeed",
				r.getText(R.string.pl_ave_speed).toString());
		map.put("speed",
				r.getText(R.string.pl_current_speed).toString());
		map.put("currentPace",
				r.getText(R.string.pl_current_pace).toString());
		map.put("avePace",
				r.getText(R.string.pl_average_pace).toString());
		map.put("pace", r.getText(R.string.pl_pace).toString());
		map.put("heartRateZone",
				r.getText(R.string.pl_heart_rate_zone).toString());
		map.put("maxHeartRate",
				r.getText(R.string.pl_max_heart_rate).toString());
		map.put("altMeters",
				r.getText(R.string.pl_altitude_meters).toString());
		map.put("altFeet", r.getText(R.string.pl_altitude_feet)
				.toString());

		map.put("altitude", r.getText(R.string.pl_altitude)
				.toString());
		map.put("altitudeGain",
				r.getText(R.string.pl_altitude_gain)
						.toString());
		map.put("miles", r.getText(R.string.pl_miles)
				.toString());

		map.put("kilometers",
				r.getText(R.string.pl_kilometres)
						.toString());
		map.put("nauticalMiles",
				r.getText(R.string.pl_nautical_miles).toString());
		map.put("minutes", r.getText(R.string.pl_minutes_and_seconds)
				.toString());
		map.put("seconds", r.getText(R.string.pl_seconds_only)
				.toString());
		map.put("pacePerKilometer", r.getText(R.string.pl_pace_per_kilometre)
				.toString());

		map.put("pacePerNauticalMile", r.getText(R.string.pl_pace_per_nautical_mile)
				.toString());

		map.put("pacePerMile", r.getText(R.string.pl_pace_per_mile)
				.toString());
		map.put("trainingPlanComplete", r.getText(R.string.pl_training_plan_complete)
				.toString());
		map.put("distanceLeft", r.getText(R.string.pl_distance_left)
				.toString());
		map.put("timeLeft", r.getText(R.string.pl_time_left)
				.toString());
		map.put("goSlowerSpeed", r.getText(R.string.pl_go_slower_speed)
				.toString());

		map.put("goFasterSpeed", r.getText(R.string.pl_go_faster_speed)
				.toString());
		map.put("goSlowerPace", r.getText(R.string.pl_go_slower_pace)
				.toString());
		map.put("goFasterPace", r.getText(R.string.pl_go_faster_pace)
				.toString());
		map.put("increaseEffort", r.getText(R.string.pl_increase_effort_heart_rate)
				.toString());
		map.put("decreaseEffort", r.getText(R.string.pl_decrease_effort_heart_rate)
				.toString());

		map.put("restZone", r.getText(R.string.pl_rest_zone)
				.toString());
		map.put("lightZone", r.getText(R.string.pl_light_zone)
				.toString());
		map.put("fatBurnZone", r.getText(R.string.pl_fat_burn_zone)
				.toString());
		map.put("aerobicZone", r.getText(R.string.pl_aerobic_zone)
				.toString());
		map.put("anaerobicZone", r.getText(R.string.pl_anaerobic_zone)
				.toString());
		map.put("redLineZone", r.getText(R.string.pl_red_line_zone)
				.toString());
		// Registered under polishCode.
		translations.put(polishCode, map);

		// nl
		map = new HashMap();
		// Dutch map, with the same key set.
		map.put("searching",
				r.getText(R.string.nl_searching).toString());
		map.put("heartRate",
				r.getText(R.string.nl_heart_rate_beats_per_minute).toString());
		map.put("breathingRate",
				r.getText(R.string.nl_breaths_per_minute).toString());
		map.put("skinTemp",
				r.getText(R.string.nl_skin_temperature).toString());
		map.put("calories", r.getText(R.string.nl_calories).toString());
		map.put("cadence",
				r.getText(R.string.nl_cadence_steps_per_minute).toString());
		map.put("kph",
				r.getText(R.string.nl_kilometres_per_hour).toString());
		map.put("mph",
				r.getText(R.string.nl_miles_per_hour).toString());
		map.put(
				"knots",
				r.getText(R.string.nl_knots_nautical_miles_per_hour).toString());
		map.put("maxSpeed",
				r.getText(R.string.nl_max_speed).toString());
		map.put("aveSpeed",
				r.getText(R.string.nl_ave_speed).toString());
		map.put("speed",
				r.getText(R.string.nl_current_speed).toString());
		map.put("currentPace",
				r.getText(R.string.nl_current_pace).toString());
		map.put("avePace",
				r.getText(R.string.nl_average_pace).toString());
		map.put("pace", r.getText(R.string.nl_pace).toString());
		map.put("heartRateZone",
				r.getText(R.string.nl_heart_rate_zone).toString());
		map.put("maxHeartRate",
				r.getText(R.string.nl_max_heart_rate).toString());
		map.put("altMeters",
				r.getText(R.string.nl_altitude_meters).toString());
		map.put("altFeet", r.getText(R.string.nl_altitude_feet)
				.toString());

		map.put("altitude", r.getText(R.string.nl_altitude)
				.toString());
		map.put("altitudeGain",
				r.getText(R.string.nl_altitude_gain)
						.toString());
		map.put("miles", r.getText(R.string.nl_miles)
				.toString());

		map.put("kilometers",
				r.getText(R.string.nl_kilometres)
						.toString());
		map.put("nauticalMiles",
				r.getText(R.string.nl_nautical_miles).toString());
		map.put("minutes", r.getText(R.string.nl_minutes_and_seconds)
				.toString());
		map.put("seconds", r.getText(R.string.nl_seconds_only)
				.toString());
		map.put("pacePerKilometer", r.getText(R.string.nl_pace_per_kilometre)
				.toString());

		map.put("pacePerNauticalMile", r.getText(R.string.nl_pace_per_nautical_mile)
				.toString());

		map.put("pacePerMile", r.getText(R.string.nl_pace_per_mile)
				.toString());
		map.put("trainingPlanComplete", r.getText(R.string.nl_training_plan_complete)
				.toString());
		map.put("distanceLeft", r.getText(R.string.nl_distance_left)
				.toString());
		map.put("timeLeft", r.getText(R.string.nl_time_left)
				.toString());
		map.put("goSlowerSpeed", r.getText(R.string.nl_go_slower_speed)
				.toString());

		map.put("goFasterSpeed", r.getText(R.string.nl_go_faster_speed)
				.toString());
		map.put("goSlowerPace", r.getText(R.string.nl_go_slower_pace)
				.toString());
		map.put("goFasterPace", r.getText(R.string.nl_go_faster_pace)
				.toString());
		map.put("increaseEffort", r.getText(R.string.nl_increase_effort_heart_rate)
				.toString());
		map.put("decreaseEffort", r.getText(R.string.nl_decrease_effort_heart_rate)
				.toString());

		map.put("restZone", r.getText(R.string.nl_rest_zone)
				.toString());
		map.put("lightZone", r.getText(R.string.nl_light_zone)
				.toString());
		map.put("fatBurnZone", r.getText(R.string.nl_fat_burn_zone)
				.toString());
		map.put("aerobicZone", r.getText(R.string.nl_aerobic_zone)
				.toString());
		map.put("anaerobicZone", r.getText(R.string.nl_anaerobic_zone)
				.toString());
		map.put("redLineZone", r.getText(R.string.nl_red_line_zone)
				.toString());
		// Registered under dutchCode.
		translations.put(dutchCode, map);

		// nb
		map = new HashMap();
		// Norwegian map, with the same key set, read through the norwegianCode key.
		map.put("searching",
				r.getText(R.string.nb_searching).toString());
		map.put("heartRate",
				r.getText(R.string.nb_heart_rate_beats_per_minute).toString());
		map.put("breathingRate",
				r.getText(R.string.nb_breaths_per_minute).toString());
		map.put("skinTemp",
				r.getText(R.string.nb_skin_temperature).toString());
		map.put("calories", r.getText(R.string.nb_calories).toString());
		map.put("cadence",
				r.getText(R.string.nb_cadence_steps_per_minute).toString());
		map.put("kph",
				r.getText(R.string.nb_kilometres_per_hour).toString());
		map.put("mph",
				r.getText(R.string.nb_miles_per_hour).toString());
		map.put(
				"knots",
				r.getText(R.string.nb_knots_nautical_miles_per_hour).toString());
		map.put("maxSpeed",
				r.getText(R.string.nb_max_speed).toString());
		map.put("aveSpeed",
				r.getText(R.string.nb_ave_speed).toString());
		map.put("speed",
				r.getText(R.string.nb_current_speed).toString());
		map.put("currentPace",
				r.getText(R.string.nb_current_pace).toString());
		map.put("avePace",
				r.getText(R.string.nb_average_pace).toString());
		map.put("pace", r.getText(R.string.nb_pace).toString());
		map.put("heartRateZone",
				r.getText(R.string.nb_heart_rate_zone).toString());
		map.put("maxHeartRate",
				r.getText(R.string.nb_max_heart_rate).toString());
		map.put("altMeters",
				r.getText(R.string.nb_altitude_meters).toString());
		map.put("altFeet", r.getText(R.string.nb_altitude_feet)
				.toString());

		map.put("altitude", r.getText(R.string.nb_altitude)
				.toString());
		map.put("altitudeGain",
				r.getText(R.string.nb_altitude_gain)
						.toString());
		map.put("miles", r.getText(R.string.nb_miles)
				.toString());

		map.put("kilometers",
				r.getText(R.string.nb_kilometres)
						.toString());
		map.put("nauticalMiles",
				r.getText(R.string.nb_nautical_miles).toString());
		map.put("minutes", r.getText(R.string.nb_minutes_and_seconds)
				.toString());
		map.put("seconds", r.getText(R.string.nb_seconds_only)
				.toString());
		map.put("pacePerKilometer", r.getText(R.string.nb_pace_per_kilometre)
				.toString());

		map.put("pacePerNauticalMile", r.getText(R.string.nb_pace_per_nautical_mile)
				.toString());

		map.put("pacePerMile", r.getText(R.string.nb_pace_per_mile)
				.toString());
		map.put("trainingPlanComplete", r.getText(R.string.nb_training_plan_complete)
				.toString());
		map.put("distanceLeft", r.getText(R.string.nb_distance_left)
				.toString());
		map.put("timeLeft", r.getText(R.string.nb_time_left)
				.toString());
		map.put("goSlowerSpeed", r.getText(R.string.nb_go_slower_speed)
				.toString());

		map.put("goFasterSpeed", r.getText(R.string.nb_go_faster_speed)
				.toString());
		map.put("goSlowerPace", r.getText(R.string.nb_go_slower_pace)
				.toString());
		map.put("goFasterPace", r.getText(R.string.nb_go_faster_pace)
				.toString());
		map.put("increaseEffort", r.getText(R.string.nb_increase_effort_heart_rate)
				.toString());
		map.put("decreaseEffort", r.getText(R.string.nb_decrease_effort_heart_rate)
				.toString());

		map.put("restZone", r.getText(R.string.nb_rest_zone)
				.toString());
		map.put("lightZone", r.getText(R.string.nb_light_zone)
				.toString());
		map.put("fatBurnZone", r.getText(R.string.nb_fat_burn_zone)
				.toString());
		map.put("aerobicZone", r.getText(R.string.nb_aerobic_zone)
				.toString());
		map.put("anaerobicZone", r.getText(R.string.nb_anaerobic_zone)
				.toString());
		map.put("redLineZone", r.getText(R.string.nb_red_line_zone)
				.toString());
		// Last map; after this every code in languageCodes has a template map.
		translations.put(norwegianCode, map);

	}

	/**
	 * Releases the speaker; nothing in this class checks for a released speaker, so updates should
	 * stop before this is called.
	 */
	public void shutdown() {
		speaker.release();
	}

	/**
	 * Copies the preferences into fields, and must run again after any of them changes. The
	 * language is applied at once only when the engine is ready; otherwise onResult applies it on
	 * start.
	 */
	public void reloadSettings() {
		language = AppPrefs.getLanguage(context);
		if (ttsReady) {
			applyLanguage();
		}
		volume = AppPrefs.getVoiceVolume(context);
		Log.i("Feedback", "settings changed volume " + volume);
		// The mute-music preference becomes the interrupt flag passed with every utterance.
		interruptSpeech = AppPrefs.getMuteMusic(context);
		verbose = AppPrefs.getVerbose(context);
		units = AppPrefs.getUnitIndexForContext(context);
		feedbackEnabled = AppPrefs.getFeedback(context);
		// A stored label missing from its Hashtable makes get return null, and unboxing it throws;
		// the catch logs it. Fields assigned before the failing lookup keep their new values, and
		// the rest keep their previous ones. Example: a bad distance label leaves all three
		// indexes unchanged.
		try {
			distanceIndex = (Integer) (distanceIntervalIndexes.get(AppPrefs
					.getFeedBackDistance(context)));
			timeIndex = (Integer) (timeIntervalIndexes.get(AppPrefs
					.getFeedBackTime(context)));
			heartRateIndex = (Integer) (secondsIntervalIndexes.get(AppPrefs
					.getBpmTimeFeedback(context)));
		} catch (Exception e) {
			Log.e("Store", "Settings changed", e);
		}
	}

	/**
	 * Status changes are ignored; the method is here only to satisfy StatusListener.
	 */
	@Override
	public void onStatus(String activityStatus) {
	}
}
