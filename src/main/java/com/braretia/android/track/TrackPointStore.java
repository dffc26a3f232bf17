/*
 * A track point type stored through TrackPointTable, with static helpers to load one point by id
 * or all of a track's points, and to delete a track's points; it also carries the segment distance
 * TrackManager computes.
 */
package com.braretia.android.track;

import com.braretia.android.db.AbstractPointTable;
import com.braretia.android.db.Database;
import com.braretia.android.db.TrackPointTable;

import java.util.Collection;

public class TrackPointStore extends TrackPoint {

	/**
	 * Distance from the previous point, set by TrackManager.addPoint and summed in refreshStats
	 * for unflushed points.
	 */
	float segmentDistance;
	
	public TrackPointStore() {
	}

	public static TrackPointStore loadById(Database database, long id) {

		TrackPointTable table = new TrackPointTable(database);
		return (TrackPointStore) table.findById(id);
	}
	
	public static Collection loadAll(Database database, Track track) {

		TrackPointTable table = new TrackPointTable(database);
		return table.findByTrackId(track.getId());
	}
	
	public static void deleteAll(Database database, Track track) {
		TrackPointTable table = new TrackPointTable(database);
		table.deleteByTrack(track);
	}

	@Override
	protected AbstractPointTable createVisitor(Database database) {
		return new TrackPointTable(database);
	}
}
