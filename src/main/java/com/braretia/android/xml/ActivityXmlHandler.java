/*
 * Turns the SAX events of one activity response into setter calls on an ActivityDetail given by
 * the caller. startElement clears the text buffer and, for a container element, builds a fresh
 * metric or track object and raises its flag. characters appends text. endElement first matches
 * the element name against scalar fields and container ends, then routes child values by the flags
 * still raised. Each container's object goes to the ActivityDetail when its end tag arrives, and
 * metrics are linked to the track section started most recently.
 */
package com.braretia.android.xml;

import android.util.Log;

import com.braretia.android.xml.model.ActivityRecord;
import com.braretia.android.xml.model.ActivityDetail;
import com.braretia.android.xml.model.BestStat;
import com.braretia.android.xml.model.EncodedTrack;
import com.braretia.android.xml.model.SpeedMetric;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that fills one ActivityDetail from a single response. The in* flags record which
 * container element is open, so shared child names such as metricName, maxSpeed or score go to the
 * right object.
 */
public class ActivityXmlHandler extends DefaultHandler {

	/**
	 * Target of every write; assigned only in the constructor, so one handler fills one object.
	 */
	private ActivityDetail activity;

	/**
	 * Objects for the open container; each start tag of that kind replaces the object, and later
	 * end tags read it.
	 */
	private BestStat timeMetric;
	private SpeedMetric speedMetric;
	private ActivityRecord altitudeMetric;
	/**
	 * Keeps the last TrackSection even after it closes, which is how later CorePointsTrackSection,
	 * MaxSpeedTrackSection and metric end tags reach it.
	 */
	private EncodedTrack trackSection;
	
	/**
	 * Each flag is true from its container's start tag to its end tag; the routing blocks at the
	 * end of endElement read them.
	 */
	private boolean inTrackSection;
	private boolean inMaxSpeedDistance = false;
	private boolean inMaxSpeedTime = false;
	private boolean inPeakSpeed = false;
	private boolean inSplit = false;
	private boolean inAscent = false;
	private boolean inDescent = false;
	private boolean inWeather = false;
	private boolean inStats = false;
	private boolean inRequestStatus = false;

	// Text collected since the last start tag
	private String text = "";

	public ActivityXmlHandler(ActivityDetail activity) {
		this.activity = activity;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// SAX may split one element's text across several calls, so chunks are appended rather
		// than assigned.
		text = text + new String(ch, start, length);
	}

