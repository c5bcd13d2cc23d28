/*
 * Tells whether the exposition has rows in the visitors table, through hasRowsForExposition.
 */
package com.dranomex.leader.rscs.providers;

import android.database.sqlite.SQLiteDatabase;

public class VisitorProvider extends BaseProvider {
    public VisitorProvider(SQLiteDatabase db, String language) {
        super(db, language);
    }

    public boolean hasVisitorsForExposition(long expositionId) {
        return hasRowsForExposition("visitors", expositionId);
    }
}
