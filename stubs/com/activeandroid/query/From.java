// Small replacement of ActiveAndroid for this app: the FROM part of a query. where() and and()
// add conditions joined by AND; arguments are bound as SQL parameters (booleans as 1/0).
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

public final class From {
    private final Class<? extends Model> mType;
    private final boolean mDelete;
    private final StringBuilder mWhere = new StringBuilder();
    private final List<String> mArgs = new ArrayList<String>();
    private String mOrderBy;
    private String mLimit;

    From(Class<? extends Model> type, boolean delete) {
        mType = type;
        mDelete = delete;
    }

    public From where(String clause, Object... args) {
        if (mWhere.length() > 0) mWhere.append(" AND ");
        mWhere.append('(').append(clause).append(')');
        for (Object arg : args) {
            if (arg instanceof Boolean) mArgs.add(((Boolean) arg) ? "1" : "0");
            else mArgs.add(String.valueOf(arg));
        }
        return this;
    }

    public From and(String clause, Object... args) {
        return where(clause, args);
    }

    public From orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        mLimit = String.valueOf(limit);
        return this;
    }

    private String selection() {
        return mWhere.length() > 0 ? mWhere.toString() : null;
    }

    private String[] selectionArgs() {
        return mArgs.toArray(new String[mArgs.size()]);
    }

    /** The matching rows; for a Delete, removes them and returns an empty list. */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        SQLiteDatabase db = TableInfo.getDatabase(mType);
        String table = TableInfo.getTableName(mType);
        List<T> result = new ArrayList<T>();
        if (mDelete) {
            // For a Delete, ActiveAndroid's execute returns null and notifies content observers,
            // while this stub returns an empty list and notifies no one.
            db.delete(table, selection(), selectionArgs());
            return result;
        }
        Cursor cursor = db.query(table, null, selection(), selectionArgs(), null, null, mOrderBy, mLimit);
        try {
            while (cursor.moveToNext()) {
                // Each row loads as a new object, while ActiveAndroid hands back its cached
                // instance for an Id it has already loaded.
                result.add((T) TableInfo.load(mType, cursor));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    public <T extends Model> T executeSingle() {
        mLimit = "1";
        List<T> list = execute();
        return list.isEmpty() ? null : list.get(0);
    }

    public int count() {
        Cursor cursor = TableInfo.getDatabase(mType).rawQuery("SELECT COUNT(*) FROM "
                + TableInfo.getTableName(mType) + (selection() != null ? " WHERE " + selection() : ""), selectionArgs());
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
