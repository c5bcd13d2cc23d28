/*
 * Runs MainActivity under Robolectric against a local HTTP server. The server logs each request's
 * path and body into mRequests and always answers with the same one-exposition, one-news JSON,
 * using mStatus as the status code. Each test seeds the database, starts the activity and triggers
 * a network action. It then checks the recorded requests, database rows and the main menu.
 */
package com.dranomex.leader.rscs;

import static com.dranomex.leader.rscs.AppHarness.*;
import static com.dranomex.leader.rscs.menu.MainMenuItemType.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import com.dranomex.leader.rscs.service.ServiceDranomexApi;
import com.sun.net.httpserver.HttpServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Scanner;

/** Against an API server run here: it records each request and answers with mStatus. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    private HttpServer mServer;
    private final ArrayList<String> mRequests = new ArrayList<>();
    /**
     * Volatile because the server's handler thread reads it while the test thread changes it
     * between calls.
     */
    private volatile int mStatus = 200;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress() to
        // build api_host.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            // The pattern ".*" stops at a line break, so only the body's first line is kept;
            // assertions therefore test with contains.
            mRequests.add(exchange.getRequestURI().getPath() + " " + new Scanner(exchange.getRequestBody()).findWithinHorizon(".*", 0));
            byte[] body = "{\"expositions\":[{\"id\":1}],\"news\":[{\"id\":1,\"exposition_id\":1,\"name\":\"N\"}]}".getBytes();
            // The same body is sent for every status, so error replies still carry valid JSON.
            exchange.sendResponseHeaders(mStatus, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        mServer.start();
        set("aux", "api_host", "http://127.0.0.1:" + mServer.getAddress().getPort());
    }

    @After
    public void stopServer() {
        mServer.stop(0);
    }

    private void runService(MainActivity activity) throws InterruptedException {
        // Builds the service from the intent the activity queued and runs onStartCommand with
        // start id 1.
        ServiceDranomexApi service = Robolectric.buildService(ServiceDranomexApi.class, shadowOf(activity.getApplication()).getNextStartedService()).create().startCommand(0, 1).get();
        // It stops itself after it has sent its broadcast, which the main looper then delivers.
        waitFor(() -> shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void syncUploadsThenReplacesTheTablesAndKeepsThemOnError() throws Exception {
        // The unsent question must be uploaded first and then flagged is_sent = 1.
        db("INSERT INTO expositions (id) VALUES (1)", "INSERT INTO program_questions (program_id, question_text) VALUES (10, 'Why?')");
        MainActivity activity = start();
        // NEWS stays hidden until a sync stores news rows.
        assertFalse(menu(activity).contains(NEWS));
        activity.reloadData();
        runService(activity);
        assertTrue(mRequests.get(0).startsWith("/upload") && mRequests.get(0).contains("Why?"));
        assertEquals(1, DatabaseUtils.longForQuery(db(), "SELECT is_sent FROM program_questions", null));
        assertTrue(mRequests.get(1).startsWith("/sync"));
        assertTrue(menu(activity).contains(NEWS));

        // With status 500 the sync fails; NEWS still showing proves the earlier tables were kept.
        mStatus = 500;
        activity.reloadData();
        runService(activity);
        assertTrue(menu(activity).contains(NEWS));
    }

    @Test
    public void promoCodeIsSentAndRefusedButNotWhenEmpty() throws Exception {
        set("user_profile", "guid", "user");
        db("INSERT INTO expositions (id) VALUES (1)");
        MainActivity activity = start();
        mStatus = 403;
        // The blank code goes first; a single recorded request at the end proves it never reached
        // the server.
        for (String code : new String[]{" ", "PROMO"}) {
            tap(activity, ACTIVATION);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) ((FrameLayout) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText(code);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // The refusal arrives asynchronously, so the test polls until a message is shown.
        waitFor(() -> message().length() > 0);
        assertEquals("The promo code was not accepted.", message());
        assertEquals(1, mRequests.size());
        assertTrue(mRequests.get(0).startsWith("/activate") && mRequests.get(0).contains("PROMO"));
    }
}
