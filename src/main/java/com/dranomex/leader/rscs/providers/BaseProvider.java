/*
 * Gives every table provider the database handle, the language code and a few small query helpers.
 * Subclasses build row objects with localized and base their presence checks on exists.
 * selectLines turns each row into one text block, and selectByIds loads rows from a
 * comma-separated id list.
 */
package com.dranomex.leader.rscs.providers;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * What every provider shares: the database, the language of localized columns and counting and
 * listing the rows of one exposition.
 */
public class BaseProvider {
    protected final SQLiteDatabase mDb;
    protected final String mLanguage;

    public BaseProvider(SQLiteDatabase db, String language) {
        mDb = db;
        mLanguage = language;
    }

    /** A column's text in the provider's language: "en" takes column_en when it is not empty. */
    protected String localized(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column + "_en");
        // The English column is used only when the language is exactly "en", the column exists and
        // its value is non-empty. Otherwise the base column is read, and getColumnIndexOrThrow
        // throws IllegalArgumentException if that column is missing.
        if ("en".equals(mLanguage) && index >= 0 && !TextUtils.isEmpty(cursor.getString(index))) {
            return cursor.getString(index);
        }
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    protected boolean exists(String sql, String... args) {
        // Wrapping the query in SELECT EXISTS makes SQLite stop at the first matching row and
        // return 0 or 1.
        return DatabaseUtils.longForQuery(mDb, "SELECT EXISTS(" + sql + ")", args) == 1;
    }

    protected boolean hasRowsForExposition(String table, long expositionId) {
        // The table name is joined into the SQL text, because SQLite cannot bind identifiers; only
        // the id is passed as a bound argument.
        return exists("SELECT 1 FROM " + table + " WHERE exposition_id = ?", String.valueOf(expositionId));
    }

    /** One line a row: the localized non-empty values of the columns, one under another. */
    protected ArrayList<String> selectLines(String sql, String[] args, String... columns) {
        ArrayList<String> lines = new ArrayList<>();
        Cursor cursor = mDb.rawQuery(sql, args);
        while (cursor.moveToNext()) {
            ArrayList<String> values = new ArrayList<>();
            for (String column : columns) {
                String value = localized(cursor, column);
                if (!TextUtils.isEmpty(value)) {
                    values.add(value);
                }
            }
            // A row whose columns are all empty still adds an empty line, so the result always has
            // one entry per row.
            lines.add(TextUtils.join("\n", values));
        }
        cursor.close();
        return lines;
    }

    /** The exposition's rows of a table, in id order, as selectLines gives them. */
    public ArrayList<String> selectLines(String table, long expositionId, String... columns) {
        return selectLines("SELECT * FROM " + table + " WHERE exposition_id = ? ORDER BY id", new String[]{String.valueOf(expositionId)}, columns);
    }

    /** The table's rows whose ids a list such as "1,2,3" names, in id order. */
    protected Cursor selectByIds(String table, String idList) {
        String[] ids = idList.split(",");
        for (int i = 0; i < ids.length; i++) {
            // Trimming lets " 4, 7" match. Each id is bound to its own placeholder, so "4, 7"
            // becomes IN (?,?) with 4 and 7 as arguments.
            ids[i] = ids[i].trim();
        }
        return mDb.rawQuery("SELECT * FROM " + table + " WHERE id IN (" + TextUtils.join(",", Collections.nCopies(ids.length, "?")) + ") ORDER BY id", ids);
    }
}
