/*
 * Checks that the main menu follows the database contents, the exposition's interface settings,
 * the language and whether the user is signed in.
 */
package com.dranomex.leader.rscs;

import static com.dranomex.leader.rscs.AppHarness.*;
import static com.dranomex.leader.rscs.menu.MainMenuItemType.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    @Test
    public void menuShowsTheItemsThatHaveData() {
        // Speakers exist but news does not, so only SPEAKERS of the two is listed.
        db("INSERT INTO expositions (id, name) VALUES (1, 'Expo')", "INSERT INTO speakers (id, exposition_id, name) VALUES (1, 1, 'Anna')");
        MainActivity activity = start();
        assertTrue(menu(activity).contains(SPEAKERS));
        assertFalse(menu(activity).contains(NEWS));
        assertEquals("Меню", activity.getSupportActionBar().getTitle());
    }

    /** An empty TRUE section stays, an AUTO one goes; visibility by language; no ticket for a guest. */
    @Test
    public void visibilityRules() {
        String settings = "{\"sections\":[{\"visibility\":\"TRUE\",\"items\":[{\"type\":\"NEWS\"}]},{\"visibility\":\"AUTO\",\"items\":[{\"type\":\"NEWS\"}]},"
                + "{\"visibility\":\"AUTO\",\"items\":[{\"type\":\"SPEAKERS\",\"visibility\":{\"en\":\"TRUE\"}},{\"type\":\"TICKET\"},{\"type\":\"RELOAD\",\"visibility\":\"TRUE\"}]}],"
                + "\"bottom\":[\"MENU\"],\"strings\":{\"MENU\":{\"ru\":\"M\"}}}";
        String exposition = "INSERT INTO expositions (id, visitor_code, interface_settings) VALUES (1, 'V-1', '" + settings + "')";
        db(exposition);
        // As a guest in Russian, the TRUE section and the section holding RELOAD remain; SPEAKERS
        // is TRUE only for "en", and TICKET is hidden from a guest.
        assertEquals(Arrays.asList("section", "section", RELOAD), menu(start()));

        set("user_profile", "guid", "user");
        set("aux", "language", "en");
        // db runs again so the profile reloads with the new GUID, which opens a different database
        // file, hence the exposition is inserted anew.
        db(exposition);
        // Signed in and in English, SPEAKERS shows through its "en" rule and TICKET is offered.
        assertEquals(Arrays.asList("section", "section", SPEAKERS, TICKET, RELOAD), menu(start()));
    }
}
