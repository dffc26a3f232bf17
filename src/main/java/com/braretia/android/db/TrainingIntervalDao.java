/*
 * Stores the TrainingInterval rows that belong to an IntervalPlan, linked by plan_id.
 * loadIntervals reads a plan's rows in _id order and appends each one to the plan. insertAll
 * writes a batch inside one transaction, and deleteByPlan removes every row for a plan. The upper
 * column is written from getSpeedValue and lower from getLengthValue, and both are read back into
 * the matching setters.
 */
package com.braretia.android.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.braretia.android.model.IntervalPlan;
import com.braretia.android.metrics.TrainingInterval;

import java.util.Collection;

public class TrainingIntervalDao extends BaseDao {
	public static final String[] COLUMNS = new String[] {"_id", "plan_id", "upper", "lower"};

	public TrainingIntervalDao(Database db) {
		super(db);
	}

	public String getTableName() { return "TrainingInterval"; }

	/**
	 * Reads by position: _id goes to setStartValue, plan_id to setPlanId, upper to setSpeedValue
	 * and lower to setLengthValue.
	 */
	private void readFromCursor(TrainingInterval formatter, Cursor cursor) {
		int c=0;
		formatter.setStartValue(cursor.getLong(c++));
		formatter.setPlanId(cursor.getInt(c++));
		formatter.setSpeedValue(cursor.getInt(c++));
		formatter.setLengthValue(cursor.getInt(c++));
	}	
	
	public void loadIntervals(IntervalPlan plan) {
		// Rows come back in _id order, and addInterval numbers them 1, 2, 3 in that same order.
		Cursor cursor = database.query(true, getTableName(), COLUMNS, "plan_id=" + plan.getId(), null, null, null, "_id", null);
		if (cursor == null) return;
		while (cursor.moveToNext()) {
			TrainingInterval formatter = new TrainingInterval(plan);
			readFromCursor(formatter, cursor);
			Log.i("TrainingIntervalQuery","adding interval");
			plan.addInterval(formatter);
		}
	    cursor.close();
	}
	
    public String getCreateTableSql() {
        StringBuffer sql = new StringBuffer();

        sql.append("create table " + getTableName() + " (");
        sql.append("_id integer primary key autoincrement");
        sql.append(", plan_id integer unsigned not null");
        sql.append(",upper integer unsigned not null");
        sql.append(",lower integer unsigned not null");
        sql.append(");");

        return sql.toString();
    }
    
	public void insertAll(java.util.Collection intervals) {
		// _id is omitted so the autoincrement key assigns it. The three placeholders are bound per
		// element below.
		String sql = "insert into " + getTableName() + " (plan_id,upper,lower) values (?,?,?);";
		// One transaction commits the whole batch together instead of committing after each
		// insert.
		database.beginTransaction();
		// The statement is compiled once and rebound for each interval; bind indexes start at 1.
		SQLiteStatement stmt = database.compileStatement(sql);
		// Every element must be an TrainingInterval, or the cast throws ClassCastException.
		for (Object o : intervals) {
			TrainingInterval f = (TrainingInterval) o;
			stmt.bindLong(1, f.getPlanId());
			stmt.bindLong(2, f.getSpeedValue());
			stmt.bindLong(3, f.getLengthValue());
			stmt.executeInsert();
		}
		stmt.close();
		database.setTransactionSuccessful();
		database.endTransaction();
	}
	
	/**
	 * A plan that has no interval rows also gives false.
	 */
	public boolean deleteByPlan(IntervalPlan plan) {
		int ret = database.delete(getTableName(), "plan_id=" + plan.getId(), null);
		return ret > 0;
	}
}
