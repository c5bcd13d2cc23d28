/*
 * Binds program items to plain text rows of a RecyclerView. Each bind formats the item's start as
 * day, month name and time in a fixed time zone and puts its name, parsed from HTML, on a second
 * line. Each row reports its adapter position to the listener when tapped. A static helper builds
 * the speaker rows for the details screen.
 */
package com.dranomex.leader.rscs.fragments;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranomex.leader.rscs.providers.ExpoProgramItem;
import com.dranomex.leader.rscs.providers.Speaker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

/** The program list: one row an item, its start in Moscow time over its name; a tap is reported by position. */
public class ExpoProgramItemAdapter extends RecyclerView.Adapter<ExpoProgramItemAdapter.ViewHolder> {
    /**
     * Holds the caller's list itself. After changing that list, the caller must notify the
     * adapter, as ExpoProgramListFragment does.
     */
    private final ArrayList<ExpoProgramItem> mItems;
    private final MainMenuItemViewHolder.MainMenuItemListener mListener;

    public ExpoProgramItemAdapter(ArrayList<ExpoProgramItem> items, MainMenuItemViewHolder.MainMenuItemListener listener) {
        mItems = items;
        mListener = listener;
    }

    /** A speaker's row for the details screen: the name and, under it, the position, in the given colour. */
    public static View getSpeakerView(Context context, String apiHost, String locale, Speaker speaker, int color) {
        TextView textView = new TextView(context);
        textView.setTextColor(color);
        textView.setText(TextUtils.isEmpty(speaker.getPosition()) ? speaker.getName() : speaker.getName() + "\n" + speaker.getPosition());
        return textView;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A built-in layout whose root is a TextView, which onBindViewHolder casts to.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ExpoProgramItem item = mItems.get(position);
        // Month names follow the device locale while the clock is fixed to Moscow time, so a start
        // at 11:00 UTC shows as 14:00 on any device.
        SimpleDateFormat format = new SimpleDateFormat("dd MMMM HH:mm", Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("Europe/Moscow"));
        ((TextView) holder.itemView).setText(format.format(item.getLocalDateStart()) + "\n" + Html.fromHtml(item.getNameLocalized()));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
            // The position is read at tap time, so it stays correct after the list is rebound.
            itemView.setOnClickListener(view -> mListener.onClick(getAdapterPosition()));
        }
    }
}
