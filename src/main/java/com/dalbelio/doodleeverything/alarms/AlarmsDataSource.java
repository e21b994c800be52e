/*
 * Wraps the alarms table of an SQLite database opened through AlarmsDBHelper and maps its rows to
 * and from AlarmRow. Callers create an instance, open it in the constructor or by calling open,
 * make a few reads or writes, and then close it. Every query method uses the _database field,
 * which close sets to null. Writes act as an upsert keyed by id, and reads filter by state.
 */
package com.dalbelio.doodleeverything.alarms;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Database handler class.
 */
public class AlarmsDataSource {

    private SQLiteDatabase _database;
    private AlarmsDBHelper _dbHelper;
    /**
     * The column order here is the order of the indices that readRow uses.
     */
    private String[] _allColumns = {
        AlarmsDBHelper.COLUMN_ID, AlarmsDBHelper.COLUMN_TITLE,
        AlarmsDBHelper.COLUMN_TEXT, AlarmsDBHelper.COLUMN_TICKER,
        AlarmsDBHelper.COLUMN_TRIGGER_AT_TIME_MILLIS, AlarmsDBHelper.COLUMN_STATE
    };

    /**
     * When bOpen is false, open must be called before any query, or _database is still null.
     */
    public AlarmsDataSource(Context context, boolean bOpen) {
        _dbHelper = new AlarmsDBHelper(context);
        if (bOpen)
            open();
    }

    public void open() throws SQLException {
        _database = _dbHelper.getWritableDatabase();
    }

    public void close() {
        // After close, _database is null, so the instance is unusable until open runs again.
        _database.close();
        _database = null;
        _dbHelper.close();
    }

    public void writeRow(AlarmRow row) {
        ContentValues values = new ContentValues();
        values.put(AlarmsDBHelper.COLUMN_ID, row.id);
        values.put(AlarmsDBHelper.COLUMN_TITLE, row.title);
        values.put(AlarmsDBHelper.COLUMN_TEXT, row.text);
        values.put(AlarmsDBHelper.COLUMN_TICKER, row.ticker);
        values.put(AlarmsDBHelper.COLUMN_TRIGGER_AT_TIME_MILLIS, row.triggerAtTimeMillis);
        values.put(AlarmsDBHelper.COLUMN_STATE, row.state);

        // When insertOrThrow fails, for instance because a row with that id already exists, the
        // same values overwrite that row by id instead.
        try {
            _database.insertOrThrow(AlarmsDBHelper.TABLE_ALARMS, null, values);
        } catch (SQLException e) {
            _database.update(AlarmsDBHelper.TABLE_ALARMS, values, getWhereClauseById(row.id), null);
        }
    }

    private String getWhereClauseById(long id) {
        // Builds the clause from the numeric id, so for id 42 it reads COLUMN_ID = 42.
        return AlarmsDBHelper.COLUMN_ID + " = " + id;
    }

    public void deleteRow(long id) {
        String whereClause = getWhereClauseById(id);
        _database.delete(AlarmsDBHelper.TABLE_ALARMS, whereClause, null);
    }

    public int deleteRows(int state) {
        String whereClause = AlarmsDBHelper.COLUMN_STATE + " = " + state;
        // Returns the number of rows removed, which is 0 when none have that state.
        return _database.delete(AlarmsDBHelper.TABLE_ALARMS, whereClause, null);
    }

    public List<AlarmRow> getAllRows(int state) {
        List<AlarmRow> rows = new ArrayList<>();

        // The whole table is read and filtered in Java; a state of -1 returns every row.
        Cursor cursor = _database.query(AlarmsDBHelper.TABLE_ALARMS,
            _allColumns, null, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            AlarmRow row = readRow(cursor);
            if ((state == -1) || (row.state == state))
                rows.add(row);

            cursor.moveToNext();
        }

        // make sure to close the cursor
        cursor.close();
        return rows;
    }

    public AlarmRow readRowById(long id) {

        Cursor cursor = _database.query(AlarmsDBHelper.TABLE_ALARMS,
            _allColumns, getWhereClauseById(id), null, null, null, null);

        AlarmRow row = null;
        // Returns null when no row matches the id.
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            row = readRow(cursor);
        }
        // make sure to close the cursor
        cursor.close();
        return row;
    }

    private AlarmRow readRow(Cursor cursor) {
        // The id column is read as a long and narrowed to int, to fit AlarmRow's int id.
        AlarmRow row = new AlarmRow(
            (int) cursor.getLong(0),
            cursor.getString(1),
            cursor.getString(2),
            cursor.getString(3),
            cursor.getLong(4),
            cursor.getInt(5)
        );
        return row;
    }
}
