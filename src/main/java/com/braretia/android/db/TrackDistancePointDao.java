package com.braretia.android.db;

import com.braretia.android.track.TrackDistancePoint;
import com.braretia.android.track.TrackPoint;

/**
 * Point table named TrackDistancePoint whose rows are built as TrackDistancePoint entities.
 */
public class TrackDistancePointDao extends AbstractPointTable {

	public TrackDistancePointDao(Database db) {
		super(db);
	}

	@Override
	public String getTableName() {
		return "TrackDistancePoint";
	}

	@Override
	public TrackPoint newEntity() {
		return new TrackDistancePoint();
	}

}
