/*
 * Stores and reads IntervalPlan rows. Plans are turned into ContentValues for insert and update,
 * and rebuilt from cursor rows by column position. Queries request COLUMNS in the same order that
 * readFromCursor reads them. Insert writes the new row ID back onto the plan, and delete and
 * update then match on that ID.
 */
package com.braretia.android.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.braretia.android.model.IntervalPlan;

import java.util.ArrayList;
import java.util.Collection;

public class IntervalPlanDao extends BaseDao {
	/**
	 * readFromCursor reads indexes 0 to 5 in this order, so reordering these names mixes up the
	 * fields.
	 */
	public static final String[] COLUMNS = new String[] {"_id", "name", "interval", "intervalType", "type", "length"};
	
	public IntervalPlanDao(Database db) {
		super(db);
	}

	/**
	 * _id is left out, so insert lets the autoincrement key assign it and update never changes it.
	 */
	private ContentValues toContentValues(IntervalPlan p) {
		ContentValues cv = new ContentValues();
		cv.put("name", p.getName());
		cv.put("interval", p.getInterval());
		cv.put("intervalType", p.getIntervalType());
		cv.put("type", p.getType());
		cv.put("length", p.getLength());
		return cv;
	}

	public String getTableName() { return "IntervalPlan"; }

	protected void readFromCursor(IntervalPlan p, Cursor cursor) {
		int c=0;
		p.setId(cursor.getLong(c++));
		p.setName(cursor.getString(c++));
		p.setInterval(cursor.getInt(c++));
		p.setIntervalType(cursor.getInt(c++));
		p.setType(cursor.getInt(c++));
		p.setLength(cursor.getInt(c++));
	}
	
	// A negative type returns plans of every type.
	public Collection findByType(int type) {
		String where = "";
		// For example, type 2 gives the clause "type = 2"; a negative type keeps the clause empty.
		if (type >= 0) where = "type = " + type;
		Collection col = new ArrayList();
		// The query is distinct and ordered by _id, so plans come back in ascending ID order. A
		// null cursor yields an empty collection.
		Cursor cursor = database.query(true, getTableName(), COLUMNS, where, null, null, null, "_id", null);
		if (cursor == null) return col;
		while (cursor.moveToNext()) {
			IntervalPlan p = new IntervalPlan();
			readFromCursor(p,cursor);
			col.add(p);
		}
		cursor.close();
		return col;
	}

	public IntervalPlan findById(long id) {
		IntervalPlan p = null;
		// Returns null when no row has this ID.
		Cursor cursor = database.query(true, getTableName(), COLUMNS, "_id=" + id, null, null, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				p = new IntervalPlan();
				readFromCursor(p,cursor);
			}
			cursor.close();
		}
		return p;
	}
	
    public String getCreateTableSql() {
        StringBuffer sql = new StringBuffer();

        sql.append("create table " + getTableName() + " (");
        sql.append("_id integer primary key autoincrement");
        sql.append(", name text not null");
        sql.append(",interval integer not null");
        sql.append(",intervalType integer not null");
        sql.append(",type integer not null");
        sql.append(",length integer not null");
        sql.append(");");

        return sql.toString();
    }

	public void insert(IntervalPlan plan) {
		// SQLiteDatabase.insert returns -1 on failure, and that value is then stored as the plan's
		// ID.
		long id = database.insert(getTableName(), null, toContentValues(plan));
		plan.setId(id);
	}
	
	public boolean delete(IntervalPlan plan) {
		// Returns true only when at least one row matched the plan's ID. update below follows the
		// same rule.
		int ret = database.delete(getTableName(), "_id=" + plan.getId(), null);
		return ret > 0;
	}

	public boolean update(IntervalPlan plan) {
		int ret = database.update(getTableName(), toContentValues(plan), "_id=" + plan.getId(), null);
		return ret > 0;
	}

}
