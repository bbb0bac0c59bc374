// Small replacement of ActiveAndroid for this app: holds the app's SQLite database and its
// transactions. Tables are created from the Model annotations on first use of each class.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashSet;
import java.util.Set;

public final class ActiveAndroid {
    public static final String DATABASE_NAME = "mommychi_models.db";

    private static Context sContext;
    private static SQLiteDatabase sDatabase;
    static final Set<Class<?>> sCreatedTables = new HashSet<Class<?>>();

    private ActiveAndroid() {}

    /** Opens the database of this application; a new application (e.g. a new test) reopens it. */
    public static synchronized void initialize(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sDatabase != null && sContext == app) return;
        if (sDatabase != null) sDatabase.close();
        sContext = app;
        sDatabase = app.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        sCreatedTables.clear();
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (sDatabase == null) throw new IllegalStateException("ActiveAndroid.initialize was not called");
        return sDatabase;
    }

    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
    }
}
