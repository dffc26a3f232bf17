package com.braretia.android.db;

import com.braretia.android.track.TrackPoint;
import com.braretia.android.track.TrackTimePoint;

/**
 * Point table stored as "TrackTimePoint", whose rows load as TrackTimePoint entities.
 */
public class TrackTimePointTable extends AbstractPointTable {

	public TrackTimePointTable(Database db) {
		super(db);
	}

	@Override
	public TrackPoint newEntity() {
		TrackTimePoint ts = new TrackTimePoint();
		return ts;
	}

	@Override
	public String getTableName() {
		return "TrackTimePoint";
	}

}
