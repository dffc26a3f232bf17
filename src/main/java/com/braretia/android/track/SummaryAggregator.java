package com.braretia.android.track;

/**
 * Keeps the maximum of each value and the running average of the duration.
 */
public class SummaryAggregator extends AbstractSampleAccumulator {

	public SummaryAggregator(int startTime, long trackId) {
		sample = new TrackTimePoint();
		this.startTime = startTime;
		sample.setTrackId(trackId);
	}
	
	/**
	 * The first sample sets every field; later ones keep each maximum, while duration becomes the
	 * running mean, e.g. 10 then 20 gives 15.
	 */
	@Override
	public void addSample(TrackPoint point) {
		if (count == 0) {
			sample.speed = point.speed;
			sample.altitude = point.altitude;
			sample.duration = point.duration;
			sample.heartRate = point.heartRate;
			sample.cadence = point.cadence;
			sample.breathingRate = point.breathingRate;
			sample.skinTemperature = point.skinTemperature;
		} else {
        	if (sample.altitude < point.altitude) {
        		sample.altitude = point.altitude;
        	}
        	if (sample.speed < point.speed) {
        		sample.speed = point.speed;
        	}
        	if (sample.heartRate < point.heartRate) {
        		sample.heartRate = point.heartRate;
        	}
        	if (sample.cadence < point.cadence) {
        		sample.cadence = point.cadence;
        	}
        	if (sample.breathingRate < point.breathingRate) {
        		sample.breathingRate = point.breathingRate;
        	}
        	if (sample.skinTemperature < point.skinTemperature) {
        		sample.skinTemperature = point.skinTemperature;
        	}
			// Mean update uses count before the increment below.
			sample.duration += (point.duration - sample.duration)/(count + 1);
		}
		count++;
	}
}
