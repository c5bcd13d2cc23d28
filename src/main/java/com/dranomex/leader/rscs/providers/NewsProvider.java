/*
 * Only answers whether the news table holds any row for an exposition, through BaseProvider's
 * existence query.
 */
package com.dranomex.leader.rscs.providers;

import android.database.sqlite.SQLiteDatabase;

public class NewsProvider extends BaseProvider {
    public NewsProvider(SQLiteDatabase db, String language) {
        super(db, language);
    }

    public boolean hasNewsForExposition(long expositionId) {
        return hasRowsForExposition("news", expositionId);
    }
}
