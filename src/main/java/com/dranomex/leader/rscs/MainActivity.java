/*
 * Runs the app from one fragment container. onCreate loads the stored profile, listens for the
 * sync service's completion broadcast, and either shows the menu of the exposition found in the
 * database or starts a sync and waits for it. Each menu or bottom-bar action calls a show method,
 * which builds a list, HTML or program screen from the user's database and pushes it through
 * showFragment. mExposition and mInterfaceSettings are the state these methods share.
 * loadExposition must fill them before any show method runs, and it runs again after each sync and
 * after the user picks another exposition.
 */
package com.dranomex.leader.rscs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.ListFragment;

import com.dranomex.leader.rscs.fragments.ExpoProgramItemDetailsFragment;
import com.dranomex.leader.rscs.fragments.ExpoProgramListFragment;
import com.dranomex.leader.rscs.fragments.ExpositionFragment;
import com.dranomex.leader.rscs.fragments.MainMenuFragment;
import com.dranomex.leader.rscs.menu.InterfaceLanguage;
import com.dranomex.leader.rscs.menu.InterfaceSettings;
import com.dranomex.leader.rscs.menu.InterfaceString;
import com.dranomex.leader.rscs.menu.MainMenuItem;
import com.dranomex.leader.rscs.menu.MainMenuItemType;
import com.dranomex.leader.rscs.menu.MainMenuSection;
import com.dranomex.leader.rscs.providers.BaseProvider;
import com.dranomex.leader.rscs.providers.Broadcast;
import com.dranomex.leader.rscs.providers.BroadcastProvider;
import com.dranomex.leader.rscs.providers.ExhibitorProvider;
import com.dranomex.leader.rscs.providers.Exposition;
import com.dranomex.leader.rscs.providers.ExpositionProvider;
import com.dranomex.leader.rscs.providers.MobAppImageProvider;
import com.dranomex.leader.rscs.providers.SurveyProvider;
import com.dranomex.leader.rscs.service.ServiceDranomexApi;
import com.dranomex.leader.rscs.userProfile.UserProfile;
import com.dranomex.leader.rscs.userProfile.UserProfileManager;
import com.dranomex.leader.rscs.utils.AuxManager;
import com.dranomex.leader.rscs.utils.DatabaseManager;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The launcher: it opens the user's database, shows the current exposition's menu (syncing first
 * when there is none) and hosts every screen that the menu opens.
 */
public class MainActivity extends AppCompatActivity implements ExpositionFragment.MainFragmentInterface {
    /**
     * The exposition being shown. It is null until loadExposition finds one, so the show methods
     * and getExpositionId work only after loadExposition has returned true.
     */
    private Exposition mExposition;
    /**
     * The bottom items, menu sections and interface strings of mExposition. It is null whenever
     * mExposition is null.
     */
    private InterfaceSettings mInterfaceSettings;
    /**
     * loadExposition inflates one child per bottom item in the same order, so child i stands for
     * getBottomItems().get(i).
     */
    private LinearLayout mBottomBar;
    /**
     * Null until onCreateOptionsMenu runs, and setSearchVisibility may be called before that.
     */
    private MenuItem mSearchMenuItem;
    /**
     * Remembers the wanted search visibility, so a menu built later starts in the right state.
     */
    private boolean mSearchVisible;

    /**
     * Gets the sync service's completion broadcast for the activity's whole life: it is registered
     * in onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver mSyncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onSyncCompleted();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every start builds its screens again from the database, so saved fragments are not restored.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        mBottomBar = findViewById(R.id.bottomBar);
        // The profile is loaded before any screen is built, so the GUID, the favourites and the
        // demo check read the stored user.
        new UserProfileManager(this).load();
        IntentFilter filter = new IntentFilter(ServiceDranomexApi.ACTION_SYNC_COMPLETED);
        // From API 33 a receiver can be given an export flag. RECEIVER_NOT_EXPORTED limits this
        // receiver to broadcasts sent from within the app.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mSyncReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mSyncReceiver, filter);
        }
        // On a first start the database holds no exposition, so a sync is started instead, and
        // onSyncCompleted shows the menu when it ends.
        if (loadExposition()) {
            showMenu();
        } else {
            reloadData();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs the registration in onCreate, so the destroyed activity is not left registered.
        unregisterReceiver(mSyncReceiver);
        super.onDestroy();
    }

    /**
     * Every provider gets its database from here; the activity keeps no handle of its own.
     */
    public SQLiteDatabase getDb() {
        return DatabaseManager.getUserDb(this);
    }

