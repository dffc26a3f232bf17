/*
 * A TrackPoint kind stored in TrackTimePointTable: the static helpers delete or load every row of
 * a track, and createVisitor hands the base class a table bound to the given database.
 */
package com.braretia.android.track;

import com.braretia.android.db.AbstractPointTable;
import com.braretia.android.db.Database;
import com.braretia.android.db.TrackTimePointTable;

import java.util.Collection;

public class TrackTimePoint extends TrackPoint {

	public static void deleteAll(Database database,
			Track track) {
		TrackTimePointTable table = new TrackTimePointTable(database);
		table.deleteByTrack(track);
	}

	public static Collection loadAll(
			Database database, Track track) {
		TrackTimePointTable table = new TrackTimePointTable(database);
		// Rows are looked up by the track's id, and the collection is returned as the table gives
		// it.
		Collection list = table.findByTrackId(track.getId());
		return list;
	}

	protected AbstractPointTable createVisitor(Database database) {
		return new TrackTimePointTable(database);
	}
}