	@Override
	public void endDocument() {
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// Scalar fields match on the name alone, whichever container is open. The same chain also
		// closes containers, clearing a flag before the routing blocks below run, so a container's
		// own end tag is never routed as one of its children.
		if (localName.equals("id")) {
			activity.setId(ParseUtils.parseIntOrZero(text));
		} else if (localName.equals("username")) { 
			activity.setUsername(text);
			Log.i("username", text);
		} else if (localName.equals("units")) {
			activity.setUnits(text);
		} else if (localName.equals("startedTime")) {
			activity.setStartedTime(text);
		} else if (localName.equals("startedDate")) {
			activity.setStartedDate(text);
		} else if (localName.equals("finishedTime")) {
			activity.setFinishedTime(text);
		} else if (localName.equals("finishedDate")) {
			activity.setFinishedDate(text);
		} else if (localName.equals("timeZone")) {
			activity.setTimeZone(text);
		} else if (localName.equals("startedAgo")) {
			activity.setStartedAgo(text);
		} else if (localName.equals("finishedAgo")) {
			activity.setFinishedAgo(text);
		} else if (localName.equals("maxAltitude")) {
			activity.setMaxAltitude(ParseUtils.parseIntOrZero(text));
		} else if (localName.equals("minAltitude")) {
			activity.setMinAltitude(ParseUtils.parseIntOrZero(text));
		} else if (localName.equals("averageSpeed")) {
			activity.setAverageSpeed(ParseUtils.parseDoubleOrZero(text));
		} else if (localName.equals("maxAveSpeed10s")) {
			activity.setMaxAveSpeed10s(ParseUtils.parseDoubleOrZero(text));
		} else if (localName.equals("maxIncline")) {
			activity.setMaxIncline(text);
		} else if (localName.equals("maxDecline")) {
			activity.setMaxDecline(text);
		} else if (localName.equals("encodedLimits")) {
			activity.setEncodedLimits(text);
		} else if (localName.equals("category")) {
			activity.setCategory(text);
		} else if (localName.equals("location")) {
			activity.setLocation(text);
		} else if (localName.equals("event")) {
			activity.setEvent(text);
		} else if (localName.equals("tags")) {
			activity.setTags(text);
		} else if (localName.equals("altitudeGain")) {
			activity.setAltitudeGain(ParseUtils.parseIntOrZero(text));
		} else if (localName.equals("altitudeLoss")) {
			activity.setAltitudeLoss(ParseUtils.parseIntOrZero(text));
		} else if (localName.equals("duration")) {
			activity.setDuration(text);
		} else if (localName.equals("totalDistance")) {
			activity.setTotalDistance(ParseUtils.parseDoubleOrZero(text));
		} else if (localName.equals("base")) {
			activity.setBase(text);
		} else if (localName.equals("TrackSection")) {
			// Clearing the flag keeps this end tag out of applyField, while trackSection stays set
			// for the section and metric end tags that follow.
			inTrackSection = false;
		} else if (localName.equals("CorePointsTrackSection")) {
			// Hands over the TrackSection started last; if none has started, this passes null.
			activity.setCorePointsSection(trackSection);
        } else if (localName.equals("MaxSpeedTrackSection")) {
            activity.setMaxSpeedSection(trackSection);
        } else if (localName.equals("MaxSpeedDistanceMetric")) {
			inMaxSpeedDistance = false;
			// The metric is added before its source is set; the list holds the same object, so the
			// later setSource shows through it.
			activity.addDistanceMetric(speedMetric);
			speedMetric.setSource(trackSection);
		} else if (localName.equals("SplitMetric")) {
            inSplit = false;
            activity.addSplitMetric(speedMetric);
            speedMetric.setSource(trackSection);
		} else if (localName.equals("MaxSpeedTimeMetric")) {
			inMaxSpeedTime = false;
			activity.addTimeMetric(timeMetric);
			timeMetric.setSource(trackSection);
		} else if (localName.equals("PeakSpeedMetric")) {
            inPeakSpeed = false;
            activity.addPeakSpeedMetric(speedMetric);
            speedMetric.setSource(trackSection);
        } else if (localName.equals("AscentMetric")) {
			inAscent = false;
			activity.addAscentMetric(altitudeMetric);
			altitudeMetric.setTrack(trackSection);
		} else if (localName.equals("DescentMetric")) {
			inDescent = false;
			activity.addDescentMetric(altitudeMetric);
			altitudeMetric.setTrack(trackSection);
        } else if (localName.equals("Weather")) {
            inWeather = false;
        } else if (localName.equals("Stats")) {
            inStats = false;
		} else if (localName.equals("maxHeartRate")) {
			activity.setMaxHeartRate(ParseUtils.parseIntOrZero(text));
		} else if (localName.equals("aveHeartRate")) {
			activity.setAveHeartRate(ParseUtils.parseIntOrZero(text));
		}
		// These blocks run for every end tag, after the chain above. Shared child names such as
		// metricName reach whichever object the raised flag selects, so a metricName outside any
		// metric container changes nothing here.
		if (inAscent || inDescent) {
			if (localName.equals("metricName")) {
				altitudeMetric.setName(text);
			} else if (localName.equals("elevation")) {
				altitudeMetric.setDescription(text);
			}
		}
		if (inMaxSpeedDistance || inPeakSpeed || inSplit) {
			if (localName.equals("metricName")) {
				speedMetric.setLabel(text);
			} else if (localName.equals("maxSpeed")) {
				// maxSpeed fills the metric's average slot and pbMaxSpeed its maximum slot.
				speedMetric.setAverage(ParseUtils.parseDoubleOrZero(text));
			} else if (localName.equals("maxPace")) {
				speedMetric.setMaxPace(text);
			} else if (localName.equals("personalBest")) {
				// Only the closing of a personalBest element is checked and its text is not read,
				// so any such element marks the metric.
				speedMetric.setPersonalBest(true);
			} else if (localName.equals("pbMaxSpeed")) {
				speedMetric.setMaximum(ParseUtils.parseDoubleOrZero(text));
			} else if (localName.equals("pbMaxPace")) {
				speedMetric.setPbMaxPace(text);
			} else if (localName.equals("score")) {
				speedMetric.setScore(ParseUtils.parseIntOrZero(text));
			}
		}
		if (inMaxSpeedTime) {
			if (localName.equals("metricName")) {
				timeMetric.setLabel(text);
			} else if (localName.equals("maxSpeed")) {
				timeMetric.setAverage(ParseUtils.parseDoubleOrZero(text));
			} else if (localName.equals("maxDistance")) {
				// maxDistance becomes the target value and pbMaxDistance the best value.
				timeMetric.setTargetValue(ParseUtils.parseDoubleOrZero(text));
			} else if (localName.equals("personalBest")) {
				timeMetric.setPersonalBest(true);
			} else if (localName.equals("pbMaxSpeed")) {
				timeMetric.setMaximum(ParseUtils.parseDoubleOrZero(text));
			} else if (localName.equals("pbMaxDistance")) {
				timeMetric.setBestValue(ParseUtils.parseDoubleOrZero(text));
			} else if (localName.equals("score")) {
				timeMetric.setScore(ParseUtils.parseIntOrZero(text));
			}
		}
		if (inTrackSection) {
			// Every end tag inside an open TrackSection, including names already matched above, is
			// passed to the section with its text.
			trackSection.applyField(localName, text);
		}
        if (inStats && localName.equals("viewings")) {
            activity.setViewings(ParseUtils.parseIntOrZero(text));
        }
		if (inRequestStatus && localName.equals("status")) {
			// A status element inside RequestStatus sets the flag whatever its text says.
			activity.setStatusOk(true);
		}
		if (inWeather) {
			if (localName.equals("temp")) {
				// ActivityDetail creates its WeatherInfo when it is constructed, so these writes need
				// no null check.
				activity.getWeather().setTemp(text);
			} else if (localName.equals("conditions")) {
				activity.getWeather().setConditions(text);
			} else if (localName.equals("windSpeed")) {
				activity.getWeather().setWindSpeed(text);
			} else if (localName.equals("windDirection")) {
				activity.getWeather().setWindDirection(text);
			} else if (localName.equals("humidity")) {
				activity.getWeather().setHumidity(text);
			} 
		}
	}

