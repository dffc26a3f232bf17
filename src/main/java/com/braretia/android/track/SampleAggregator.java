/*
 * Folds track points into one TrackDistancePoint: the first point is copied, and later ones raise
 * the peak fields and move position and distance toward a running mean.
 */
package com.braretia.android.track;

public class SampleAggregator extends AbstractSampleAccumulator
{	
	/**
	 * The int start time is widened to long, and the track id is stamped on the sample once, here.
	 */
	public SampleAggregator(int startTime, long trackId)
	{
		sample = new TrackDistancePoint();
		this.startTime = (long)startTime;
		sample.setTrackId(trackId);
	}
	
	// the first sample is copied; later ones keep maxima and running averages
	public void addSample(TrackPoint point)
	{
		if(count==0)
		{
			sample.speed = point.speed;
			sample.altitude = point.altitude;
			sample.setX(point.getX());
			sample.setY(point.getY());
			sample.distance = point.distance;
			sample.heartRate = point.heartRate;
			sample.cadence = point.cadence;
			sample.breathingRate = point.breathingRate;
			sample.skinTemperature = point.skinTemperature;
		}
		else
		{
			// Altitude, speed, heart rate, cadence, breathing rate and skin temperature keep the largest value
			// seen.
			if(sample.altitude<point.altitude)
				sample.altitude = point.altitude;
			if(sample.speed<point.speed)
				sample.speed = point.speed;
			if(sample.heartRate<point.heartRate)
				sample.heartRate = point.heartRate;
			if(sample.cadence<point.cadence)
				sample.cadence = point.cadence;
			if(sample.breathingRate<point.breathingRate)
				sample.breathingRate = point.breathingRate;
			if(sample.skinTemperature<point.skinTemperature)
				sample.skinTemperature = point.skinTemperature;
			// This is an incremental mean with count still excluding this point: if the old x is
			// 10 after two points and the new x is 16, then 10 + (16 - 10) / 3 gives 12, the mean
			// of all three.
			float divisor = count + 1;
			sample.setX(sample.getX() + (point.getX()-sample.getX())/divisor);
			sample.setY(sample.getY() + (point.getY()-sample.getY())/divisor);
			sample.distance = sample.distance + (point.distance - sample.distance)/divisor;
		}
		// Count is raised only after the update, so the divisor above counts the new point, and
		// isEmpty turns false after the first add.
		count++;
	}
}
