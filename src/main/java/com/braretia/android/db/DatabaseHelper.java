/*
 * Creates and migrates the SQLite database named tracks at schema version 14. onCreate runs each
 * statement in Database.createStatements. onUpgrade applies migrations cumulatively: each block
 * guarded by oldVersion < k brings the schema up to version k, and the blocks run in ascending
 * order, so an upgrade from version 10 runs the blocks for 11, 12, 13 and 14. If no block runs,
 * every known table is dropped and recreated, which discards stored data.
 */
package com.braretia.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

class DatabaseHelper extends SQLiteOpenHelper {

    DatabaseHelper(Context context) {
        // Raising this version number makes SQLiteOpenHelper call onUpgrade on existing databases;
        // a matching oldVersion block must be added, or the fallback at the end drops all tables.
        super(context, "tracks", null, 14);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (int i = 0; i < Database.createStatements.length; i++) {
            db.execSQL(Database.createStatements[i]);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w("DBManager", "Upgrading database from version " + oldVersion + " to " + newVersion);
        boolean upgraded = false;
        // A non-positive old version skips every migration, leaving upgraded false so the schema
        // is rebuilt from scratch.
        if (oldVersion > 0) {
            if (oldVersion < 7) {
                TrackTable t = new TrackTable(null);
                String migration = t.getUnitsMigration();
                db.execSQL(migration);
                upgraded = true;
            }
            // Adds bpm and cadence to three point tables, each DAO putting its own table name into
            // the ALTER statements.
            if (oldVersion < 8) {
                // bpm & cadenece stats
                TrackPointTable tp = new TrackPointTable(null);
                String[] migrations = tp.getBpmCadenceMigration();
                for (int i = 0; i < migrations.length; i++) {
                    db.execSQL(migrations[i]);
                }
                TrackDistancePointDao dp = new TrackDistancePointDao(null);
                migrations = dp.getBpmCadenceMigration();
                for (int i = 0; i < migrations.length; i++) {
                    db.execSQL(migrations[i]);
                }
                TrackTimePointTable tp2 = new TrackTimePointTable(null);
                migrations = tp2.getBpmCadenceMigration();
                for (int i = 0; i < migrations.length; i++) {
                    db.execSQL(migrations[i]);
                }
                upgraded = true;
            }
            if (oldVersion < 9) {
                // moving
                TrackTable tt = new TrackTable(null);
                String[] migrations = tt.getMovingMigration();
                for (int i = 0; i < migrations.length; i++) {
                    db.execSQL(migrations[i]);
                }
                upgraded = true;
            }
            if (oldVersion < 10) {
                // bpm & cadenece stats summary
                TrackTable t = new TrackTable(null);
                String[] migration = t.getHeartRateCadenceMigration();
                for (int i = 0; i < migration.length; i++) {
                    db.execSQL(migration[i]);
                }
                upgraded = true;
            }
            if (oldVersion < 11) {
                // type
                TrackTable t = new TrackTable(null);
                String[] migration = t.getTypeMigration();
                for (int i = 0; i < migration.length; i++) {
                    db.execSQL(migration[i]);
                }
                upgraded = true;
            }
            // Adds breathing_rate and skin_temp to the same three point tables, mirroring the
            // version 8 block.
            if (oldVersion < 12) {
                TrackPointTable tp = new TrackPointTable(null);
                // breathing_rate & skin_temp
                String[] migrations = tp.getBreathingSkinTempMigration();
                for (int i = 0; i < migrations.length; i++) {
                    db.execSQL(migrations[i]);
                }
                TrackDistancePointDao dp = new TrackDistancePointDao(null);
                migrations = dp.getBreathingSkinTempMigration();
                for (int i = 0; i < migrations.length; i++) {
                    db.execSQL(migrations[i]);
                }
                TrackTimePointTable tp2 = new TrackTimePointTable(null);
                migrations = tp2.getBreathingSkinTempMigration();
                for (int i = 0; i < migrations.length; i++) {
                    db.execSQL(migrations[i]);
                }
                upgraded = true;
            }
            // Version 13 adds whole tables, so their create statements are run instead of ALTERs;
            // a database created from scratch gets them through createStatements.
            if (oldVersion < 13) {
                // interval training plans
                IntervalPlanDao pd = new IntervalPlanDao(null);
                String migration = pd.getCreateTableSql();
                db.execSQL(migration);

                TrainingIntervalDao id = new TrainingIntervalDao(null);
                migration = id.getCreateTableSql();
                db.execSQL(migration);

                upgraded = true;

            }

            // Final step, adding maxGradient and minGradient to Track to reach version 14.
            if (oldVersion < 14) {
                        TrackTable tt = new TrackTable(null);
                String[] migrations = tt.getMaxGradientMigration();
                for (int i = 0; i < migrations.length; i++) {
                    db.execSQL(migrations[i]);
                }
                upgraded = true;
            }
        }
        // Reached when oldVersion was not positive or already 14 or above; IF EXISTS tolerates
        // tables that were never created before onCreate builds the current schema.
        if (!upgraded) {
            for (int i = 0; i < Database.tableNames.length; i++) {
                db.execSQL("DROP TABLE IF EXISTS " + Database.tableNames[i]);
            }
            onCreate(db);
        }
    }
}
