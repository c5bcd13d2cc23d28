/*
 * Shows a dialog of the broadcasts of one exposition, read through the hosting MainActivity's
 * database and language. A tap opens that broadcast's url in whichever app handles it.
 */
package com.dranomex.leader.rscs.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dranomex.leader.rscs.MainActivity;
import com.dranomex.leader.rscs.R;
import com.dranomex.leader.rscs.providers.Broadcast;
import com.dranomex.leader.rscs.providers.BroadcastProvider;

import java.util.ArrayList;

/** The broadcasts of the exposition in "EXPO_ID"; a tap opens the broadcast's url. */
public class BroadcastsListDialogFragment extends DialogFragment {
    /**
     * The bundle must hold EXPO_ID as a long. It is kept as the arguments, so a recreated dialog
     * can read the id again.
     */
    public static BroadcastsListDialogFragment newInstance(Bundle bundle) {
        BroadcastsListDialogFragment fragment = new BroadcastsListDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast means this dialog works only when its host is MainActivity.
        MainActivity activity = (MainActivity) requireActivity();
        ArrayList<Broadcast> broadcasts = new BroadcastProvider(activity.getDb(), activity.getLanguage()).selectByExpositionId(requireArguments().getLong("EXPO_ID"));
        // names and broadcasts share one order, so which indexes the tapped broadcast.
        String[] names = new String[broadcasts.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = broadcasts.get(i).getName();
        }
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.broadcasts)
                .setItems(names, (dialogInterface, which) -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(broadcasts.get(which).getUrl()))))
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
