/*
 * Persists Track summaries in the SQLite table Track: one row per track holding timing, distance,
 * speed, elevation, heart-rate and cadence statistics plus the ids of notable points. Reads
 * project the static columns array and copy values by position in fillFromCursor; writes build
 * ContentValues from the same array by position in toContentValues, so both methods and the array
 * must list fields in one order. The class also supplies the create SQL and the ALTER migrations
 * DatabaseHelper applies by version.
 */
package com.braretia.android.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.braretia.android.track.Track;

import java.util.ArrayList;
import java.util.Collection;

public class TrackTable extends BaseDao {

	public TrackTable(Database db) {
		super(db);
	}

	/**
	 * The Database argument is handed to the new Track, while the query itself runs on the
	 * inherited handle; returns null if no row has this id.
	 */
	public Track findById(Database db, long trackId) {
		Cursor cursor = database.query(true, "Track", columns, "_id=" + trackId, null, null, null,
				null, null);
		Track t = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				t = new Track(db);
				fillFromCursor(t, cursor);
			}
			cursor.close();
		}
		return t;
	}

	/**
	 * A negative uploadStatus disables the status filter, so -1 returns all tracks; with ascending
	 * false the order becomes "_id desc", newest first under autoincrement. The result is empty,
	 * not null, when nothing matches.
	 */
	public Collection findByStatus(Database db, int uploadStatus, boolean ascending) {
		String selection = null;
		if (uploadStatus >= 0) {
			selection = "status=" + uploadStatus;
		}
		String order = "_id";
		if (!ascending) {
			order += " desc";
		}

		final Collection tracks = new ArrayList();
		Cursor cursor = database.query(true, "Track", columns, selection, null, null, null, order,
				null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				Track t = new Track(db);
				fillFromCursor(t, cursor);
				tracks.add(t);
			}
			cursor.close();
		}
		return tracks;
	}

	/**
	 * Reads by position through the counter n, which must advance once per entry in columns. Names
	 * follow the array, not the setter: index 5 is category but fills the name, location fills the
	 * description, event the server id, tags the url, type the flags, and maxGradient and
	 * minGradient the max and min grade.
	 */
	protected void fillFromCursor(Track track, Cursor cursor) {
		int n = 0;
		track.setId(cursor.getLong(n++));
		track.setStartTime(cursor.getLong(n++));
		track.setEndTime(cursor.getLong(n++));
		track.setDistance(cursor.getDouble(n++));
		track.setDuration(cursor.getInt(n++));
		track.setName(cursor.getString(n++));
		track.setDescription(cursor.getString(n++));
		track.setServerId(cursor.getString(n++));
		track.setUrl(cursor.getString(n++));
		track.setUploadStatus(cursor.getInt(n++));
		track.setMaxSpeed(cursor.getDouble(n++));
		track.setMaxSpeed1min(cursor.getDouble(n++));
		track.setAvgSpeed(cursor.getDouble(n++));
		track.setPointCount(cursor.getInt(n++));
		track.setMaxSpeedPointId(cursor.getLong(n++));
		track.setMaxSpeedStartPointId(cursor.getLong(n++));
		track.setMaxElevation(cursor.getInt(n++));
		track.setMinElevation(cursor.getInt(n++));
		track.setTotalAscent(cursor.getInt(n++));
		track.setTotalDescent(cursor.getInt(n++));
		track.setStartPointId(cursor.getLong(n++));
		track.setEndPointId(cursor.getLong(n++));
		track.setMaxElevationPointId(cursor.getLong(n++));
		track.setMinElevationPointId(cursor.getLong(n++));
		track.setMaxLatitudePointId(cursor.getLong(n++));
		track.setMinLatitudePointId(cursor.getLong(n++));
		track.setMaxLongitudePointId(cursor.getLong(n++));
		track.setMinLongitudePointId(cursor.getLong(n++));
		track.setNote(cursor.getString(n++));
		track.setUnits(cursor.getInt(n++));
		track.setMovingDuration(cursor.getInt(n++));
		track.setMovingDistance(cursor.getDouble(n++));
		track.setAvgPace(cursor.getDouble(n++));
		track.setAvgHeartRate(cursor.getInt(n++));
		track.setTotalBeats(cursor.getDouble(n++));
		track.setMaxHeartRate(cursor.getInt(n++));
		track.setAvgCadence(cursor.getInt(n++));
		track.setTotalSteps(cursor.getDouble(n++));
		track.setMaxCadence(cursor.getInt(n++));
		track.setFlags(cursor.getInt(n++));
		track.setMaxGrade(cursor.getInt(n++));
		track.setMinGrade(cursor.getInt(n++));
	}

	/**
	 * Stores the row id SQLite assigns; SQLiteDatabase.insert returns -1 on failure, which then
	 * becomes the track's id.
	 */
	public void insertTrack(Track t) {
		long id = database.insert("Track", null, toContentValues(t));
		t.setId(id);
	}

	/**
	 * Writes every column except _id; returns true only if a row with this id existed.
	 */
	public boolean updateTrack(Track t) {
		return database.update("Track", toContentValues(t), "_id=" + t.getId(), null) > 0;
	}

	/**
	 * Walks columns in the same order as fillFromCursor, writing getUploadStatusCode into status,
	 * getNoteText into notes and getFlags into type. All 41 non-id columns are filled, which the
	 * not null schema needs on insert.
	 */
	private ContentValues toContentValues(Track t) {
		ContentValues values = new ContentValues();
		// columns[0] is _id, which the database assigns
		int n = 1;
		values.put(columns[n++], t.getStartTime());
		values.put(columns[n++], t.getEndTime());
		values.put(columns[n++], t.getDistance());
		values.put(columns[n++], t.getDuration());
		values.put(columns[n++], t.getName());
		values.put(columns[n++], t.getDescription());
		values.put(columns[n++], t.getServerId());
		values.put(columns[n++], t.getUrl());
		values.put(columns[n++], t.getUploadStatusCode());
		values.put(columns[n++], t.getMaxSpeed());
		values.put(columns[n++], t.getMaxSpeed1min());
		values.put(columns[n++], t.getAvgSpeed());
		values.put(columns[n++], t.getPointCount());
		values.put(columns[n++], t.getMaxSpeedPointId());
		values.put(columns[n++], t.getMaxSpeedStartPointId());
		values.put(columns[n++], t.getMaxElevation());
		values.put(columns[n++], t.getMinElevation());
		values.put(columns[n++], t.getTotalAscent());
		values.put(columns[n++], t.getTotalDescent());
		values.put(columns[n++], t.getStartPointId());
		values.put(columns[n++], t.getEndPointId());
		values.put(columns[n++], t.getMaxElevationPointId());
		values.put(columns[n++], t.getMinElevationPointId());
		values.put(columns[n++], t.getMaxLatitudePointId());
		values.put(columns[n++], t.getMinLatitudePointId());
		values.put(columns[n++], t.getMaxLongitudePointId());
		values.put(columns[n++], t.getMinLongitudePointId());
		values.put(columns[n++], t.getNoteText());
		values.put(columns[n++], t.getUnits());
		values.put(columns[n++], t.getMovingDuration());
		values.put(columns[n++], t.getMovingDistance());
		values.put(columns[n++], t.getAvgPace());
		values.put(columns[n++], t.getAvgHeartRate());
		values.put(columns[n++], t.getTotalBeats());
		values.put(columns[n++], t.getMaxHeartRate());
		values.put(columns[n++], t.getAvgCadence());
		values.put(columns[n++], t.getTotalSteps());
		values.put(columns[n++], t.getMaxCadence());
		values.put(columns[n++], t.getFlags());
		values.put(columns[n++], t.getMaxGrade());
		values.put(columns[n++], t.getMinGrade());

		return values;
	}

	/**
	 * Version 14 step; default 0 keeps existing rows valid under not null.
	 */
	public String[] getMaxGradientMigration() {
		return new String[] {
				"alter table " + getTableName()
				+ " add maxGradient integer not null default 0",
				"alter table " + getTableName()
				+ " add minGradient integer not null default 0" };
	}

	/**
	 * Removes only the Track row; returns false if no row had this id.
	 */
	public boolean deleteTrack(Track t) {
		return database.delete("Track", "_id=" + t.getId(), null) > 0;
	}

	/**
	 * Version 11 step adding the type column, which both mapping methods tie to the track's flags.
	 */
	public String[] getTypeMigration() {
		return new String[] { "alter table " + getTableName()
				+ " add type integer not null default 0" };
	}

	/**
	 * Version 10 step adding the six heart-rate and cadence summary columns, each defaulting to 0.
	 */
	public String[] getHeartRateCadenceMigration() {
		return new String[] {
				"alter table " + getTableName()
						+ " add aveHeartRate integer not null default 0",
				"alter table " + getTableName()
						+ " add totalBeats real unsigned not null default 0",
				"alter table " + getTableName()
						+ " add maxHeartRate integer not null default 0",
				"alter table " + getTableName()
						+ " add aveCadence integer not null default 0",
				"alter table " + getTableName()
						+ " add totalSteps real unsigned not null default 0",
				"alter table " + getTableName()
						+ " add maxCadence integer not null default 0" };
	}

	/**
	 * Version 9 step for moving duration, distance and speed.
	 */
	public String[] getMovingMigration() {
		return new String[] {
				"alter table " + getTableName()
						+ " add movingDuration integer not null default 0",
				"alter table " + getTableName()
						+ " add movingDistance real unsigned not null default 0",
				"alter table " + getTableName()
						+ " add averageMovingSpeed real unsigned not null default 0" };
	}

	/**
	 * Returns a single statement, not an array, and names the table literally; DatabaseHelper runs
	 * it directly for versions below 7.
	 */
	public String getUnitsMigration() {
		return "alter table Track add units integer not null default 0";
	}

	/**
	 * Complete current schema, so a new database needs no migrations; its column order differs
	 * from columns, which is harmless because every query and write names its columns.
	 */
	public String getCreateTableSql() {
		return "create table Track (_id integer primary key autoincrement, "
				+ "category text not null,"
				+ "event text not null,"
				+ "location text not null,"
				+ "tags text not null,"
				+ "started integer not null,"
				+ "finished integer not null,"
				+ "distance real unsigned not null,"
				+ "duration integer not null,"
				+ "status integer not null,"
				+ "maximumSpeed real unsigned not null,"
				+ "maximumSpeed1min real unsigned not null,"
				+ "averageSpeed real unsigned not null,"
				+ "numberOfPoints integer not null,"
				+ "maximumSpeedPointId integer not null,"
				+ "maximumSpeedStartPointId integer not null,"
				+ "maximumAltitude integer not null,"
				+ "minimumAltitude integer not null,"
				+ "altitudeGain integer not null,"
				+ "altitudeLoss integer not null,"
				+ "startPointId integer not null,"
				+ "endPointId integer not null,"
				+ "maximumAltitudePointId integer not null,"
				+ "minimumAltitudePointId integer not null,"
				+ "maximumLatitudePointId integer not null,"
				+ "minimumLatitudePointId integer not null,"
				+ "maximumLongitudePointId integer not null,"
				+ "minimumLongitudePointId integer not null,"
				+ "notes text not null,"
				+ "units integer not null,"
				+ "movingDuration integer not null,"
				+ "movingDistance real unsigned not null,"
				+ "averageMovingSpeed real unsigned not null,"
				+ "aveHeartRate integer not null,"
				+ "totalBeats integer not null,"
				+ "maxHeartRate integer not null,"
				+ "aveCadence integer not null,"
				+ "totalSteps integer not null,"
				+ "maxCadence integer not null,"
				+ "type integer not null," +
				"maxGradient integer not null," +
				"minGradient integer not null" +
				");";
	}

	@Override
	public String getTableName() {
		return "Track";
	}

	/**
	 * Order here defines the positions both fillFromCursor and toContentValues use; a new column
	 * must be appended here, read and written at the matching position in both methods, added to
	 * getCreateTableSql, and added by a migration for existing databases.
	 */
	public final static String[] columns = {
			"_id",
			"started",
			"finished",
			"distance",
			"duration",
			"category",
			"location",
			"event",
			"tags",
			"status",
			"maximumSpeed",
			"maximumSpeed1min",
			"averageSpeed",
			"numberOfPoints",
			"maximumSpeedPointId",
			"maximumSpeedStartPointId",
			"maximumAltitude",
			"minimumAltitude",
			"altitudeGain",
			"altitudeLoss",
			"startPointId",
			"endPointId",
			"maximumAltitudePointId",
			"minimumAltitudePointId",
			"maximumLatitudePointId",
			"minimumLatitudePointId",
			"maximumLongitudePointId",
			"minimumLongitudePointId",
			"notes",
			"units",
			"movingDuration",
			"movingDistance",
			"averageMovingSpeed",
			"aveHeartRate",
			"totalBeats",
			"maxHeartRate",
			"aveCadence",
			"totalSteps",
			"maxCadence",
			"type",
			"maxGradient",
			"minGradient"
			};
}
