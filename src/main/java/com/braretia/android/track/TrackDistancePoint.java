/*
 * A track point type whose storage goes through TrackDistancePointDao: the static helpers load or
 * delete every such point of a track by its id, and createVisitor hands that DAO to the TrackPoint
 * base.
 */
package com.braretia.android.track;

import com.braretia.android.db.AbstractPointTable;
import com.braretia.android.db.Database;
import com.braretia.android.db.TrackDistancePointDao;

import java.util.Collection;

public class TrackDistancePoint extends TrackPoint {

	public TrackDistancePoint() {
	}

	public static void deleteAll(Database database, Track track) {
		TrackDistancePointDao table = new TrackDistancePointDao(database);
		table.deleteByTrack(track);
	}

	public static Collection loadAll(Database database, Track track) {

		TrackDistancePointDao table = new TrackDistancePointDao(database);
		return table.findByTrackId(track.getId());
	}

	@Override
	protected AbstractPointTable createVisitor(Database database) {
		return new TrackDistancePointDao(database);
		}
}
