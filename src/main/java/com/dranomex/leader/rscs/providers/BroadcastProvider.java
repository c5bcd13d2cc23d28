/*
 * Checks for and reads an exposition's broadcasts, mapping each row to a Broadcast whose name
 * follows the provider's language.
 */
package com.dranomex.leader.rscs.providers;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class BroadcastProvider extends BaseProvider {
    public BroadcastProvider(SQLiteDatabase db, String language) {
        super(db, language);
    }

    public boolean hasBroadcasts(long expositionId) {
        return hasRowsForExposition("broadcasts", expositionId);
    }

    public ArrayList<Broadcast> selectByExpositionId(long expositionId) {
        ArrayList<Broadcast> broadcasts = new ArrayList<>();
        // Rows come back in id order, the same order that BaseProvider.selectLines uses.
        Cursor cursor = mDb.rawQuery("SELECT * FROM broadcasts WHERE exposition_id = ? ORDER BY id", new String[]{String.valueOf(expositionId)});
        while (cursor.moveToNext()) {
            Broadcast broadcast = new Broadcast();
            broadcast.mId = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
            // The name goes through localized, so in English a non-empty name_en replaces name.
            // The url is read exactly as stored.
            broadcast.mName = localized(cursor, "name");
            broadcast.mUrl = cursor.getString(cursor.getColumnIndexOrThrow("url"));
            broadcasts.add(broadcast);
        }
        cursor.close();
        return broadcasts;
    }
}
