package com.braretia.android.db;

import com.braretia.android.track.TrackPoint;
import com.braretia.android.track.TrackStore;

/**
 * Point table stored as "TrackTimePoint", whose rows load as TrackStore entities.
 */
public class TrackTimePointTable extends AbstractPointTable {

	public TrackTimePointTable(Database db) {
		super(db);
	}

	@Override
	public TrackPoint newEntity() {
		TrackStore ts = new TrackStore();
		return ts;
	}

	@Override
	public String getTableName() {
		return "TrackTimePoint";
	}

}
