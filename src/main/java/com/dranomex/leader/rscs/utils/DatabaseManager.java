/*
 * getUserGDb is the usual path: it reads the GUID from UserProfile, and getInstance reuses the
 * cached helper only while the context and GUID match. getDb then opens the file "rscs_<guid>.db",
 * e.g. "rscs_demo.db" for a guest. Switching the user therefore switches the file, and a new file
 * gets its tables from onCreate.
 */
package com.dranomex.leader.rscs.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dranomex.leader.rscs.R;
import com.dranomex.leader.rscs.userProfile.UserProfile;

import java.io.InputStream;
import java.util.Scanner;

/**
 * One database a user, named by the user's GUID; its schema is res/raw/schema.sql.
 */
public class DatabaseManager extends SQLiteOpenHelper {
    private static DatabaseManager sInstance;

    private final Context mContext;
    private final String mUserGuid;

    private DatabaseManager(Context context, String userGuid) {
        super(context, "rscs_" + userGuid + ".db", null, 1);
        mContext = context;
        mUserGuid = userGuid;
    }

    public static synchronized DatabaseManager getInstance(Context context, String userGuid) {
        Context appContext = context.getApplicationContext();
        // A different GUID or application context replaces the cached helper with one for the new
        // file.
        if (sInstance == null || sInstance.mContext != appContext || !sInstance.mUserGuid.equals(userGuid)) {
            sInstance = new DatabaseManager(appContext, userGuid);
        }
        return sInstance;
    }

    /** The database of the user that the UserProfile holds. */
    public static SQLiteDatabase getUserDb(Context context) {
        return getInstance(context, UserProfile.getInstance().getUserGUID()).getDb();
    }

    public SQLiteDatabase getDb() {
        return getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        InputStream inputStream = mContext.getResources().openRawResource(R.raw.schema);
        // Statements are split on ";", so no statement in the schema may itself contain a ";",
        // such as inside a string or a trigger body.
        Scanner scanner = new Scanner(inputStream, "UTF-8").useDelimiter(";");
        while (scanner.hasNext()) {
            String statement = scanner.next().trim();
            // The blank piece after the last ";" is skipped.
            if (!statement.isEmpty()) {
                db.execSQL(statement);
            }
        }
        scanner.close();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
