package com.braretia.android.track;

import java.util.Collection;

/**
 * Per-period summaries of recorded activity, plus the recorded points and their count.
 */
public interface ActivityData {
	
	TrackPoint getLapSummary();
	
	TrackPoint getDailySummary();

	TrackPoint getWeeklySummary();

	TrackPoint getMonthlySummary();

	TrackPoint getYearlySummary();

	TrackPoint getTotalSummary();

	TrackPoint getAverageSummary();
	
	TrackPoint getRecordSummary();

	Collection getPoints();

	int getCount();

}
