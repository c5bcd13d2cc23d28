/*
 * Each getInstance call builds a new object over the same "aux" preferences, so settings are
 * shared through the preferences and not through an instance.
 */
package com.dranomex.leader.rscs.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dranomex.leader.rscs.R;

/**
 * The app's settings, kept in its preferences: the desired language, the API host and the
 * current exposition.
 */
public class AuxManager {
    private final Context mContext;
    private final SharedPreferences mPreferences;

    private AuxManager(Context context) {
        mContext = context;
        mPreferences = context.getSharedPreferences("aux", Context.MODE_PRIVATE);
    }

    public static AuxManager getInstance(Context context) {
        // Holding the application context keeps no activity alive.
        return new AuxManager(context.getApplicationContext());
    }

    public String getDesiredLanguage() {
        // With no saved choice the language is "ru".
        return mPreferences.getString("language", "ru");
    }

    public void setDesiredLanguage(String language) {
        mPreferences.edit().putString("language", language).apply();
    }

    public String getApiHost() {
        // A stored api_host takes precedence over the one in the app's string resources.
        return mPreferences.getString("api_host", mContext.getString(R.string.api_host));
    }

    public long getExpositionId() {
        return mPreferences.getLong("exposition_id", 0);
    }

    public void setExpositionId(long expositionId) {
        mPreferences.edit().putLong("exposition_id", expositionId).apply();
    }
}
