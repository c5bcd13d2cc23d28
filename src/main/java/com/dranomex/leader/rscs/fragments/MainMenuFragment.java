/*
 * Shows the main menu of one exposition as a grid of sections and items, and sends each tap to the
 * matching screen. onAttach takes the host as ExpositionFragment.MainFragmentInterface and gets
 * the per-user DatabaseManager. onActivityCreated then loads the user profile to set demo mode,
 * calls bindViews and sets the grid layout. bindViews loads the Exposition named in the arguments
 * and filters the configured sections through initMenu and shouldDisplayMainMenuItem before
 * installing a new adapter. Taps go through processMenuItemClick, which mostly hands off to
 * MainActivity, and onSyncCompleted repeats bindViews so fresh data changes which items appear.
 */
package com.dranomex.leader.rscs.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranomex.leader.rscs.HelpActivity;
import com.dranomex.leader.rscs.MainActivity;
import com.dranomex.leader.rscs.R;
import com.dranomex.leader.rscs.SupportActivity;
import com.dranomex.leader.rscs.TicketActivity;
import com.dranomex.leader.rscs.contracts.AppContract;
import com.dranomex.leader.rscs.dialogs.BroadcastsListDialogFragment;
import com.dranomex.leader.rscs.dialogs.ChatMsgListDialogFragment;
import com.dranomex.leader.rscs.menu.InterfaceLanguage;
import com.dranomex.leader.rscs.menu.InterfaceSettings;
import com.dranomex.leader.rscs.menu.MainMenuItem;
import com.dranomex.leader.rscs.menu.MainMenuItemType;
import com.dranomex.leader.rscs.menu.MainMenuSection;
import com.dranomex.leader.rscs.providers.Broadcast;
import com.dranomex.leader.rscs.providers.BroadcastProvider;
import com.dranomex.leader.rscs.providers.ChatMsgProvider;
import com.dranomex.leader.rscs.providers.ExhibitorProvider;
import com.dranomex.leader.rscs.providers.ExpoGalleryProvider;
import com.dranomex.leader.rscs.providers.ExpoProgramItemProvider;
import com.dranomex.leader.rscs.providers.Exposition;
import com.dranomex.leader.rscs.providers.ExpositionProvider;
import com.dranomex.leader.rscs.providers.FaqProvider;
import com.dranomex.leader.rscs.providers.MeetCardProvider;
import com.dranomex.leader.rscs.providers.MobAppImageProvider;
import com.dranomex.leader.rscs.providers.NewsProvider;
import com.dranomex.leader.rscs.providers.SpeakerProvider;
import com.dranomex.leader.rscs.providers.SurveyProvider;
import com.dranomex.leader.rscs.providers.VisitorProvider;
import com.dranomex.leader.rscs.userProfile.UserProfile;
import com.dranomex.leader.rscs.userProfile.UserProfileManager;
import com.dranomex.leader.rscs.utils.AuxManager;
import com.dranomex.leader.rscs.utils.DatabaseManager;
import com.google.android.material.badge.BadgeDrawable;

import java.util.ArrayList;

public class MainMenuFragment extends Fragment {
    private static final String LOG_TAG = "MenuFragment";

    /**
     * Argument key written by newInstance and read by bindViews; a missing key makes getLong
     * return 0.
     */
    public static final String EXPOSITION_ID_BUNDLE_KEY = "expositionId";

    /**
     * Sections that survived filtering, in configured order; initMenu clears and refills this same
     * list, and it is the list handed to each new adapter.
     */
    private ArrayList<MainMenuSection> mMenuSections = new ArrayList<>();
    private MainMenuItemsAdapter mMainMenuItemsAdapter;

    /**
     * Stays null until bindViews loads it; the visibility checks and most click handlers read it,
     * so they must run after a bind.
     */
    private Exposition mExposition;

    /**
     * The host cast in onAttach and cleared in onDetach; it supplies the user GUID, interface
     * settings, bottom-tab selection and the not-authorized alert.
     */
    private ExpositionFragment.MainFragmentInterface mCallbackListener;
    private Context mContext;

    private RecyclerView mRecyclerView;
    private View mView;

