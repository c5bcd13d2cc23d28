/*
 * Checks for and lists an exposition's images of one kind, one URL per line. The url goes through
 * localized, so in English a non-empty url_en is used instead.
 */
package com.dranomex.leader.rscs.providers;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/** The exposition's images by kind: 2 education, 3 directions, 4 scheme. */
public class MobAppImageProvider extends BaseProvider {
    public MobAppImageProvider(SQLiteDatabase db, String language) {
        super(db, language);
    }

    public boolean hasImages(long expositionId, Long kind) {
        return exists("SELECT 1 FROM mob_app_images WHERE exposition_id = ? AND kind = ?", String.valueOf(expositionId), String.valueOf(kind));
    }

    public ArrayList<String> selectUrls(long expositionId, long kind) {
        // A row with an empty url still gives an empty line, so the list size always equals the
        // row count.
        return selectLines("SELECT * FROM mob_app_images WHERE exposition_id = ? AND kind = ? ORDER BY id", new String[]{String.valueOf(expositionId), String.valueOf(kind)}, "url");
    }
}
