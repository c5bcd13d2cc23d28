/*
 * Only answers whether meet_cards holds any row for an exposition, through BaseProvider's
 * existence query.
 */
package com.dranomex.leader.rscs.providers;

import android.database.sqlite.SQLiteDatabase;

public class MeetCardProvider extends BaseProvider {
    public MeetCardProvider(SQLiteDatabase db, String language) {
        super(db, language);
    }

    public boolean hasMeetsForExposition(long expositionId) {
        return hasRowsForExposition("meet_cards", expositionId);
    }
}
