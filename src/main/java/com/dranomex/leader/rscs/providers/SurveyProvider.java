/*
 * Reads an exposition's visitor surveys. Both methods build on one query, so the existence check
 * and the listing agree on which rows count.
 */
package com.dranomex.leader.rscs.providers;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class SurveyProvider extends BaseProvider {
    private static final String VISITOR_SURVEYS = "SELECT * FROM surveys WHERE exposition_id = ? AND for_visitors = 1";

    public SurveyProvider(SQLiteDatabase db, String language) {
        super(db, language);
    }

    public boolean hasVisitorSurveysForExposition(long expositionId) {
        return exists(VISITOR_SURVEYS, String.valueOf(expositionId));
    }

    public ArrayList<String> selectVisitorSurveys(long expositionId, String column) {
        // ORDER BY id is appended to the shared query; column names the value selectLines takes
        // from each row.
        return selectLines(VISITOR_SURVEYS + " ORDER BY id", new String[]{String.valueOf(expositionId)}, column);
    }
}
