package com.braretia.android.track;

import java.util.Collection;

/**
 * Key points of a recorded activity (start, end, extremes), plus the recorded points and their unit system.
 */
public interface ActivityData {
	
	TrackPoint getStartPoint();
	
	TrackPoint getMaxElevationPoint();

	TrackPoint getMaxLatitudePoint();

	TrackPoint getMinLatitudePoint();

	TrackPoint getMaxLongitudePoint();

	TrackPoint getMinLongitudePoint();

	TrackPoint getMaxSpeedPoint();
	
	TrackPoint getEndPoint();

	Collection getPoints();

	int getUnits();

}
