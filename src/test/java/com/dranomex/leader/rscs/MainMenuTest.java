package com.dranomex.leader.rscs;

import static com.dranomex.leader.rscs.AppHarness.db;
import static com.dranomex.leader.rscs.AppHarness.menu;
import static com.dranomex.leader.rscs.AppHarness.start;
import static com.dranomex.leader.rscs.menu.MainMenuItemType.NEWS;
import static com.dranomex.leader.rscs.menu.MainMenuItemType.RELOAD;
import static com.dranomex.leader.rscs.menu.MainMenuItemType.SPEAKERS;
import static com.dranomex.leader.rscs.menu.MainMenuItemType.TICKET;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    @Test
    public void menuShowsTheItemsThatHaveData() {
        db("INSERT INTO expositions (id, name) VALUES (1, 'Expo')", "INSERT INTO speakers (id, exposition_id, name) VALUES (1, 1, 'Anna')");
        MainActivity activity = start();
        assertTrue(menu(activity).contains(SPEAKERS));
        assertFalse(menu(activity).contains(NEWS));
        assertEquals("Меню", activity.getSupportActionBar().getTitle());
    }

    /** A TRUE section stays when empty, an AUTO one goes; an item's visibility may differ by language; a guest gets no ticket. */
    @Test
    public void visibilityRules() {
        String settings = "{\"sections\":[{\"visibility\":\"TRUE\",\"items\":[{\"type\":\"NEWS\"}]},{\"visibility\":\"AUTO\",\"items\":[{\"type\":\"NEWS\"}]},"
                + "{\"visibility\":\"AUTO\",\"items\":[{\"type\":\"SPEAKERS\",\"visibility\":{\"en\":\"TRUE\"}},{\"type\":\"TICKET\"},{\"type\":\"RELOAD\",\"visibility\":\"TRUE\"}]}],"
                + "\"bottom\":[\"MENU\"],\"strings\":{\"MENU\":{\"ru\":\"M\"}}}";
        String exposition = "INSERT INTO expositions (id, visitor_code, interface_settings) VALUES (1, 'V-1', '" + settings + "')";
        db(exposition);
        assertEquals(Arrays.asList("section", "section", RELOAD), menu(start()));

        AppHarness.signIn("user");
        AppHarness.setting("language", "en");
        db(exposition);
        assertEquals(Arrays.asList("section", "section", SPEAKERS, TICKET, RELOAD), menu(start()));
    }
}
