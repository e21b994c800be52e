/*
 * Defines the SQLite table for stored alarms, with one column for each AlarmRow field.
 * SQLiteOpenHelper calls onCreate when the database is first created and onUpgrade when the stored
 * version is lower than DATABASE_VERSION.
 */
package com.dalbelio.doodleeverything.alarms;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database helper class.
 */
public class AlarmsDBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "alarms.db";
    /**
     * Raising this number makes existing databases go through onUpgrade, which drops the table and
     * loses every stored alarm.
     */
    private static final int DATABASE_VERSION = 1;

    public static final String TABLE_ALARMS = "alarms";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_TEXT = "text";
    public static final String COLUMN_TICKER = "ticker";
    /**
     * Declared INTEGER so that 64-bit millisecond timestamps fit.
     */
    public static final String COLUMN_TRIGGER_AT_TIME_MILLIS = "triggerAtTimeMillis";
    public static final String COLUMN_STATE = "state";

    private static final String DATABASE_CREATE =
        "create table " + TABLE_ALARMS + "(" +
            COLUMN_ID + " INTEGER PRIMARY KEY, " +
            COLUMN_TITLE + " TEXT NOT NULL, " +
            COLUMN_TEXT + " TEXT NOT NULL, " +
            COLUMN_TICKER + " TEXT NOT NULL, " +
            COLUMN_TRIGGER_AT_TIME_MILLIS + " INTEGER NOT NULL, " +
            COLUMN_STATE + " INTEGER NOT NULL);";


    public AlarmsDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ALARMS);
        onCreate(db);
    }
}
