/*
 * Counts an exposition's rows in expo_gallery through a bound exposition_id, and returns 0 when
 * there are none.
 */
package com.dranomex.leader.rscs.providers;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class ExpoGalleryProvider extends BaseProvider {
    public ExpoGalleryProvider(SQLiteDatabase db, String language) {
        super(db, language);
    }

    public long selectExpoGalleryCount(long expositionId) {
        return DatabaseUtils.queryNumEntries(mDb, "expo_gallery", "exposition_id = ?", new String[]{String.valueOf(expositionId)});
    }
}