	@Override
	public void startDocument() {
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		// Each container start builds a new object, so values from an earlier container of the
		// same kind are not carried over.
		if (localName.equals("TrackSection")) {
			trackSection = new EncodedTrack();
			inTrackSection = true;
		} else if (localName.equals("MaxSpeedDistanceMetric")) {
			// activity.getUnits() returns the unit system set from the units element. A units
			// element must come before a metric for that metric to receive it.
			speedMetric = new SpeedMetric(activity.getUnits());
			inMaxSpeedDistance = true;
		} else if (localName.equals("MaxSpeedTimeMetric")) {
			timeMetric = new BestStat(activity.getUnits());
			inMaxSpeedTime = true;
		} else if (localName.equals("PeakSpeedMetric")) {
            speedMetric = new SpeedMetric(activity.getUnits());
            inPeakSpeed = true;
        } else if (localName.equals("SplitMetric")) {
            speedMetric = new SpeedMetric(activity.getUnits());
            inSplit = true;
        } else if (localName.equals("AscentMetric")) {
			altitudeMetric = new ActivityRecord();
			inAscent = true;
		} else if (localName.equals("DescentMetric")) {
			altitudeMetric = new ActivityRecord();
			inDescent = true;
		} else if (localName.equals("Weather")) {
			inWeather = true;
        } else if (localName.equals("Stats")) {
            inStats = true;
		} else if (localName.equals("RequestStatus")) {
			inRequestStatus = true;
		}
		// The reset comes after the container checks. A leaf's text is then exactly what arrives
		// between its own start and end tags, while a container's end sees only what followed its
		// last child's start tag.
		text = "";
	}
}
