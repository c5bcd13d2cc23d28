/*
 * Taps menu entries and checks what each opens: a list fragment, a WebView, a separate help
 * activity, or a refusal dialog.
 */
package com.dranomex.leader.rscs;

import static com.dranomex.leader.rscs.AppHarness.*;
import static com.dranomex.leader.rscs.menu.MainMenuItemType.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {
    @Test
    public void tapsOpenTheirScreens() {
        db("INSERT INTO expositions (id, description) VALUES (1, '<p>About us</p>')", "INSERT INTO speakers (exposition_id, name, position) VALUES (1, 'Anna', 'CEO')",
                "INSERT INTO visitors (exposition_id, name) VALUES (1, 'Ivan')", "INSERT INTO faq (type_id, question) VALUES (0, 'Q')");
        MainActivity activity = start();
        tap(activity, SPEAKERS);
        assertEquals("Anna\nCEO", ((MainActivity.LinesFragment) screen(activity)).getListAdapter().getItem(0));
        // Back pops the screen, so the menu is shown again before the next tap.
        activity.onBackPressed();
        tap(activity, PAGEEXPO);
        // Robolectric records the last loadDataWithBaseURL, so the HTML is compared exactly as
        // stored.
        assertEquals("<p>About us</p>", shadowOf((WebView) screen(activity).getView()).getLastLoadDataWithBaseURL().data);
        activity.onBackPressed();
        tap(activity, FAQ);
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        // getIntExtra falls back to 0, so 1 shows the extra was set.
        assertEquals(1, help.getIntExtra("type_id", 0));
        // A guest is not shown the visitors.
        tap(activity, VISITORS);
        assertEquals(activity.getString(R.string.not_authorized), message());
    }

    private static Fragment screen(MainActivity activity) {
        // The fragment now in the container, i.e. the one the last tap opened.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
