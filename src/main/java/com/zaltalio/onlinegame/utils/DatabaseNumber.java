/*
 * Keeps a local SQLite table of (category, number) text pairs. insertNumbers fills it from a JSON
 * array, isEmptyTable reports whether any row exists, and isValidNumber asks whether one exact
 * pair is present; each call opens the helper's database through getReadableDatabase or
 * getWritableDatabase.
 */
package com.zaltalio.onlinegame.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Local table of the game's valid numbers for each bet type, filled once from the server's
 * homeData and read by the bid screen.
 */
public class DatabaseNumber extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "numbers.db";
    private static final String TABLE_NUMBERS = "numbers";

    public DatabaseNumber(Context context) {
        // Schema version 1; raising it runs onUpgrade, which drops every stored number, so
        // isEmptyTable then returns true until the table is filled again.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // There is no key or unique constraint, so the same pair inserted twice gives two rows,
        // and isValidNumber still answers true.
        db.execSQL("CREATE TABLE " + TABLE_NUMBERS + " (category TEXT, number TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NUMBERS);
        onCreate(db);
    }

    public boolean isEmptyTable() {
        // COUNT(*) yields exactly one row even on an empty table, so getInt(0) always has a row to
        // read.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE_NUMBERS, null);
        cursor.moveToFirst();
        boolean empty = cursor.getInt(0) == 0;
        cursor.close();
        return empty;
    }

    /**
     * Stores homeData's "numbers": objects with "category" (the bet type) and "number".
     */
    public void insertNumbers(JSONArray numbers) throws JSONException {
        SQLiteDatabase db = getWritableDatabase();
        // One transaction covers the whole array: if the third object lacks "number", getString
        // throws, setTransactionSuccessful is skipped, and endTransaction rolls back the first two
        // rows too before the JSONException reaches the caller.
        db.beginTransaction();
        try {
            for (int i = 0; i < numbers.length(); i++) {
                JSONObject object = numbers.getJSONObject(i);
                ContentValues values = new ContentValues();
                values.put("category", object.getString("category"));
                values.put("number", object.getString("number"));
                db.insert(TABLE_NUMBERS, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public boolean isValidNumber(String category, String number) {
        // Values are bound as strings against TEXT columns, so matching is by exact text: a stored
        // "05" does not match "5".
        Cursor cursor = getReadableDatabase().rawQuery("SELECT 1 FROM " + TABLE_NUMBERS
                + " WHERE category = ? AND number = ?", new String[]{category, number});
        boolean valid = cursor.moveToFirst();
        cursor.close();
        return valid;
    }
}
