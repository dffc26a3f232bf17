/*
 * Binds the shared point-table logic to the TrackPoint table, whose rows load as TrackPointStore
 * entities.
 */
package com.braretia.android.db;

import com.braretia.android.track.TrackPoint;
import com.braretia.android.track.TrackPointStore;

public class TrackPointTable extends AbstractPointTable {

	public TrackPointTable(Database db) {
		super(db);
	}

	@Override
	public TrackPoint newEntity() {
		TrackPointStore tp = new TrackPointStore();
		return tp;
	}

	@Override
	public String getTableName() {
		return "TrackPoint";
	}
}
