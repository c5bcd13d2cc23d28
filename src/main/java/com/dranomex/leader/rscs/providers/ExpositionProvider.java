/*
 * Reads expositions into Exposition objects through one private mapper shared by the single-id
 * query and the all-rows query. Texts go through localized, and flags are integer columns where 1
 * means true. Support chats and interface settings are kept as raw text for Exposition to
 * interpret.
 */
package com.dranomex.leader.rscs.providers;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class ExpositionProvider extends BaseProvider {
    public ExpositionProvider(SQLiteDatabase db, String language) {
        super(db, language);
    }

    /** @return the exposition, or null when there is none with that id */
    public Exposition select(long id) {
        ArrayList<Exposition> expositions = select("SELECT * FROM expositions WHERE id = ?", String.valueOf(id));
        // If several rows match, the first one returned is used.
        return expositions.isEmpty() ? null : expositions.get(0);
    }

    public ArrayList<Exposition> selectAll() {
        return select("SELECT * FROM expositions ORDER BY id");
    }

    public boolean hasManyExpositions() {
        // The check is for more than one row, not at least one, so a single exposition gives
        // false.
        return DatabaseUtils.queryNumEntries(mDb, "expositions") > 1;
    }

    private ArrayList<Exposition> select(String sql, String... args) {
        ArrayList<Exposition> expositions = new ArrayList<>();
        Cursor cursor = mDb.rawQuery(sql, args);
        while (cursor.moveToNext()) {
            Exposition exposition = new Exposition();
            exposition.mId = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
            exposition.mName = localized(cursor, "name");
            exposition.mDescription = localized(cursor, "description");
            // Only 1 counts as true; 0 or any other value gives false.
            exposition.mHtmlMode = cursor.getInt(cursor.getColumnIndexOrThrow("html_mode")) == 1;
            exposition.mVisitorCode = cursor.getString(cursor.getColumnIndexOrThrow("visitor_code"));
            exposition.mManager = cursor.getInt(cursor.getColumnIndexOrThrow("is_manager")) == 1;
            // Slot 0 comes from additional_info, which has no suffix, and slots 1 to 5 come from
            // additional_info_2 to additional_info_6. This way getAdditionalInfo(n) maps to the
            // nth column.
            exposition.mAdditionalInfo[0] = localized(cursor, "additional_info");
            for (int number = 2; number <= 6; number++) {
                exposition.mAdditionalInfo[number - 1] = localized(cursor, "additional_info_" + number);
            }
            exposition.mContactInfo = localized(cursor, "contact_info");
            exposition.mSupportChats = cursor.getString(cursor.getColumnIndexOrThrow("support_chats"));
            exposition.mInterfaceSettings = cursor.getString(cursor.getColumnIndexOrThrow("interface_settings"));
            expositions.add(exposition);
        }
        cursor.close();
        return expositions;
    }
}
