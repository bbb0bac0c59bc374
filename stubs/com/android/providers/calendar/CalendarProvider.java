// Stand-in for the device's calendar provider (content://com.android.calendar), which the
// Robolectric host lacks: the calendars, events and reminders tables in an in-memory SQLite
// database, with the columns the app reads and writes, starting as a phone's does with the
// device's one local calendar. Host.launch registers it under CalendarContract.AUTHORITY
// (Robolectric.setupContentProvider).
package com.android.providers.calendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;

public class CalendarProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, calendar_displayName TEXT,"
                + " account_name TEXT, account_type TEXT, ownerAccount TEXT, visible INTEGER)");
        db.execSQL("INSERT INTO calendars (name, calendar_displayName, account_name, account_type, ownerAccount, visible)"
                + " VALUES (?, ?, ?, ?, ?, ?)", new Object[] {"Kalender", "Kalender", "Ponsel", CalendarContract.ACCOUNT_TYPE_LOCAL, "Ponsel", 1});
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER, dtstart INTEGER,"
                + " dtend INTEGER, allDay INTEGER, title TEXT, description TEXT, eventStatus INTEGER, eventTimezone TEXT,"
                + " hasAlarm INTEGER)");
        db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, method INTEGER,"
                + " minutes INTEGER)");
        return true;
    }

    /** The table is the first path segment: calendars, events or reminders. */
    private static String table(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query(table(uri), projection, selection, args, null, null, sortOrder);
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), db.insertOrThrow(table(uri), null, values));
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, selection, args);
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
