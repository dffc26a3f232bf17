/*
 * Holds the application's SQLite handle and the list of tables the schema consists of. The static
 * arrays are built from DAO instances constructed with a null Database, used only to read their
 * table names and create statements; DatabaseHelper uses them to create or drop the whole schema.
 * getDatabase returns null until open has been called.
 */
package com.braretia.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class Database {
    final static String[] createStatements = {
            new TrackPointTable(null).getCreateTableSql(),
            new TrackTimePointTable(null).getCreateTableSql(),
            new TrackDistancePointDao(null).getCreateTableSql(),
            new TrackTable(null).getCreateTableSql(),
            new IntervalPlanDao(null).getCreateTableSql(),
            new TrainingIntervalDao(null).getCreateTableSql() };

    final static String[] tableNames = {
            new TrackPointTable(null).getTableName(),
            new TrackTimePointTable(null).getTableName(),
            new TrackDistancePointDao(null).getTableName(),
            new TrackTable(null).getTableName(),
            new IntervalPlanDao(null).getTableName(),
            new TrainingIntervalDao(null).getTableName() };

    private SQLiteDatabase database;
    private final Context context;
    private DatabaseHelper helper;

    public Database(Context c) {
        context = c;
        helper = new DatabaseHelper(context);
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * Opens or creates the database through the helper, which may run onCreate or onUpgrade before
     * the handle is returned.
     */
    public Database open() {
        database = helper.getWritableDatabase();
        return this;
    }

    public void close() {
        helper.close();
    }

}