    /**
     * The language that every provider reads in. showLanguageDialog changes it and recreates the
     * activity, so every screen reads again.
     */
    public String getLanguage() {
        return AuxManager.getInstance(this).getDesiredLanguage();
    }

    /**
     * Callers must run after loadExposition has returned true, because mExposition is null before
     * that.
     */
    public long getExpositionId() {
        return mExposition.getId();
    }

    /** The kept exposition, else the first in the database; false when there is none. */
    private boolean loadExposition() {
        ArrayList<Exposition> expositions = new ExpositionProvider(getDb(), getLanguage()).selectAll();
        // The id kept from an earlier choice. If no row has it, the first row stays chosen.
        long id = AuxManager.getInstance(this).getExpositionId();
        mExposition = expositions.isEmpty() ? null : expositions.get(0);
        // The loop keeps the last match. With rows of ids 5 and 7, a kept id of 7 gives 7, while a
        // kept id of 9 leaves 5.
        for (Exposition exposition : expositions) {
            mExposition = exposition.getId() == id ? exposition : mExposition;
        }
        mInterfaceSettings = mExposition == null ? null : mExposition.getInterfaceSettings(this);
        // The old items are dropped first, so a reload or a switch of exposition never doubles the
        // bar.
        mBottomBar.removeAllViews();
        // Without settings the body never runs, and the bar stays empty.
        for (int i = 0; mInterfaceSettings != null && i < mInterfaceSettings.getBottomItems().size(); i++) {
            TextView item = (TextView) LayoutInflater.from(this).inflate(R.layout.bottom_bar_item, mBottomBar, false);
            item.setText(getTitle(mInterfaceSettings.getBottomItems().get(i)));
            // The click lambda needs an effectively final copy of the loop index.
            final int index = i;
            item.setOnClickListener(view -> setBottomMenuItem(index));
            mBottomBar.addView(item);
        }
        return mExposition != null;
    }

