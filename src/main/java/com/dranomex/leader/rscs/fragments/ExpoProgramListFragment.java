/*
 * Lists the current exposition's program items, filtered by favourite mark and search text. The
 * list is read again from the user's database, through the hosting MainActivity, on each resume
 * and each change of the filter. A tap stores the item and opens the details screen with this
 * fragment as its ExpoTourDialogInterface. Through it the details screen reads the item, saves the
 * favourite mark and asks for a refresh. The favourites flag is kept in the arguments, so it
 * survives recreation.
 */
package com.dranomex.leader.rscs.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranomex.leader.rscs.MainActivity;
import com.dranomex.leader.rscs.dialogs.ExpoTourDialog;
import com.dranomex.leader.rscs.menu.MainMenuItemType;
import com.dranomex.leader.rscs.providers.ExpoProgramItem;
import com.dranomex.leader.rscs.providers.ExpoProgramItemProvider;
import com.dranomex.leader.rscs.userProfile.UserProfile;
import com.dranomex.leader.rscs.userProfile.UserProfileManager;

import java.util.ArrayList;

/**
 * The current exposition's program in time order (only the user's favourites for FAVORITES). It holds
 * the item that the details screen shows.
 */
public class ExpoProgramListFragment extends Fragment implements ExpoTourDialog.ExpoTourDialogInterface {
    private static final String FAVORITES_BUNDLE_KEY = "favorites";

    /**
     * Shared with the adapter as its list. updateRecyclerView refills it in place and never
     * replaces it.
     */
    private final ArrayList<ExpoProgramItem> mItems = new ArrayList<>();
    /**
     * The last tapped item. It is null until a tap, so setFavorite needs a tap first.
     */
    private ExpoProgramItem mExpoProgramItem;
    /**
     * Never null: onActionSearch turns null into an empty string, which matches every name.
     */
    private String mFilter = "";
    /**
     * Null before onCreateView, which updateRecyclerView checks for.
     */
    private RecyclerView mRecyclerView;

    public static ExpoProgramListFragment newInstance(boolean favorites) {
        Bundle args = new Bundle();
        args.putBoolean(FAVORITES_BUNDLE_KEY, favorites);
        ExpoProgramListFragment fragment = new ExpoProgramListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private boolean isFavorites() {
        return requireArguments().getBoolean(FAVORITES_BUNDLE_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRecyclerView = new RecyclerView(inflater.getContext());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        mRecyclerView.setAdapter(new ExpoProgramItemAdapter(mItems, adapterPosition -> {
            // Stored before the details screen opens, because that screen reads it back through
            // getExpoProgramItem.
            mExpoProgramItem = mItems.get(adapterPosition);
            ((MainActivity) getActivity()).showFragment(ExpoProgramItemDetailsFragment.newInstance(this));
        }));
        return mRecyclerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        MainActivity mainActivity = (MainActivity) getActivity();
        MainMenuItemType type = isFavorites() ? MainMenuItemType.FAVORITES : MainMenuItemType.PROGRAMS;
        // Runs on every resume, including the return from details, so the bar, the title and the
        // search belong to this list again and its content is read again.
        mainActivity.selectBottomMenuItem(type);
        mainActivity.setTitle(mainActivity.getTitle(type));
        mainActivity.setSearchVisibility(true);
        updateRecyclerView();
    }

    @Override
    public ExpoProgramItem getExpoProgramItem() {
        return mExpoProgramItem;
    }

    @Override
    public void setFavorite(boolean favorite) {
        UserProfile.getInstance().setFavorite(mExpoProgramItem.getExpositionId(), mExpoProgramItem.getId(), favorite);
        // Saved at once so the mark survives a restart.
        new UserProfileManager(requireContext()).save();
    }

    /** Reads the list again: the exposition's items, the favourites only where asked, whose name holds the filter. */
    @Override
    public void updateRecyclerView() {
        MainActivity mainActivity = (MainActivity) requireActivity();
        ExpoProgramItemProvider provider = new ExpoProgramItemProvider(mainActivity.getDb(), mainActivity.getLanguage());
        mItems.clear();
        for (ExpoProgramItem item : provider.selectByExpositionId(mainActivity.getExpositionId())) {
            // Tags are stripped and both sides are lowercased, so the filter "Forum" matches
            // "<b>Open forum</b>".
            String name = Html.fromHtml(item.getNameLocalized()).toString().toLowerCase();
            // In the favourites list an item stays only if it is marked for its own exposition.
            if ((!isFavorites() || item.isFavorite(item.getExpositionId())) && name.contains(mFilter.toLowerCase())) {
                mItems.add(item);
            }
        }
        if (mRecyclerView != null) {
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    public void onActionSearch(String filter) {
        mFilter = filter == null ? "" : filter;
        updateRecyclerView();
    }
}
