/*
 * Looks up FAQ entries by type_id rather than by exposition, and turns each entry into its
 * question and answer joined by a newline.
 */
package com.dranomex.leader.rscs.providers;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class FaqProvider extends BaseProvider {
    public FaqProvider(SQLiteDatabase db, String language) {
        super(db, language);
    }

    public boolean hasForTypeId(int typeId) {
        return exists("SELECT 1 FROM faq WHERE type_id = ?", String.valueOf(typeId));
    }

    public ArrayList<String> selectForTypeId(int typeId) {
        // An empty question or answer is left out, so an entry with only a question gives just
        // that line.
        return selectLines("SELECT * FROM faq WHERE type_id = ? ORDER BY id", new String[]{String.valueOf(typeId)}, "question", "answer");
    }
}
