/*
 * Stores track points as rows of a SQLite table whose name each subclass supplies through
 * getTableName, with newEntity choosing which TrackPoint type is built on reads. Reads query the
 * fixed columns array and copy each row into an entity with fillFromCursor, which reads by
 * position, so the array order and the getter indices must stay in step. Writes go through
 * toContentValues, keyed by column name. The class also yields the create-table SQL and the ALTER
 * statements that DatabaseHelper runs when the schema version rises.
 */
package com.braretia.android.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.braretia.android.track.Track;
import com.braretia.android.track.TrackPoint;

import java.util.ArrayList;
import java.util.Collection;

public abstract class AbstractPointTable extends BaseDao {

    public AbstractPointTable(Database db) {
        super(db);
    }

    /**
     * Returns null when no row has this _id; the cursor is closed whether or not a row was found.
     */
    public TrackPoint findById(long pointId) {
        Cursor cursor = database.query(true, getTableName(), columns, "_id=" + pointId, null, null, null, null, null);
        TrackPoint tp = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                tp = newEntity();
                fillFromCursor(tp, cursor);
            }
            cursor.close();
        }
        return tp;
    }

    protected abstract TrackPoint newEntity();

    /**
     * Reads each value by its index in columns, not by name: index 5 is date_time and becomes the
     * timestamp, index 11 is bpm and becomes the heart rate. Reordering columns without updating
     * these indices would load values into the wrong fields. Altitude, accuracy, bearing,
     * duration, bpm and cadence come back as int, distance as float.
     */
    private void fillFromCursor(TrackPoint p, Cursor cursor) {
        p.setId(cursor.getLong(0));
        p.setTrackId(cursor.getInt(1));
        p.setLatitudeDegrees(cursor.getDouble(2));
        p.setLongitudeDegrees(cursor.getDouble(3));
        p.setAltitude(cursor.getInt(4));
        p.setTimestamp(cursor.getLong(5));
        p.setAccuracy(cursor.getInt(6));
        p.setSpeed(cursor.getDouble(7));
        p.setDistance(cursor.getFloat(8));
        p.setBearing(cursor.getInt(9));
        p.setDuration(cursor.getInt(10));
        p.setHeartRate(cursor.getInt(11));
        p.setCadence(cursor.getInt(12));
        p.setBreathingRate(cursor.getDouble(13));
        p.setSkinTemperature(cursor.getDouble(14));
    }

    /**
     * Projection used by every query in this class; its order defines the cursor indices
     * fillFromCursor relies on, and it need not match the column order in getCreateTableSql.
     */
    public static final String[] columns = { "_id", "track_id", "latitude", "longitude", "altitude", "date_time",
            "horiz_accuracy", "speed", "distance", "bearing", "duration", "bpm", "cadence", "breathing_rate", "skin_temp" };

    /**
     * Full current schema, including bpm, cadence, breathing_rate and skin_temp, so a freshly
     * created database needs none of the migrations below. Every column is not null, so each
     * insert must supply a value for all of them, which toContentValues does.
     */
    public String getCreateTableSql() {
        return "create table " + getTableName() + " (_id integer primary key autoincrement, "
                + "track_id integer unsigned not null," + "latitude real signed not null," + "longitude real signed not null,"
                + "speed real unsigned not null," + "bearing integer unsigned not null, "
                +"distance real unsigned not null," + "date_time integer unsigned not null,"
                + "duration integer not null," + "horiz_accuracy integer unsigned not null,"
                + "altitude integer signed not null,"
                + "bpm integer unsigned not null,"
                + "cadence integer unsigned not null,"
                + "breathing_rate real unsigned not null,"
                + "skin_temp real unsigned not null"
                + ");";
    }

    /**
     * Adds the two columns with default 0 so existing rows still satisfy not null; run when
     * upgrading from a version below 8.
     */
    public String[] getBpmCadenceMigration() {
        return new String[] {
                "alter table " + getTableName() + " add bpm integer not null default 0",
                "alter table " + getTableName() + " add cadence integer not null default 0" };
    }

    /**
     * Same pattern for the columns added at version 12; both default to 0 for rows stored earlier.
     */
    public String[] getBreathingSkinTempMigration() {
        return new String[] {
                "alter table " + getTableName() + " add breathing_rate real not null default 0",
                "alter table " + getTableName() + " add skin_temp real not null default 0" };
    }

    /**
     * _id is left out so SQLite assigns it through autoincrement; every other column is filled, as
     * the schema requires.
     */
    private ContentValues toContentValues(TrackPoint tp) {
        ContentValues values = new ContentValues();
        values.put("track_id", tp.getTrackId());
        values.put("latitude", tp.getLatitudeDegrees());
        values.put("longitude", tp.getLongitudeDegrees());
        values.put("altitude", tp.getAltitude());
        values.put("date_time", tp.getTimestamp());
        values.put("horiz_accuracy", tp.getAccuracy());
        values.put("speed", tp.getSpeed());
        values.put("distance", tp.getDistance());
        values.put("bearing", tp.getBearing());
        values.put("duration", tp.getDuration());
        values.put("bpm", tp.getHeartRate());
        values.put("cadence", tp.getCadence());
        values.put("breathing_rate", tp.getBreathingRate());
        values.put("skin_temp", tp.getSkinTemperature());
        return values;
    }

    public void insertPoint(TrackPoint tp) {
        long id = database.insert(getTableName(), null, toContentValues(tp));
        // The new row id is stored with setId, the same setter that fillFromCursor fills
        // from _id. SQLite returns -1 if the insert fails.
        tp.setId(id);
    }

    /**
     * Removes every point of the track in one statement; returns false when the track had no
     * points.
     */
    public boolean deleteByTrack(Track t) {
        return database.delete(getTableName(), "track_id=" + t.getId(), null) > 0;
    }

    /**
     * Returns the track's points in _id order, which is insertion order under autoincrement; an
     * empty collection, never null, when nothing matches.
     */
    public Collection findByTrackId(long trackId) {
        final Collection points = new ArrayList();
        Cursor cursor = database.query(true, getTableName(), columns, "track_id=" + trackId, null, null, null, "_id",
                null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                TrackPoint p = newEntity();
                fillFromCursor(p, cursor);
                points.add(p);
            }
            cursor.close();
        }
        return points;
    }

    /**
     * Multiplies the stored distance of every point of one track inside SQL, so no rows are
     * loaded; with multiplier 0.5 a point at distance 1000 becomes 500.
     */
    public void scaleDistances(int trackId, float multiplier) {
        ContentValues values = new ContentValues();
        values.put("distance", "distance*" + multiplier);
        database.execSQL("update " + getTableName() + " set distance = distance * " + multiplier + " where track_id = "
                + trackId);
    }
}
