/*
 * One exposition row as ExpositionProvider filled it: localized texts, flags, and the raw
 * support-chat and interface-settings texts. The presence checks treat null and empty the same, as
 * absent. Support chats are split into a new list on each call. The interface settings are parsed
 * on each call, falling back to a raw resource bundled with the app.
 */
package com.dranomex.leader.rscs.providers;

import android.content.Context;
import android.text.TextUtils;

import com.dranomex.leader.rscs.R;
import com.dranomex.leader.rscs.menu.InterfaceSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;

public class Exposition {
    long mId;
    String mName;
    String mDescription;
    boolean mHtmlMode;
    String mVisitorCode;
    boolean mManager;
    /** additional_info, additional_info_2 .. additional_info_6 */
    String[] mAdditionalInfo = new String[6];
    String mContactInfo;
    String mSupportChats;
    String mInterfaceSettings;

    public long getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getVisitorCode() {
        return mVisitorCode;
    }

    /** The user works at this exposition as a manager, not as a visitor. */
    public boolean isAvailableAsForManager() {
        return mManager;
    }

    public boolean isHtmlMode() {
        return mHtmlMode;
    }

    public boolean hasDescription() {
        return !TextUtils.isEmpty(mDescription);
    }

    public String getAdditionalInfo(int number) {
        // number is 1-based, from 1 to 6, and 0 or 7 throws ArrayIndexOutOfBoundsException. For
        // example, 2 reads slot 1, which holds additional_info_2.
        return mAdditionalInfo[number - 1];
    }

    public boolean hasAdditionalInfo() {
        return !TextUtils.isEmpty(getAdditionalInfo(1));
    }

    public boolean hasAdditionalInfo2() {
        return !TextUtils.isEmpty(getAdditionalInfo(2));
    }

    public boolean hasAdditionalInfo3() {
        return !TextUtils.isEmpty(getAdditionalInfo(3));
    }

    public boolean hasAdditionalInfo4() {
        return !TextUtils.isEmpty(getAdditionalInfo(4));
    }

    public boolean hasAdditionalInfo5() {
        return !TextUtils.isEmpty(getAdditionalInfo(5));
    }

    public boolean hasAdditionalInfo6() {
        return !TextUtils.isEmpty(getAdditionalInfo(6));
    }

    public String getContactInfo() {
        return mContactInfo;
    }

    public boolean hasContactInfo() {
        return !TextUtils.isEmpty(mContactInfo);
    }

    /** The support chats' links, one a line in support_chats. */
    public ArrayList<String> getSupportChats() {
        // Trimming first and then splitting on a newline together with the whitespace around it
        // removes stray spaces and blank lines. For example, " a \n\n b " gives [a, b].
        return TextUtils.isEmpty(mSupportChats) ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(mSupportChats.trim().split("\\s*\n\\s*")));
    }

    public boolean hasSupportChats(Context context) {
        return !getSupportChats().isEmpty();
    }

    /** The exposition's own interface settings, or the app's default when it has none. */
    public InterfaceSettings getInterfaceSettings(Context context) {
        String json = mInterfaceSettings;
        if (TextUtils.isEmpty(json)) {
            // The \A delimiter makes next() return the whole stream as one token, so the bundled
            // JSON is read in full.
            Scanner scanner = new Scanner(context.getResources().openRawResource(R.raw.interface_settings), "UTF-8").useDelimiter("\\A");
            json = scanner.next();
            scanner.close();
        }
        // Parsing runs on every call, so a caller that needs the result repeatedly should keep it.
        // Malformed JSON throws IllegalArgumentException from the InterfaceSettings constructor.
        return new InterfaceSettings(json);
    }
}