    /**
     * Set from the loaded user profile in onActivityCreated. When true it hides VCARDEXT, TICKET,
     * TICKETEXT and ACTIVATION, and the visitors, matchmaking and sales-reps actions show an alert
     * instead of navigating.
     */
    private boolean mIsDemoMode = false;
    private DatabaseManager mDatabaseManager;
    BadgeDrawable mBadgeDrawable;

    /**
     * @param exp_id exposition id
     */
    public static MainMenuFragment newInstance(long exp_id) {
        // The id travels in the arguments Bundle so it is still there when the system recreates
        // the fragment.
        Bundle args = new Bundle();
        args.putLong(EXPOSITION_ID_BUNDLE_KEY, exp_id);

        MainMenuFragment fragment = new MainMenuFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only once and returned again on later calls, so the RecyclerView
        // keeps its adapter and decorations; the field is looked up again each time anyway.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_menu, container, false);
        }
        mRecyclerView = mView.findViewById(R.id.menuRecyclerView);
        return mView;
    }

    /**
     * Decides whether an item with AUTO visibility appears. Fixed items (FAVORITES, EXIT,
     * CHANGELANG, PROFILE, RELOAD) are always shown, and most content items ask a provider whether
     * this exposition has rows of that kind. It needs mExposition loaded and mContext attached,
     * and it builds three providers on every call whatever the type.
     */
    public boolean shouldDisplayMainMenuItem(MainMenuItemType type) {
        MobAppImageProvider mobAppImageProvider = new MobAppImageProvider(mDatabaseManager.getDb(), AuxManager.getInstance(mContext).getDesiredLanguage());
        ExpositionProvider expositionProvider = new ExpositionProvider(mDatabaseManager.getDb(), AuxManager.getInstance(mContext).getDesiredLanguage());
        ExhibitorProvider exhibitorProvider = new ExhibitorProvider(mDatabaseManager.getDb(), AuxManager.getInstance(mContext).getDesiredLanguage());
        switch (type) {
            case VCARDEXT:
                // TextUtils.isEmpty treats null as empty, so an exposition without a visitor code
                // hides this item, as it does TICKET and TICKETEXT.
                return !mIsDemoMode && !TextUtils.isEmpty(mExposition.getVisitorCode());
            case SALESREPS:
                return AppContract.isInnopromMode();
            case GUESTTOURS:
                return AppContract.isInnopromMode();
            case SURVEYS:
                return new SurveyProvider(mDatabaseManager.getDb(), AuxManager.getInstance(mContext).getDesiredLanguage()).hasVisitorSurveysForExposition(mExposition.getId());
            case VISITORS:
                return new VisitorProvider(mDatabaseManager.getDb(), AuxManager.getInstance(mContext).getDesiredLanguage()).hasVisitorsForExposition(mExposition.getId());
            case EXHIBITORS:
                return exhibitorProvider.hasExhibitors(mExposition.getId());
            case PROGRAMS:
                return new ExpoProgramItemProvider(mDatabaseManager.getDb(), AuxManager.getInstance(mContext).getDesiredLanguage()).hasExpoProgramItems(mExposition.getId());
            case TICKET:
                return !mIsDemoMode && !TextUtils.isEmpty(mExposition.getVisitorCode());
            case TICKETEXT:
                return !mIsDemoMode && !TextUtils.isEmpty(mExposition.getVisitorCode());
            case SPEAKERS:
                return new SpeakerProvider(mDatabaseManager.getDb(), AuxManager.getInstance(mContext).getDesiredLanguage()).hasSpeakers(mExposition.getId());
            case EXPO_GALLERY:
                return new ExpoGalleryProvider(mDatabaseManager.getDb(), AuxManager.getInstance(mContext).getDesiredLanguage()).selectExpoGalleryCount(mExposition.getId()) > 0;
            case BROADCASTS:
                return new BroadcastProvider(mDatabaseManager.getDb(), AuxManager.getInstance(mContext).getDesiredLanguage()).hasBroadcasts(mExposition.getId());
            case NEWS:
                return new NewsProvider(mDatabaseManager.getDb(), AuxManager.getInstance(mContext).getDesiredLanguage()).hasNewsForExposition(mExposition.getId());
            case CHATMSG:
                return new ChatMsgProvider(mDatabaseManager.getDb(), AuxManager.getInstance(mContext).getDesiredLanguage()).hasChatMsgForExposition(mExposition.getId());
            case FAQ:
                return new FaqProvider(mDatabaseManager.getDb(), AuxManager.getInstance(mContext).getDesiredLanguage()).hasForTypeId(mExposition.isAvailableAsForManager() ? 1 : 0);
            case FAVORITES:
                return true;
            case EVENTS:
                return expositionProvider.hasManyExpositions();
            case SCHEME:
                // SCHEME needs only one of two sources: images found by the query passed 4L, or
                // exhibitors that have scheme positions.
                return mobAppImageProvider.hasImages(mExposition.getId(), 4L) || exhibitorProvider.hasSchemePos(mExposition.getId());
            case DIRECTIONS:
                return mobAppImageProvider.hasImages(mExposition.getId(), 3L);
            case SUPPORT:
                return mExposition.hasSupportChats(mContext);
            case EDUCATION:
                return mobAppImageProvider.hasImages(mExposition.getId(), 2L);
            case EXIT:
                return true;
            case PAGEINFO:
                return mExposition.hasAdditionalInfo();
            case PAGEINFO_2:
                return mExposition.hasAdditionalInfo2();
            case PAGEINFO_3:
                return mExposition.hasAdditionalInfo3();
            case PAGEINFO_4:
                return mExposition.hasAdditionalInfo4();
            case PAGEINFO_5:
                return mExposition.hasAdditionalInfo5();
            case PAGEINFO_6:
                return mExposition.hasAdditionalInfo6();
            case PAGECONTACTS:
                return mExposition.hasContactInfo();
            case CONTACTS:
                MeetCardProvider meetCardProvider = new MeetCardProvider(mDatabaseManager.getDb(), AuxManager.getInstance(mContext).getDesiredLanguage());
                // Managers always get CONTACTS; other users get it only when meet cards exist for
                // this exposition.
                return mExposition.isAvailableAsForManager() || meetCardProvider.hasMeetsForExposition(mExposition.getId());
            case PAGEEXPO:
                return mExposition.isHtmlMode() || mExposition.hasDescription();
            case ACTIVATION:
                // Offered only to users who are neither managers for the exposition nor in demo
                // mode.
                return !mExposition.isAvailableAsForManager() && !mIsDemoMode;
            case CHANGELANG:
                return true;
            case PROFILE:
                return true;
            case RELOAD:
                return true;
            // Types with no case here, such as MATCHES and MENU, never pass the AUTO check; they
            // appear only when their visibility is TRUE.
            default:
                return false;
        }
    }

    /**
     * Filters on two levels. An item is kept if its visibility for the desired language is TRUE,
     * or AUTO with shouldDisplayMainMenuItem true; any other value drops it. A TRUE section is
     * kept even if no items remain, while an AUTO section needs at least one. For example, an AUTO
     * section with FAVORITES (TRUE) and SURVEYS (AUTO, no surveys) keeps only FAVORITES and stays
     * visible.
     */
    public void initMenu() {
        // Clearing first lets bindViews run again after a sync without repeating sections.
        mMenuSections.clear();
        String language = AuxManager.getInstance(mContext).getDesiredLanguage();


        for (MainMenuSection mainMenuSection : mExposition.getInterfaceSettings(mContext).getMainMenuSections()) {
            ArrayList<MainMenuItem> mainMenuItems = new ArrayList<>();
            for (MainMenuItem mainMenuItem : mainMenuSection.getSectionItems()) {
                // Visibility is asked for with the desired language, so the result can differ
                // between interface languages.
                switch (mainMenuItem.getMainMenuItemVisibility(language)) {
                    case TRUE:
                        mainMenuItems.add(mainMenuItem);
                        break;
                    case AUTO:
                        if (shouldDisplayMainMenuItem(mainMenuItem.getMainMenuItemType())) {
                            mainMenuItems.add(mainMenuItem);
                        }
                        break;
                }

            }
            // The surviving items are stored on the section object itself; the AUTO test just
            // below reads this filtered list, not the configured one.
            mainMenuSection.setFilteredSectionItems(mainMenuItems);
            switch (mainMenuSection.getVisibility()) {
                case TRUE:
                    mMenuSections.add(mainMenuSection);
                    break;
                case AUTO:
                    if (!mainMenuSection.getFilteredSectionItems().isEmpty()) {
                        mMenuSections.add(mainMenuSection);
                    }
                    break;
            }
        }

    }

    /**
     * Maps a tapped item type to its action. Most cases delegate to MainActivity, and FAQ,
     * SUPPORT, TICKET, TICKETEXT and VCARDEXT start activities here. MENU and any type without a
     * case do nothing.
     */
    public void processMenuItemClick(MainMenuItemType itemType) {
        switch (itemType) {
            case VCARDEXT:
                showVcard();
                break;
            case TICKETEXT:
                showTicket(true);
                break;
            case VISITORS:
                showVisitors();
                break;
            case EXHIBITORS:
                showParticipants();
                break;
            case PROGRAMS:
                showBusinessProgram();
                break;
            case TICKET:
                showTicket();
                break;
            case SPEAKERS:
                showSpeakers();
                break;
            case EXPO_GALLERY:
                showPhotoGallery();
                break;
            case BROADCASTS:
                showBroadcasts();
                break;
            case NEWS:
                showNewsActivity();
                break;
            case CHATMSG:
                showNotifications();
                break;
            case FAQ:
                Intent i = new Intent(mContext, HelpActivity.class);
                // HelpActivity receives type_id 2 for managers and 1 for everyone else.
                i.putExtra("type_id", !mExposition.isAvailableAsForManager() ? 1 : 2);
                startActivity(i);
                break;
            case FAVORITES:
                showFavorites();
                break;
            case EVENTS:
                showExpositions();
                break;
            case SCHEME:
                showLayout();
                break;
            case DIRECTIONS:
                showDrivingDirections();
                break;
            case SUPPORT:
                showSupport();
                break;
            case EDUCATION:
                // Casts the host straight to MainActivity; only a null activity is skipped here,
                // unlike the wrappers below that check with instanceof.
                MainActivity mainActivity = (MainActivity) getActivity();
                if (mainActivity != null) {
                    mainActivity.showInstruction();
                }
                break;
            case EXIT:
                showLogoutDialog();
                break;
            case PAGEINFO:
                showAdditionalInfo(1);
                break;
            case PAGEINFO_2:
                showAdditionalInfo(2);
                break;
            case PAGEINFO_3:
                showAdditionalInfo(3);
                break;
            case PAGEINFO_4:
                showAdditionalInfo(4);
                break;
            case PAGEINFO_5:
                showAdditionalInfo(5);
                break;
            case PAGEINFO_6:
                showAdditionalInfo(6);
                break;
            case PAGECONTACTS:
                showOrgContacts();
                break;
            case CONTACTS:
                showContacts();
                break;
            case PAGEEXPO:
                showDescription();
                break;
            case ACTIVATION:
                showActivationDialog();
                break;
            case CHANGELANG:
                showLanguageDialog();
                break;
            case PROFILE:
                showProfileActivity();
                break;
            case RELOAD:
                reloadData();
                break;
            case SURVEYS:
                showSurveys();
                break;
            case MATCHES:
                showMyMatchmaking();
                break;
            case SALESREPS:
                showSalesReps();
                break;
            case GUESTTOURS:
                showExpoTours();
                break;
            case MENU:
                break;
        }

    }

    private void showSurveys() {
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            mainActivity.showSurveysFragment();
        }
    }

    /**
     * infoNumber runs from 1 to 6, matching PAGEINFO through PAGEINFO_6 in processMenuItemClick.
     */
    private void showAdditionalInfo(int infoNumber) {
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            mainActivity.showAdditionalInfoFragment(infoNumber);
        }
    }


    private void showPhotoGallery() {
        // Any exception while navigating is printed and swallowed, so a failed hand-off leaves the
        // user on the menu instead of crashing; the wrappers below follow the same pattern.
        try {
            Activity activity = getActivity();
            if (activity instanceof MainActivity)
                ((MainActivity) activity).showGalleryFragment();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showExpositions() {
        try {
            Activity activity = getActivity();
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).showExpositionsActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reloadData() {
        try {
            // A temporary WebView is used only for clearCache(true), which clears the app's shared
            // WebView cache, disk files included. Web content is then fetched fresh after the
            // activity reloads the data.
            WebView wv = new WebView(mContext);
            wv.clearCache(true);
            Activity activity = getActivity();
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).reloadData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showProfileActivity() {
        try {
            Activity activity = getActivity();
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).showProfileActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void showLogoutDialog() {
        try {
            Activity activity = getActivity();
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).showLogoutDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showLanguageDialog() {
        try {
            Activity activity = getActivity();
            if (activity instanceof MainActivity)
                ((MainActivity) activity).showLanguageDialog();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNewsActivity() {
        try {
            Activity activity = getActivity();
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).showNewsActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showActivationDialog() {
        try {
            Activity activity = getActivity();
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).showOnlyPromocodeDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showSupport() {
        Intent i = new Intent(mContext, SupportActivity.class);
        i.putExtra("expositionId", mExposition.getId());
        startActivity(i);
    }

    /**
     * TICKET opens the ticket screen without the PDF; TICKETEXT calls the overload with true.
     */
    private void showTicket() {
        showTicket(false);
    }

    private void showTicket(boolean openPdf) {
        Intent intent = new Intent(mContext, TicketActivity.class);
        intent.putExtra("expoId", mExposition.getId());
        intent.putExtra("openPdf", openPdf);
        Activity activity = getActivity();
        if (activity != null) {
            // Started from the activity, so the result for request 901 goes to the activity's
            // onActivityResult, not this fragment's.
            activity.startActivityForResult(intent, 901);
        }
    }

    /**
     * Exactly one broadcast opens streaming for it directly. Zero or several show the list dialog,
     * so two broadcasts give a choice and none gives the dialog with its list empty.
     */
    private void showBroadcasts() {
        BroadcastProvider broadcastProvider = new BroadcastProvider(mDatabaseManager.getDb(), AuxManager.getInstance(mContext).getDesiredLanguage());
        ArrayList<Broadcast> broadcasts = broadcastProvider.selectByExpositionId(mExposition.getId());
        if (broadcasts.size() == 1) {
            MainActivity mainActivity = (MainActivity) getActivity();
            if (mainActivity != null) {
                mainActivity.showStreamingActivity(broadcasts.get(0).getId());
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putLong("EXPO_ID", mExposition.getId());
            BroadcastsListDialogFragment broadcastsListDialogFragment = BroadcastsListDialogFragment.newInstance(bundle);
            // The child fragment manager ties the dialog's lifetime to this fragment.
            broadcastsListDialogFragment.show(getChildFragmentManager(), "broadcastsListDialogFragment");
        }
    }

    /**
     * Bind menu views
     */
    public void bindViews() {
        try {
            // Without arguments nothing is bound and the list keeps whatever adapter it had; any
            // exception below is printed and likewise leaves the old adapter in place.
            Bundle args = getArguments();
            if (args == null) {
                return;
            }
            long expoId = args.getLong(EXPOSITION_ID_BUNDLE_KEY);

            ExpositionProvider expositionProvider = new ExpositionProvider(mDatabaseManager.getDb(), AuxManager.getInstance(mContext).getDesiredLanguage());
            // The exposition is read again on every bind so that data changed by a sync is seen by
            // initMenu.
            mExposition = expositionProvider.select(expoId);
            initMenu();

            // Each bind creates a new adapter. Adapter positions include section headers, so the
            // listener acts only when the entry at that position is a MainMenuItem.
            mMainMenuItemsAdapter = new MainMenuItemsAdapter(mContext, mMenuSections, new MainMenuItemViewHolder.MainMenuItemListener() {
                @Override
                public void onClick(int adapterPosition) {
                    Object object = mMainMenuItemsAdapter.getItem(adapterPosition);
                    if (object instanceof MainMenuItem) {
                        processMenuItemClick(((MainMenuItem) object).getMainMenuItemType());
                    }
                }
            });

            mMainMenuItemsAdapter.setExpositionId(expoId);
            mRecyclerView.setAdapter(mMainMenuItemsAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void showFavorites() {
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            // Favorites has no screen opened from here; it only switches the bottom bar to the tab
            // that interface settings give for FAVORITES.
            mainActivity.setBottomMenuItem(mExposition.getInterfaceSettings(mContext).getBottomItemIndex(MainMenuItemType.FAVORITES));
        }
    }

    private void showParticipants() {
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            // If the exhibitors item also sits in the bottom bar, that tab is selected; with no
            // index the exhibitors screen opens directly.
            Integer index = mExposition.getInterfaceSettings(mContext).getBottomItemIndex(MainMenuItemType.EXHIBITORS);
            if (index != null) {
                mainActivity.setBottomMenuItem(index);
            } else {
                mainActivity.showExhibitors();
            }
        }
    }

    private void showContacts() {
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            Integer index = mExposition.getInterfaceSettings(mContext).getBottomItemIndex(MainMenuItemType.CONTACTS);
            // Unlike the exhibitors case, a negative index also falls back to opening the contacts
            // screen.
            if (index != null && index >= 0) {
                mainActivity.setBottomMenuItem(index);
            } else {
                mainActivity.showContacts();
            }
        }
    }

    private void showSpeakers() {
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            mainActivity.showSpeakersFragment();
        }
    }

    private void showVcard() {
        Intent intent = new Intent(mContext, TicketActivity.class);
        intent.putExtra("expoId", mExposition.getId());
        intent.putExtra("vcardPdf", true);
        Activity activity = getActivity();
        if (activity != null) {
            activity.startActivityForResult(intent, 901);
        }
    }

    private void showSalesReps() {
        // Demo users get the host's not-authorized alert and no navigation; showMyMatchmaking and
        // showVisitors apply the same gate.
        if (mIsDemoMode) {
            mCallbackListener.showNotAuthorizedAlert();
            return;
        }
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            mainActivity.showSalesRepsListFragment();
        }
    }

    private void showMyMatchmaking() {
        if (mIsDemoMode) {
            mCallbackListener.showNotAuthorizedAlert();
            return;
        }
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            mainActivity.showMyMatchMakingListFragment(false, null);
        }
    }


    private void showVisitors() {
        if (mIsDemoMode) {
            mCallbackListener.showNotAuthorizedAlert();
            return;
        }
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            mainActivity.showVisitorsFragment();
        }
    }

    private void showDescription() {
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            mainActivity.showInfoFragment();
        }
    }

    private void showOrgContacts() {
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            mainActivity.showOrgContactsFragment();
        }
    }

    private void showLayout() {
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            // The same map fragment serves both items: true here for the layout scheme, false in
            // showDrivingDirections.
            mainActivity.showMapFragment(true);
        }
    }

    public void showNotifications() {
        Bundle bundle = new Bundle();
        bundle.putLong("EXPO_ID", mExposition.getId());
        ChatMsgListDialogFragment chatMsgListDialogFragment = ChatMsgListDialogFragment.newInstance(bundle);
        chatMsgListDialogFragment.show(getChildFragmentManager(), "chatMsgListDialogFragment");
    }

    private void showExpoTours() {
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            mainActivity.showExpoTours();
        }
    }

    private void showBusinessProgram() {
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            mainActivity.showBusinessProgram();
        }
    }

    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * The profile is loaded before demo mode is read, and bindViews must run before the layout
     * manager is set, because the span lookup calls the adapter.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        UserProfileManager userProfileManager = new UserProfileManager(mContext);
        userProfileManager.load();
        mIsDemoMode = UserProfile.getInstance().isDemoMode(mExposition);

        bindViews();

        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();

        // one grid column per 120dp of screen width
        final int columns = (int) Math.floor(displayMetrics.widthPixels / displayMetrics.density / 120);


        // For example, a 1080 px wide screen at density 2.75 is about 392.7 dp; 392.7 / 120 =
        // 3.27, which floors to 3 columns.
        final GridLayoutManager layoutManager = new GridLayoutManager(mContext, columns);
        // The lookup reads mMainMenuItemsAdapter each time it runs, so it follows the newer
        // adapter after a later bindViews.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // section headers (view type 1) span the whole row
                switch (mMainMenuItemsAdapter.getItemViewType(position)) {
                    case 1:
                        return columns;
                    default:
                        return 1;
                }
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);
        // Decorations stay on the reused RecyclerView across calls, so this adds one only if none
        // exists; adding another would stack the offsets.
        if (mRecyclerView.getItemDecorationCount() == 0) {
            mRecyclerView.addItemDecoration(new ItemDecoration(layoutManager.getSpanCount()));

        }

    }


    /**
     * Sets vertical spacing of grid cells from the span count given at creation. Every non-header
     * cell ends up with 10 dp above and below, and header rows (view type 1) get 5 dp above and
     * none below.
     */
    public class ItemDecoration extends RecyclerView.ItemDecoration {
        private int mSpanCount;

        public ItemDecoration(int spanCount) {
            mSpanCount = spanCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // The items in a last row that is not full: the remainder of the adapter count over
            // the span count, so 14 items in 3 columns give 2.
            float lastRowItemCount = parent.getAdapter().getItemCount() % mSpanCount;

            // dp values become pixels with the screen density, truncated by the cast: at density
            // 3, 10 dp is 30 px and 5 dp is 15 px.
            int valueInPixelsN = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
            int valueInPixelsS = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());

            // Picks out last-row cells. If the count divides evenly, the last mSpanCount positions
            // qualify, so 12 items in 3 columns give positions 9 to 11; otherwise only the final
            // position does, so 14 items give position 13. Header rows count among these
            // positions.
            if ((lastRowItemCount == 0 && parent.getAdapter().getItemCount() - (parent.getChildAdapterPosition(view) + 1) < mSpanCount)
                    || (lastRowItemCount != 0 && parent.getAdapter().getItemCount() == position + 1)) {
                outRect.top = valueInPixelsN;
                outRect.bottom = valueInPixelsN;
            } else {
                outRect.top = valueInPixelsN;
                outRect.bottom = valueInPixelsN;
            }

            // Header rows override the offsets set above whatever their position.
            if (parent.getAdapter().getItemViewType(position) == 1) {
                outRect.top = valueInPixelsS;
                outRect.bottom = 0;

            }
        }

    }

    private void showDrivingDirections() {
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            mainActivity.showMapFragment(false);
        }
    }

    /**
     * The host must implement MainFragmentInterface; otherwise the ClassCastException is thrown
     * again with a message naming the context. The database is opened per user through the GUID
     * the host returns.
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        try {
            mCallbackListener = (ExpositionFragment.MainFragmentInterface) context;
            mDatabaseManager = DatabaseManager.getInstance(mContext, mCallbackListener.getUserGUID());
        } catch (ClassCastException e) {
            throw new ClassCastException(mContext.toString() + " must implement MainFragmentInterface");
        }
    }


    /**
     * After this, mContext and mCallbackListener are null, so methods that use them must not run
     * until the fragment is attached again.
     */
    public void onDetach() {
        super.onDetach();
        mContext = null;
        mCallbackListener = null;
    }

    public void updateBadge(int favorNotify) {
    }

    /**
     * Sync can finish while the fragment is detached; bindViews needs mContext and the arguments,
     * so it is skipped unless the fragment is added.
     */
    public void onSyncCompleted() {
        if (!isAdded()) {
            return;
        }
        bindViews();
    }


    @Override
    public void onResume() {
        // Marks MENU as the bottom selection, hides the up arrow and sets the title. It takes the
        // MENU string for the current interface language when settings exist, and the resource
        // string otherwise. Any exception, such as a missing action bar, is swallowed and leaves
        // the title unchanged.
        super.onResume();
        try {
            mCallbackListener.selectBottomMenuItem(MainMenuItemType.MENU);
            ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(false);

            InterfaceSettings interfaceSettings = mCallbackListener.getInterfaceSettings();
            if (interfaceSettings != null) {
                actionBar.setTitle(interfaceSettings.getInterfaceStrings().get(MainMenuItemType.MENU).get(InterfaceLanguage.initFromContext(mContext), mContext));
            } else {
                actionBar.setTitle(getResources().getString(R.string.main_menu_title));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Kept outside the try and null-checked on its own, so search is hidden even when setting
        // the title failed.
        if (mCallbackListener != null) {
            mCallbackListener.setSearchVisibility(false);
        }


    }
}
