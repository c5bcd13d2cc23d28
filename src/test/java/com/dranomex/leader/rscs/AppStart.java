/*
 * Starts the app and runs by hand the service that the start queued, since Robolectric only
 * records started services. It then waits for the menu and prints the title and the entries.
 */
package com.dranomex.leader.rscs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dranomex.leader.rscs.service.ServiceDranomexApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start, with Robolectric as its host, against stubs/api_server.py on the default API host
 * (see README). It runs the sync that the first start asks for and prints the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        MainActivity activity = AppHarness.start();
        Intent sync = shadowOf(activity.getApplication()).getNextStartedService();
        // No queued service means the start asked for no sync.
        if (sync != null) {
            // startCommand runs onStartCommand with startId 1; the work itself goes on a worker
            // thread, hence the wait below.
            Robolectric.buildService(ServiceDranomexApi.class, sync).create().startCommand(0, 1);
        }
        AppHarness.waitFor(() -> activity.findViewById(R.id.menuRecyclerView) != null);
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        System.out.println("Menu: " + AppHarness.menu(activity));
    }
}
