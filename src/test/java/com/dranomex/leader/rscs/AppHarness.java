package com.dranomex.leader.rscs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dranomex.leader.rscs.fragments.MainMenuItemsAdapter;
import com.dranomex.leader.rscs.menu.MainMenuItem;
import com.dranomex.leader.rscs.menu.MainMenuItemType;
import com.dranomex.leader.rscs.userProfile.UserProfile;
import com.dranomex.leader.rscs.userProfile.UserProfileManager;
import com.dranomex.leader.rscs.utils.DatabaseManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** What the tests share: the user's database, the app's start and taps on the menu. */
class AppHarness {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void signIn(String guid) {
        app().getSharedPreferences("user_profile", Context.MODE_PRIVATE).edit().putString("guid", guid).commit();
    }

    static void setting(String key, String value) {
        app().getSharedPreferences("aux", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    static SQLiteDatabase db(String... statements) {
        new UserProfileManager(app()).load();
        SQLiteDatabase db = DatabaseManager.getInstance(app(), UserProfile.getInstance().getUserGUID()).getDb();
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

    /** Idles the main looper until the condition holds, for at most 10 s. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    /** Lays every row of the list out, so that each has its view. */
    static RecyclerView layOut(View view) {
        RecyclerView recyclerView = (RecyclerView) view;
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 20000);
        return recyclerView;
    }

    static ArrayList<Object> menu(MainActivity activity) {
        MainMenuItemsAdapter adapter = (MainMenuItemsAdapter) layOut(activity.findViewById(R.id.menuRecyclerView)).getAdapter();
        ArrayList<Object> entries = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Object item = adapter.getItem(i);
            entries.add(item instanceof MainMenuItem ? ((MainMenuItem) item).getMainMenuItemType() : "section");
        }
        return entries;
    }

    static void tap(MainActivity activity, MainMenuItemType type) {
        RecyclerView recyclerView = activity.findViewById(R.id.menuRecyclerView);
        recyclerView.findViewHolderForAdapterPosition(menu(activity).indexOf(type)).itemView.performClick();
        idle();
    }
}
