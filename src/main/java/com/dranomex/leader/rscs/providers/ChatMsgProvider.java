/*
 * Only answers whether chat_msgs holds any row for an exposition, using BaseProvider's existence
 * check.
 */
package com.dranomex.leader.rscs.providers;

import android.database.sqlite.SQLiteDatabase;

public class ChatMsgProvider extends BaseProvider {
    public ChatMsgProvider(SQLiteDatabase db, String language) {
        super(db, language);
    }

    public boolean hasChatMsgForExposition(long expositionId) {
        return hasRowsForExposition("chat_msgs", expositionId);
    }
}
