/*
 * Each start gets its own background thread, and under one static lock it runs upload and, for
 * SYNC, download against the current user's database. select turns unsent rows into JSON, request
 * posts them, and only then does upload flip the flags in one transaction. download fetches the
 * user's data by GUID and overwrites the tables that the host sends. Any IO, JSON or runtime
 * failure is logged and swallowed, and the service stops itself for that startId either way.
 */
package com.dranomex.leader.rscs.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;

import com.dranomex.leader.rscs.userProfile.UserProfile;
import com.dranomex.leader.rscs.utils.AuxManager;
import com.dranomex.leader.rscs.utils.DatabaseManager;
import com.dranomex.leader.rscs.utils.DranomexHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Scanner;

/**
 * Off the main thread, COMMAND_NAME "UPLOAD_DATA" sends what is unsent and marks it sent; "SYNC" uploads,
 * replaces the tables with the API host's in one transaction and, failed or not, broadcasts that it ended.
 */
public class ServiceDranomexApi extends Service {
    private static final String LOG_TAG = "ServiceDranomexApi";

    public static final String ACTION_SYNC_COMPLETED = "com.dranomex.leader.rscs.SYNC_COMPLETED";

    /**
     * The lock is held for the whole command, so a second start waits until the first has
     * uploaded, downloaded and broadcast.
     */
    private static final Object LOCK = new Object();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // With a null intent, or any command other than "SYNC" such as "UPLOAD_DATA", only the
        // upload runs and nothing is broadcast.
        String command = intent == null ? null : intent.getStringExtra("COMMAND_NAME");
        new Thread(() -> {
            synchronized (LOCK) {
                // The database is looked up inside the lock, so it belongs to the GUID signed in
                // when the command runs.
                SQLiteDatabase db = DatabaseManager.getUserDb(this);
                String apiHost = AuxManager.getInstance(this).getApiHost();
                try {
                    // Upload comes first even for SYNC, so local questions and answers reach the
                    // host before download can replace the tables they live in.
                    upload(db, apiHost);
                    if ("SYNC".equals(command)) {
                        download(db, apiHost);
                    }
                } catch (IOException | JSONException | RuntimeException e) {
                    DranomexHelper.logVerbose(LOG_TAG, command + " failed: " + e);
                }
                if ("SYNC".equals(command)) {
                    // setPackage keeps the broadcast inside this app.
                    sendBroadcast(new Intent(ACTION_SYNC_COMPLETED).setPackage(getPackageName()));
                }
                // stopSelf(startId) stops the service only if no later start has arrived, so a
                // newer command is not cut short.
                stopSelf(startId);
            }
        }).start();
        // A killed process does not bring the service back; rows still flagged unsent go out with
        // the next command.
        return START_NOT_STICKY;
    }

    private static void upload(SQLiteDatabase db, String apiHost) throws IOException, JSONException {
        JSONArray questions = select(db, "SELECT * FROM program_questions WHERE is_sent = 0");
        JSONArray answers = select(db, "SELECT id, answer FROM survey_questions WHERE is_passed = 1 AND is_sent = 0");
        // With nothing unsent, no request is made.
        if (questions.length() == 0 && answers.length() == 0) {
            return;
        }
        // The flags change only after the host answered below 300; if request throws, every row
        // stays unsent and is sent again next time.
        request(apiHost, "/upload", new JSONObject().put("program_questions", questions).put("survey_answers", answers));
        // One transaction, so an exception midway leaves every flag as it was.
        db.beginTransaction();
        try {
            ContentValues sent = new ContentValues();
            sent.put("is_sent", 1);
            for (int i = 0; i < questions.length(); i++) {
                // Deleted ones go for good. One deleted since it was read stays unsent for the next upload.
                String[] id = {questions.getJSONObject(i).getString("internal_id")};
                if (questions.getJSONObject(i).getInt("is_deleted") == 1) {
                    db.delete("program_questions", "internal_id = ? AND is_deleted = 1", id);
                } else {
                    db.update("program_questions", sent, "internal_id = ? AND is_deleted = 0", id);
                }
            }
            for (int i = 0; i < answers.length(); i++) {
                db.update("survey_questions", sent, "id = ?", new String[]{answers.getJSONObject(i).getString("id")});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Replaces the rows of each of the schema's tables that the host sends. */
    private static void download(SQLiteDatabase db, String apiHost) throws IOException, JSONException {
        // The GUID is URL-encoded into the query; a guest is sent as "demo".
        JSONObject data = new JSONObject(request(apiHost, "/sync?guid=" + URLEncoder.encode(UserProfile.getInstance().getUserGUID(), "UTF-8"), null));
        db.beginTransaction();
        try {
            for (Iterator<String> tables = data.keys(); tables.hasNext(); ) {
                String table = tables.next();
                // A table the host names that the local schema lacks is skipped, so unknown keys
                // do not fail the sync.
                if (DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table}) == 0) {
                    continue;
                }
                // A table is emptied before its rows go in, so rows the host no longer has
                // disappear; a table the host omits is left alone.
                db.delete(table, null, null);
                // getJSONArray throws if a table's value is not an array, which rolls back the
                // whole sync.
                JSONArray rows = data.getJSONArray(table);
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    ContentValues values = new ContentValues();
                    for (Iterator<String> columns = row.keys(); columns.hasNext(); ) {
                        String column = columns.next();
                        // Text goes in as it is; the columns' types turn numbers back into numbers.
                        values.put(column, row.isNull(column) ? null : row.get(column).toString());
                    }
                    // A rejected row throws, setTransactionSuccessful is never reached, and every
                    // table returns to its state before the sync.
                    db.insertOrThrow(table, null, values);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static JSONArray select(SQLiteDatabase db, String sql) throws JSONException {
        JSONArray rows = new JSONArray();
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            JSONObject row = new JSONObject();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                // INTEGER columns become JSON numbers and the rest text; a NULL column gives
                // getString null, and put with null leaves that key out of the row.
                row.put(cursor.getColumnName(i), cursor.getType(i) == Cursor.FIELD_TYPE_INTEGER ? (Object) cursor.getLong(i) : cursor.getString(i));
            }
            rows.put(row);
        }
        cursor.close();
        return rows;
    }

    /** GETs the path on the API host, or POSTs the body as JSON; an error status throws. */
    public static String request(String apiHost, String path, JSONObject body) throws IOException {
        // path is appended to apiHost as it is, e.g. the host followed by "/upload".
        HttpURLConnection connection = (HttpURLConnection) new URL(apiHost + path).openConnection();
        // 15 s to connect and 30 s to read; a timeout is an IOException, which onStartCommand
        // logs.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try {
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.toString().getBytes("UTF-8"));
                out.close();
            }
            // Every status from 300 up throws, so a redirect that was not followed counts as
            // failure.
            if (connection.getResponseCode() >= 300) {
                throw new IOException("HTTP " + connection.getResponseCode() + " from " + path);
            }
            // The \A delimiter makes the whole stream one token; an empty body gives "" instead of
            // a NoSuchElementException.
            Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
            return scanner.hasNext() ? scanner.next() : "";
        } finally {
            // Runs on the error path too, so the connection is released when a status throws.
            connection.disconnect();
        }
    }
}
