/*
 * Collects string fields from name and value pairs through applyField, then decodeSamples turns
 * them into TrackPoints. Each string is decoded by LimitParser and split into a list, and the i-th
 * entry of each list is written onto the i-th point built from the episode string. Names that
 * match no field are ignored.
 */
package com.braretia.android.xml.model;

import android.util.Log;

import com.braretia.android.track.TrackPoint;
import com.braretia.android.xml.ParseUtils;
import com.braretia.metrics.LimitParser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class EncodedTrack {
	protected String pointIds;
	protected String speed;
	protected String bearing;
	protected String extra;
	protected String distance;
	protected String time;
	protected String episode;
	protected int id;
	
	public void applyField(String name, String value)
	{
		// Names are matched exactly and case-sensitively, and a field given twice keeps its last
		// value.
		if(name.equals("id"))
			setId(ParseUtils.parseIntOrZero(value));
		else if(name.equals("ep"))
			setEpisode(value);
		else if(name.equals("pids"))
			setPointIds(value);
		else if(name.equals("extra"))
			setExtra(value);
		else if(name.equals("speed"))
			setSpeed(value);
		else if(name.equals("bearing"))
			setBearing(value);
		else if(name.equals("time"))
			setTime(value);
		else if(name.equals("distance"))
			setDistance(value);
	}

	public void setId(int id) {
		this.id = id;
	}

	public Collection decodeSamples(int stopInterval)
	{
		// This empty list is returned if decoding the episode string throws.
		Collection points = new ArrayList();
		try
		{
			// The episode string fixes how many points there are, so every other list must be at
			// least that long; a shorter one throws on indexing, and the catch below returns the
			// points with only some fields set.
			points = TrackPoint.decodePoints(LimitParser.decode(episode));
			Integer[] pointIdsArray = (Integer[]) TrackPoint.decodeIntegers(LimitParser.decode(pointIds)).toArray(new Integer[0]);
			Integer[] extraArray = (Integer[]) TrackPoint.decodeIntegers(LimitParser.decode(extra)).toArray(new Integer[0]);
			Double[] speedArray = (Double[]) TrackPoint.decodeValues(LimitParser.decode(speed)).toArray(new Double[0]);
			Integer[] bearingArray = (Integer[]) TrackPoint.decodeIntegers(LimitParser.decode(bearing)).toArray(new Integer[0]);
			Integer[] timeArray = (Integer[]) TrackPoint.decodeIntegers(LimitParser.decode(time)).toArray(new Integer[0]);
			Integer[] distanceArray = (Integer[]) TrackPoint.decodeIntegers(LimitParser.decode(distance)).toArray(new Integer[0]);
			int i=0;
			// Lists are read at the same index as the point: the third point takes entry 2 of the
			// point ids, speed, bearing, time, distance and extra lists.
			Iterator iter = points.iterator();
			while(iter.hasNext())
			{
				TrackPoint point = (TrackPoint)iter.next();
				point.setId(pointIdsArray[i].intValue());
				point.setSpeed(speedArray[i].doubleValue());
				point.setBearing(bearingArray[i].intValue());
				point.setDuration(timeArray[i].intValue());
				point.setDistance(distanceArray[i].intValue());
				// The extra list supplies altitude.
				point.setAltitude(extraArray[i].intValue());
				point.setDuration(timeArray[i].intValue());
				i++;
			}
		}
		catch(Exception ex){// on malformed data the points decoded so far are returned
			Log.w("parse exception", "track samples", ex);
		}
		
		return points;
	}

	public void setPointIds(String pointIds) {
		this.pointIds = pointIds;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public void setBearing(String bearing) {
		this.bearing = bearing;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setEpisode(String episode) {
		this.episode = episode;
	}
}
