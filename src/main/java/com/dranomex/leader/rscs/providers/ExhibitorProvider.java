/*
 * Answers presence questions about an exposition's exhibitors and lists the ones placed on the
 * scheme as text lines.
 */
package com.dranomex.leader.rscs.providers;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class ExhibitorProvider extends BaseProvider {
    public ExhibitorProvider(SQLiteDatabase db, String language) {
        super(db, language);
    }

    public boolean hasExhibitors(long expositionId) {
        return hasRowsForExposition("exhibitors", expositionId);
    }

    public boolean hasSchemePos(long expositionId) {
        // A NULL scheme_pos also fails the <> '' test, because a comparison with NULL never
        // matches in SQL.
        return exists("SELECT 1 FROM exhibitors WHERE exposition_id = ? AND scheme_pos <> ''", String.valueOf(expositionId));
    }

    /** Exhibitors that have a place on the scheme: the name with the place under it. */
    public ArrayList<String> selectSchemePositions(long expositionId) {
        // For example, a row with name "A" and scheme_pos "B12" gives the line "A\nB12".
        return selectLines("SELECT * FROM exhibitors WHERE exposition_id = ? AND scheme_pos <> '' ORDER BY id", new String[]{String.valueOf(expositionId)}, "name", "scheme_pos");
    }
}
