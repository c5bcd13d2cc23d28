/*
 * Tells whether the exposition has rows in the speakers table, through hasRowsForExposition.
 */
package com.dranomex.leader.rscs.providers;

import android.database.sqlite.SQLiteDatabase;

public class SpeakerProvider extends BaseProvider {
    public SpeakerProvider(SQLiteDatabase db, String language) {
        super(db, language);
    }

    public boolean hasSpeakers(long expositionId) {
        return hasRowsForExposition("speakers", expositionId);
    }
}
