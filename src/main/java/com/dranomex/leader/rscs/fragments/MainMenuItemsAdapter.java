/*
 * Flattens the menu sections into one list for a RecyclerView grid. Each section object is
 * followed by the items its filtered list held when the adapter was built. The class of each
 * element chooses the view type and so the cell layout. Binding reads the title in the user's
 * current language. A tap comes back as a position, and getItem turns it into a section or an
 * item.
 */
package com.dranomex.leader.rscs.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dranomex.leader.rscs.R;
import com.dranomex.leader.rscs.menu.InterfaceLanguage;
import com.dranomex.leader.rscs.menu.MainMenuItem;
import com.dranomex.leader.rscs.menu.MainMenuSection;

import java.util.ArrayList;

/** The menu grid: each section's header (view type 1) followed by its filtered items (view type 0). */
public class MainMenuItemsAdapter extends RecyclerView.Adapter<MainMenuItemViewHolder> {
    private final Context mContext;
    /**
     * Holds a mix of MainMenuSection and MainMenuItem objects and is filled once in the
     * constructor. A later setFilteredSectionItems call on a section is not reflected here,
     * because the items were already copied in by addAll.
     */
    private final ArrayList<Object> mItems = new ArrayList<>();
    private final MainMenuItemViewHolder.MainMenuItemListener mListener;
    private long mExpositionId;

    public MainMenuItemsAdapter(Context context, ArrayList<MainMenuSection> sections, MainMenuItemViewHolder.MainMenuItemListener listener) {
        mContext = context;
        mListener = listener;
        for (MainMenuSection section : sections) {
            mItems.add(section);
            // Filtering must happen before construction. A section whose filtered list was never
            // set adds nothing here, so it shows as a header with no cells under it.
            mItems.addAll(section.getFilteredSectionItems());
        }
    }

    public void setExpositionId(long expositionId) {
        mExpositionId = expositionId;
    }

    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position) instanceof MainMenuSection ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public MainMenuItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 1 ? R.layout.grid_cell_menu_section : R.layout.grid_cell_menu_item;
        return new MainMenuItemViewHolder(LayoutInflater.from(mContext).inflate(layout, parent, false), mListener);
    }

    @Override
    public void onBindViewHolder(MainMenuItemViewHolder holder, int position) {
        Object item = mItems.get(position);
        // The language is looked up again on every bind, so a language change only shows after the
        // rows are rebound.
        InterfaceLanguage language = InterfaceLanguage.initFromContext(mContext);
        holder.mTitleTextView.setText(item instanceof MainMenuSection
                ? ((MainMenuSection) item).getTitle().get(language, mContext)
                : ((MainMenuItem) item).getTitle().get(language, mContext));
    }
}