    private void showMenu() {
        // Pops the whole back stack before replacing, so the menu is always the root screen and is
        // not itself added to the stack.
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, MainMenuFragment.newInstance(mExposition.getId())).commit();
    }

    /** Shows the screen over the one showing; back and up return to it. */
    public void showFragment(Fragment fragment) {
        // Each call adds one back-stack entry, so three screens opened one after another from the
        // menu take three backs to undo. showMenu drops them all at once.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /** The first sync shows the menu; a later one refreshes the screen that is showing. */
    private void onSyncCompleted() {
        // Read before loadExposition overwrites mExposition, to tell the first sync from later
        // ones.
        boolean shown = mExposition != null;
        // If the sync still produced no exposition, nothing changes and the activity waits for the
        // next broadcast.
        if (!loadExposition()) {
            return;
        }
        // Only the menu and the details screen refresh themselves here; other screens keep their
        // data until they are opened again.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (!shown) {
            showMenu();
        } else if (fragment instanceof MainMenuFragment) {
            ((MainMenuFragment) fragment).onSyncCompleted();
        } else if (fragment instanceof ExpoProgramItemDetailsFragment) {
            ((ExpoProgramItemDetailsFragment) fragment).onSyncCompleted();
        }
    }

    /** The type's title: its interface string, else its menu item's title. */
    public String getTitle(MainMenuItemType type) {
        // Reads mInterfaceSettings, so it must not be called before an exposition is loaded.
        InterfaceString title = mInterfaceSettings.getInterfaceStrings().get(type);
        for (MainMenuSection section : mInterfaceSettings.getMainMenuSections()) {
            for (MainMenuItem item : section.getSectionItems()) {
                // Once title is set it stops changing, so the first matching menu item wins. An
                // interface string, when present, beats every item.
                title = title == null && item.getMainMenuItemType() == type ? item.getTitle() : title;
            }
        }
        // With neither, the enum name is shown, for example NEWS.
        return title == null ? type.name() : title.get(InterfaceLanguage.initFromContext(this), this);
    }

    @Override
    public String getUserGUID() {
        return UserProfile.getInstance().getUserGUID();
    }

    @Override
    public void showNotAuthorizedAlert() {
        showMessage(getString(R.string.not_authorized));
    }

    private void showMessage(String message) {
        // The dialog has a single button that only dismisses it.
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(R.string.agree, null).show();
    }

    @Override
    public void selectBottomMenuItem(MainMenuItemType type) {
        // Relies on the bar's children matching getBottomItems one to one. The child of the given
        // type is marked selected and all others are cleared.
        for (int i = 0; i < mBottomBar.getChildCount(); i++) {
            mBottomBar.getChildAt(i).setSelected(mInterfaceSettings.getBottomItems().get(i) == type);
        }
    }

    @Override
    public InterfaceSettings getInterfaceSettings() {
        return mInterfaceSettings;
    }

    @Override
    public void setSearchVisibility(boolean visible) {
        mSearchVisible = visible;
        if (mSearchMenuItem != null) {
            mSearchMenuItem.setVisible(visible);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A new SearchView is made each time the menu is built. Its text goes to whichever screen
        // is in the container at that moment.
        SearchView searchView = new SearchView(this);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting runs the same filtering as typing.
                return onQueryTextChange(query);
            }

            @Override
            public boolean onQueryTextChange(String text) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
                // Screens other than the program list and the details screen ignore the text.
                if (fragment instanceof ExpoProgramListFragment) {
                    ((ExpoProgramListFragment) fragment).onActionSearch(text);
                } else if (fragment instanceof ExpoProgramItemDetailsFragment) {
                    ((ExpoProgramItemDetailsFragment) fragment).onActionSearch(text);
                }
                // Returns true, marking the event as handled in every case.
                return true;
            }
        });
        // Visibility comes from mSearchVisible, because a screen may have set it before this menu
        // existed.
        mSearchMenuItem = menu.add(R.string.search).setActionView(searchView).setVisible(mSearchVisible);
        // Shows as an icon that expands into the search field.
        mSearchMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves exactly like back and pops one screen.
        onBackPressed();
        return true;
    }

    /**
     * index is a position in getBottomItems, as captured by the bar's click listeners. Types with
     * no case here do nothing.
     */
    public void setBottomMenuItem(int index) {
        switch (mInterfaceSettings.getBottomItems().get(index)) {
            case MENU:
                showMenu();
                break;
            case FAVORITES:
                // true limits the list to favourites.
                showFragment(ExpoProgramListFragment.newInstance(true));
                break;
            case PROGRAMS:
                showBusinessProgram();
                break;
            case EXHIBITORS:
                showExhibitors();
                break;
            case CONTACTS:
                showContacts();
                break;
        }
    }

    /** A list of the rows' text; the screen the menu item of type opens. */
    private void showList(MainMenuItemType type, ArrayList<String> lines, AdapterView.OnItemClickListener listener) {
        LinesFragment fragment = new LinesFragment();
        fragment.setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines));
        // The listener is stored straight in the fragment's field; null leaves rows without a tap
        // action.
        fragment.mOnItemClickListener = listener;
        showFragment(fragment);
        // The title goes through getTitle, so an interface string overrides the menu item's title.
        setTitle(getTitle(type));
    }

    private ArrayList<String> lines(String table, String... columns) {
        // Gives one string per row of the table for the current exposition, built from the named
        // columns. For example, speakers uses name and position.
        return new BaseProvider(getDb(), getLanguage()).selectLines(table, mExposition.getId(), columns);
    }

    public void showExhibitors() {
        showList(MainMenuItemType.EXHIBITORS, lines("exhibitors", "name"), null);
    }

    public void showContacts() {
        showList(MainMenuItemType.CONTACTS, lines("meet_cards", "name"), null);
    }

    public void showSpeakersFragment() {
        showList(MainMenuItemType.SPEAKERS, lines("speakers", "name", "position"), null);
    }

    public void showSalesRepsListFragment() {
        showList(MainMenuItemType.SALESREPS, lines("sales_reps", "name"), null);
    }

    public void showMyMatchMakingListFragment(boolean onlyMine, Object filter) {
        showList(MainMenuItemType.MATCHES, lines("matches", "name"), null);
    }

    public void showVisitorsFragment() {
        showList(MainMenuItemType.VISITORS, lines("visitors", "name"), null);
    }

    public void showExpoTours() {
        showList(MainMenuItemType.GUESTTOURS, lines("expo_tours", "name"), null);
    }

    public void showNewsActivity() {
        showList(MainMenuItemType.NEWS, lines("news", "name", "text"), null);
    }

    /** The visitors' surveys; a tap opens the survey's questions. */
    public void showSurveysFragment() {
        SurveyProvider provider = new SurveyProvider(getDb(), getLanguage());
        // The tap handler indexes questionsLists by a position in the name list, so both queries
        // must return the surveys in the same order.
        ArrayList<String> questionsLists = provider.selectVisitorSurveys(mExposition.getId(), "questions_list");
        showList(MainMenuItemType.SURVEYS, provider.selectVisitorSurveys(mExposition.getId(), "name"), (parent, view, position, id) -> {
            Intent intent = new Intent(this, SurveyActivity.class);
            intent.putExtra("quiz_questions_list", questionsLists.get(position));
            intent.putExtra("exposition_id", mExposition.getId());
            // Started for a result; SurveyActivity answers RESULT_OK after sending.
            startActivityForResult(intent, 2304);
        });
    }

    public void showBusinessProgram() {
        showFragment(ExpoProgramListFragment.newInstance(false));
    }

    private void showHtml(MainMenuItemType type, String html) {
        HtmlFragment fragment = new HtmlFragment();
        // The HTML travels in the arguments, and HtmlFragment builds its page from them.
        Bundle args = new Bundle();
        args.putString("html", html);
        fragment.setArguments(args);
        showFragment(fragment);
        setTitle(getTitle(type));
    }

    private StringBuilder images(ArrayList<String> urls) {
        StringBuilder html = new StringBuilder();
        for (String url : urls) {
            // Each url is HTML-escaped so that quotes or ampersands cannot break the attribute. A
            // width of 100% fits each image to the view.
            html.append("<img width=\"100%\" src=\"").append(TextUtils.htmlEncode(url)).append("\"/>");
        }
        return html;
    }

    public void showInfoFragment() {
        showHtml(MainMenuItemType.PAGEEXPO, mExposition.getDescription());
    }

    public void showOrgContactsFragment() {
        showHtml(MainMenuItemType.PAGECONTACTS, mExposition.getContactInfo());
    }

    public void showAdditionalInfoFragment(int number) {
        // Page 1 maps to PAGEINFO, and other numbers build the constant's name, so 3 gives
        // PAGEINFO_3. valueOf throws IllegalArgumentException for a number with no such constant.
        showHtml(number == 1 ? MainMenuItemType.PAGEINFO : MainMenuItemType.valueOf("PAGEINFO_" + number), mExposition.getAdditionalInfo(number));
    }

    /** The scheme (images of kind 4 and the exhibitors' places) or the directions (images of kind 3). */
    public void showMapFragment(boolean scheme) {
        // Images come first. For the scheme, one paragraph per exhibitor position follows.
        StringBuilder html = images(new MobAppImageProvider(getDb(), getLanguage()).selectUrls(mExposition.getId(), scheme ? 4 : 3));
        for (String line : scheme ? new ExhibitorProvider(getDb(), getLanguage()).selectSchemePositions(mExposition.getId()) : new ArrayList<String>()) {
            // Each position is escaped first, then its newlines become a colon separator, so
            // "Hall\nB12" shows as "Hall: B12".
            html.append("<p>").append(TextUtils.htmlEncode(line).replace("\n", ": ")).append("</p>");
        }
        showHtml(scheme ? MainMenuItemType.SCHEME : MainMenuItemType.DIRECTIONS, html.toString());
    }

    public void showInstruction() {
        showHtml(MainMenuItemType.EDUCATION, images(new MobAppImageProvider(getDb(), getLanguage()).selectUrls(mExposition.getId(), 2)).toString());
    }

    public void showGalleryFragment() {
        showHtml(MainMenuItemType.EXPO_GALLERY, images(lines("expo_gallery", "url")).toString());
    }

    /** A tap makes the exposition current and shows its menu. */
    public void showExpositionsActivity() {
        // names follow the provider's order, so which indexes the same list.
        ArrayList<Exposition> expositions = new ExpositionProvider(getDb(), getLanguage()).selectAll();
        String[] names = new String[expositions.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = expositions.get(i).getName();
        }
        new AlertDialog.Builder(this).setTitle(R.string.expositions).setItems(names, (dialogInterface, which) -> {
            // Kept in AuxManager, so loadExposition picks this exposition now and on later starts.
            AuxManager.getInstance(this).setExpositionId(expositions.get(which).getId());
            // Rebuilds the settings and the bottom bar before the menu is shown for the new id.
            loadExposition();
            showMenu();
        }).show();
    }

    /** Uploads what is pending and downloads the data again; the menu follows when it ends. */
    public void reloadData() {
        // The service reports back through ACTION_SYNC_COMPLETED, which mSyncReceiver passes to
        // onSyncCompleted.
        startService(new Intent(this, ServiceDranomexApi.class).putExtra("COMMAND_NAME", "SYNC"));
    }

    public void showProfileActivity() {
        UserProfile profile = UserProfile.getInstance();
        // A user in demo mode for this exposition gets the not-authorized alert instead of their
        // details.
        if (profile.isDemoMode(mExposition)) {
            showNotAuthorizedAlert();
        } else {
            new AlertDialog.Builder(this).setTitle(R.string.profile).setMessage(profile.getName() + "\n" + profile.getEmail()).setPositiveButton(R.string.agree, null).show();
        }
    }

    public void showLogoutDialog() {
        new AlertDialog.Builder(this).setMessage(R.string.logout_question).setPositiveButton(R.string.agree, (dialogInterface, which) -> {
            // The cleared profile is saved before recreate, so onCreate then loads the empty one.
            UserProfile.getInstance().clear();
            new UserProfileManager(this).save();
            recreate();
        }).setNegativeButton(R.string.cancel, null).show();
    }

    public void showLanguageDialog() {
        // The indexes match the shown names: 0 is RU and 1 is EN.
        String[] languages = {InterfaceLanguage.RU.getCode(), InterfaceLanguage.EN.getCode()};
        new AlertDialog.Builder(this).setTitle(R.string.language).setItems(new String[]{"Русский", "English"}, (dialogInterface, which) -> {
            AuxManager.getInstance(this).setDesiredLanguage(languages[which]);
            // Recreating rebuilds every screen, so the providers read in the new language.
            recreate();
        }).show();
    }

    /** The code goes to the API host's /activate; an empty one is not sent. */
    public void showOnlyPromocodeDialog() {
        EditText editText = new EditText(this);
        new AlertDialog.Builder(this).setTitle(R.string.promo_code).setView(editText).setPositiveButton(R.string.agree, (dialogInterface, which) -> {
            // The code is trimmed first, so one made only of spaces counts as empty.
            String code = editText.getText().toString().trim();
            if (code.isEmpty()) {
                return;
            }
            // Read on the UI thread before the worker thread starts.
            String apiHost = AuxManager.getInstance(this).getApiHost();
            // The request runs off the main thread. Any exception, including a refused code, shows
            // the refusal message, and only success starts a new sync.
            new Thread(() -> {
                try {
                    ServiceDranomexApi.request(apiHost, "/activate", new JSONObject().put("code", code).put("guid", getUserGUID()));
                    // UI work is handed back to the main thread.
                    runOnUiThread(this::reloadData);
                } catch (Exception e) {
                    runOnUiThread(() -> showMessage(getString(R.string.promo_code_refused)));
                }
            }).start();
        }).setNegativeButton(R.string.cancel, null).show();
    }

    public void showStreamingActivity(long broadcastId) {
        // Opens every broadcast whose id matches; an unknown id does nothing.
        for (Broadcast broadcast : new BroadcastProvider(getDb(), getLanguage()).selectByExpositionId(mExposition.getId())) {
            if (broadcast.getId() == broadcastId) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(broadcast.getUrl())));
            }
        }
    }

    /** A list of text rows; the listener, where there is one, gets the taps. */
    public static class LinesFragment extends ListFragment {
        /**
         * Package-private so that showList can set it. When it is null, taps are ignored.
         */
        AdapterView.OnItemClickListener mOnItemClickListener;

        @Override
        public void onListItemClick(ListView listView, View view, int position, long id) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(listView, view, position, id);
            }
        }
    }

    /** An HTML page, its images loaded from the API host. */
    public static class HtmlFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The API host is the base URL, so relative src paths in the HTML resolve against it.
            WebView webView = new WebView(inflater.getContext());
            // A missing html argument gives an empty page.
            webView.loadDataWithBaseURL(AuxManager.getInstance(inflater.getContext()).getApiHost(), requireArguments().getString("html", ""), "text/html", "UTF-8", null);
            return webView;
        }
    }
}
