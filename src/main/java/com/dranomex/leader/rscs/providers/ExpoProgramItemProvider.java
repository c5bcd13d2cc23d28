/*
 * Loads an exposition's program with one query on expo_program_items, plus one speaker query for
 * each row that lists speakers. Reading n items therefore runs up to n+1 queries. Text columns go
 * through localized, while labels, times and questions_list are read exactly as stored.
 */
package com.dranomex.leader.rscs.providers;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;

public class ExpoProgramItemProvider extends BaseProvider {
    public ExpoProgramItemProvider(SQLiteDatabase db, String language) {
        super(db, language);
    }

    public boolean hasExpoProgramItems(long expositionId) {
        return hasRowsForExposition("expo_program_items", expositionId);
    }

    /** The exposition's program in time order, each item with its speakers. */
    public ArrayList<ExpoProgramItem> selectByExpositionId(long expositionId) {
        ArrayList<ExpoProgramItem> items = new ArrayList<>();
        // Sorting by date_start and then by id keeps items with the same start time in a fixed
        // order.
        Cursor cursor = mDb.rawQuery("SELECT * FROM expo_program_items WHERE exposition_id = ? ORDER BY date_start, id", new String[]{String.valueOf(expositionId)});
        while (cursor.moveToNext()) {
            ExpoProgramItem item = new ExpoProgramItem();
            item.mId = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
            // The exposition id is taken from the argument rather than read from the row.
            item.mExpositionId = expositionId;
            item.mName = localized(cursor, "name");
            item.mPrename = localized(cursor, "prename");
            item.mDescription = localized(cursor, "description");
            item.mHallName = localized(cursor, "hall_name");
            item.mLabels = cursor.getString(cursor.getColumnIndexOrThrow("labels"));
            item.mDateStart = cursor.getLong(cursor.getColumnIndexOrThrow("date_start"));
            item.mDateEnd = cursor.getLong(cursor.getColumnIndexOrThrow("date_end"));
            item.mQuestionsList = cursor.getString(cursor.getColumnIndexOrThrow("questions_list"));
            // speaker_ids is a comma-separated list such as "5,3". The speakers come back in id
            // order (3, then 5), not in the order the list gives.
            item.mSpeakers = selectSpeakers(cursor.getString(cursor.getColumnIndexOrThrow("speaker_ids")));
            items.add(item);
        }
        cursor.close();
        return items;
    }

    private ArrayList<Speaker> selectSpeakers(String speakerIds) {
        ArrayList<Speaker> speakers = new ArrayList<>();
        // A null or empty list returns before any query. Splitting an empty string would still
        // produce one empty id to bind.
        if (TextUtils.isEmpty(speakerIds)) {
            return speakers;
        }
        Cursor cursor = selectByIds("speakers", speakerIds);
        while (cursor.moveToNext()) {
            Speaker speaker = new Speaker();
            speaker.mName = localized(cursor, "name");
            speaker.mPosition = localized(cursor, "position");
            speakers.add(speaker);
        }
        cursor.close();
        return speakers;
    }
}
