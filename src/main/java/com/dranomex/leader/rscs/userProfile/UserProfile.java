/*
 * One shared instance holds the user's state in package-private fields that UserProfileManager
 * reads and writes. Nothing here persists by itself, so a change survives a restart only after a
 * save.
 */
package com.dranomex.leader.rscs.userProfile;

import android.text.TextUtils;

import com.dranomex.leader.rscs.providers.Exposition;

import java.util.HashSet;
import java.util.Set;

/**
 * The signed-in user, as the sign-in service left it: GUID, name, e-mail and favourite program
 * items ("expositionId:itemId"). With no GUID the user is a guest.
 */
public class UserProfile {
    private static final UserProfile sInstance = new UserProfile();

    String mGuid;
    String mName;
    String mEmail;
    /**
     * Keys such as "1:10" for exposition 1, item 10; being a set, marking a favourite twice keeps
     * one entry and unmarking an absent one does nothing.
     */
    Set<String> mFavorites = new HashSet<>();

    public static UserProfile getInstance() {
        return sInstance;
    }

    /** A guest, with no signed-in user, is in demo mode at every exposition; the argument may be null. */
    public boolean isDemoMode(Exposition exposition) {
        return TextUtils.isEmpty(mGuid);
    }

    /** The GUID that names the user's database: "demo" for a guest. */
    public String getUserGUID() {
        return isDemoMode(null) ? "demo" : mGuid;
    }

    public String getName() {
        return mName;
    }

    public String getEmail() {
        return mEmail;
    }

    public boolean isFavorite(long expositionId, long programItemId) {
        return mFavorites.contains(expositionId + ":" + programItemId);
    }

    public void setFavorite(long expositionId, long programItemId, boolean favorite) {
        if (favorite) {
            mFavorites.add(expositionId + ":" + programItemId);
        } else {
            mFavorites.remove(expositionId + ":" + programItemId);
        }
    }

    /**
     * After clear the user is a guest, so getUserGUID gives "demo" and the guest database is used;
     * the favourites get a new empty set.
     */
    public void clear() {
        mGuid = null;
        mName = null;
        mEmail = null;
        mFavorites = new HashSet<>();
    }
}
