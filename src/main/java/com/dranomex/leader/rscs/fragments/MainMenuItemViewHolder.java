/*
 * Holds one menu grid cell's title view and reports a tap anywhere on the cell to a listener,
 * passing the cell's adapter position.
 */
package com.dranomex.leader.rscs.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranomex.leader.rscs.R;

public class MainMenuItemViewHolder extends RecyclerView.ViewHolder {
    public interface MainMenuItemListener {
        void onClick(int adapterPosition);
    }

    final TextView mTitleTextView;

    MainMenuItemViewHolder(View itemView, final MainMenuItemListener listener) {
        super(itemView);
        mTitleTextView = itemView.findViewById(R.id.titleTextView);
        // The position is read when the tap happens, so it stays correct after the holder is
        // rebound to another row. RecyclerView can report NO_POSITION (-1) during a pending
        // update, so listeners should check for it.
        itemView.setOnClickListener(view -> listener.onClick(getAdapterPosition()));
    }
}
