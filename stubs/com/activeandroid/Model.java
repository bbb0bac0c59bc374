// Small replacement of ActiveAndroid for this app: base class of the stored models. Each row has
// the primary key column "Id"; the @Column fields are the other columns.
package com.activeandroid;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public abstract class Model {
    private Long mId;

    public Model() {}

    public Long getId() {
        return mId;
    }

    final void setId(long id) {
        mId = id;
    }

    /** Inserts a new row or updates this one; returns the row id. */
    public Long save() {
        String table = TableInfo.getTableName(getClass());
        SQLiteDatabase db = TableInfo.getDatabase(getClass());
        ContentValues values = TableInfo.toValues(this);
        if (mId == null) {
            mId = db.insertOrThrow(table, null, values);
        } else {
            db.update(table, values, TableInfo.ID + " = ?", new String[] { mId.toString() });
        }
        return mId;
    }

    public void delete() {
        if (mId == null) return;
        TableInfo.getDatabase(getClass()).delete(TableInfo.getTableName(getClass()),
                TableInfo.ID + " = ?", new String[] { mId.toString() });
        mId = null;
    }
}
