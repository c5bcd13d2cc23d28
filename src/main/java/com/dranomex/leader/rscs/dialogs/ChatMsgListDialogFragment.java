/*
 * Shows a read-only dialog of the exposition's chat message names, one row per message, read
 * through the hosting MainActivity. Tapping a row does nothing, and cancel closes the dialog.
 */
package com.dranomex.leader.rscs.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dranomex.leader.rscs.MainActivity;
import com.dranomex.leader.rscs.R;
import com.dranomex.leader.rscs.providers.ChatMsgProvider;

/** The chat messages (notifications) of the exposition in "EXPO_ID". */
public class ChatMsgListDialogFragment extends DialogFragment {
    public static ChatMsgListDialogFragment newInstance(Bundle bundle) {
        ChatMsgListDialogFragment fragment = new ChatMsgListDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast ties this dialog to MainActivity as its host.
        MainActivity activity = (MainActivity) requireActivity();
        ChatMsgProvider provider = new ChatMsgProvider(activity.getDb(), activity.getLanguage());
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.notifications)
                .setItems(provider.selectLines("chat_msgs", requireArguments().getLong("EXPO_ID"), "name").toArray(new String[0]), null)
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
