// Small replacement of ActiveAndroid for this app: reads the @Table/@Column annotations of a Model
// class, creates its table on first use and maps fields to and from rows.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public final class TableInfo {
    public static final String ID = "Id";

    private TableInfo() {}

    public static String getTableName(Class<?> type) {
        return type.getAnnotation(Table.class).name();
    }

    static List<Field> getColumnFields(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(Column.class)) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    /** The database, with the table of this class created if this run has not done so yet. */
    public static SQLiteDatabase getDatabase(Class<?> type) {
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        synchronized (ActiveAndroid.class) {
            if (ActiveAndroid.sCreatedTables.contains(type)) return db;
            String table = getTableName(type);
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                    .append(" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
            List<String> indexes = new ArrayList<String>();
            for (Field f : getColumnFields(type)) {
                Column col = f.getAnnotation(Column.class);
                sql.append(", ").append(col.name()).append(' ').append(sqlType(f.getType()));
                if (col.unique()) sql.append(" UNIQUE ON CONFLICT ").append(col.onUniqueConflict().name());
                if (col.index()) indexes.add(col.name());
            }
            db.execSQL(sql.append(')').toString());
            for (String name : indexes) {
                db.execSQL("CREATE INDEX IF NOT EXISTS index_" + table + "_" + name + " ON " + table + " (" + name + ")");
            }
            // A table made inside a transaction goes away if it rolls back, so it is checked again.
            if (!db.inTransaction()) ActiveAndroid.sCreatedTables.add(type);
        }
        return db;
    }

    /**
     * Any type other than String, float and double, including the dates and related models that
     * ActiveAndroid stores through its serializers or as the other row's Id, gets an INTEGER
     * column here, and toValues writes its toString text.
     */
    private static String sqlType(Class<?> t) {
        if (t == String.class) return "TEXT";
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "REAL";
        return "INTEGER";
    }

    static ContentValues toValues(Model model) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : getColumnFields(model.getClass())) {
                String name = f.getAnnotation(Column.class).name();
                Object v = f.get(model);
                if (v == null) values.putNull(name);
                else if (v instanceof Boolean) values.put(name, ((Boolean) v) ? 1 : 0);
                else if (v instanceof Integer) values.put(name, (Integer) v);
                else if (v instanceof Long) values.put(name, (Long) v);
                else if (v instanceof Float) values.put(name, (Float) v);
                else if (v instanceof Double) values.put(name, (Double) v);
                else values.put(name, v.toString());
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    /** Builds an instance of type from the cursor's current row. */
    public static <T extends Model> T load(Class<T> type, Cursor cursor) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T model = constructor.newInstance();
            model.setId(cursor.getLong(cursor.getColumnIndexOrThrow(ID)));
            // Fields of any other type, such as enums or related models that ActiveAndroid would
            // fill in, are left at their defaults.
            for (Field f : getColumnFields(type)) {
                int i = cursor.getColumnIndex(f.getAnnotation(Column.class).name());
                if (i < 0) continue;
                Class<?> t = f.getType();
                if (cursor.isNull(i)) {
                    if (!t.isPrimitive()) f.set(model, null);
                } else if (t == String.class) f.set(model, cursor.getString(i));
                else if (t == int.class || t == Integer.class) f.set(model, cursor.getInt(i));
                else if (t == long.class || t == Long.class) f.set(model, cursor.getLong(i));
                else if (t == float.class || t == Float.class) f.set(model, cursor.getFloat(i));
                else if (t == double.class || t == Double.class) f.set(model, cursor.getDouble(i));
                else if (t == boolean.class || t == Boolean.class) f.set(model, cursor.getInt(i) != 0);
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
