/*
 * Tests build their state in a fixed order. set writes preferences, then db loads the profile so
 * that the GUID picks the right database file, then start builds MainActivity and drains the main
 * looper. menu and tap read and click the main menu's RecyclerView after forcing a layout, and
 * message reads the newest dialog's text.
 */
package com.dranomex.leader.rscs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranomex.leader.rscs.fragments.MainMenuItemsAdapter;
import com.dranomex.leader.rscs.menu.MainMenuItem;
import com.dranomex.leader.rscs.menu.MainMenuItemType;
import com.dranomex.leader.rscs.userProfile.UserProfileManager;
import com.dranomex.leader.rscs.utils.DatabaseManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** What the tests share: preferences, the user's database, the app's start, the menu and dialogs. */
class AppHarness {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Writes a preference: "aux" holds the settings, "user_profile" the signed-in user. */
    static void set(String preferences, String key, String value) {
        // commit writes at once, so an activity or profile load that follows sees the value.
        app().getSharedPreferences(preferences, 0).edit().putString(key, value).commit();
    }

    static SQLiteDatabase db(String... statements) {
        // Loading first makes getUserDb open the database of the GUID just set, e.g.
        // "rscs_user.db" after set("user_profile", "guid", "user").
        new UserProfileManager(app()).load();
        SQLiteDatabase db = DatabaseManager.getUserDb(app());
        for (String statement : statements) {
            db.execSQL(statement);
        }
        return db;
    }

    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 200 times every 50 ms, about 10 s, running the main looper each time so work
        // posted from other threads is delivered; when time runs out it returns rather than
        // failing.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        idle();
    }

    /** Lays every row out. */
    static RecyclerView layOut(View view) {
        // A fixed 480 by 20000 frame makes the RecyclerView bind rows far down the list, so
        // findViewHolderForAdapterPosition finds them.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 20000);
        return (RecyclerView) view;
    }

    /** The menu's entries: each item's type, "section" for a header. */
    static ArrayList<Object> menu(MainActivity activity) {
        MainMenuItemsAdapter adapter = (MainMenuItemsAdapter) layOut(activity.findViewById(R.id.menuRecyclerView)).getAdapter();
        ArrayList<Object> entries = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Object item = adapter.getItem(i);
            // Entries that are not a MainMenuItem are section headers.
            entries.add(item instanceof MainMenuItem ? ((MainMenuItem) item).getMainMenuItemType() : "section");
        }
        return entries;
    }

    static void tap(MainActivity activity, MainMenuItemType type) {
        // For a type not in the menu, indexOf gives -1, no holder is found and the tap throws.
        int position = menu(activity).indexOf(type);
        ((RecyclerView) activity.findViewById(R.id.menuRecyclerView)).findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    static String message() {
        // Reads the standard message view of the newest dialog.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }
}
