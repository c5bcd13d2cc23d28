/*
 * Copies the profile's four fields to and from the "user_profile" preferences. load overwrites the
 * singleton, so the profile after a restart depends on load having run first.
 */
package com.dranomex.leader.rscs.userProfile;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;

/** Loads and saves the UserProfile singleton in the app's preferences. */
public class UserProfileManager {
    private final SharedPreferences mPreferences;

    public UserProfileManager(Context context) {
        mPreferences = context.getSharedPreferences("user_profile", Context.MODE_PRIVATE);
    }

    public void load() {
        UserProfile profile = UserProfile.getInstance();
        profile.mGuid = mPreferences.getString("guid", null);
        profile.mName = mPreferences.getString("name", null);
        profile.mEmail = mPreferences.getString("email", null);
        // The set from getStringSet is copied, since the preferences' own set must not be changed;
        // a missing key gives an empty set.
        profile.mFavorites = new HashSet<>(mPreferences.getStringSet("favorites", new HashSet<String>()));
    }

    public void save() {
        UserProfile profile = UserProfile.getInstance();
        mPreferences.edit()
                .putString("guid", profile.mGuid)
                .putString("name", profile.mName)
                .putString("email", profile.mEmail)
                .putStringSet("favorites", new HashSet<>(profile.mFavorites))
                .apply();
    }
}
