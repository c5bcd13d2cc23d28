/*
 * A program entry as ExpoProgramItemProvider filled it. Its texts are already chosen for the
 * provider's language, its times are epoch milliseconds, and its speakers are loaded along with
 * it. Favourite state is not stored here; it is read from the UserProfile singleton on each call.
 */
package com.dranomex.leader.rscs.providers;

import com.dranomex.leader.rscs.userProfile.UserProfile;

import java.util.ArrayList;
import java.util.Date;

public class ExpoProgramItem {
    long mId;
    long mExpositionId;
    String mName;
    String mPrename;
    String mDescription;
    String mHallName;
    String mLabels;
    long mDateStart;
    long mDateEnd;
    ArrayList<Speaker> mSpeakers = new ArrayList<>();
    String mQuestionsList;

    public long getId() {
        return mId;
    }

    public long getExpositionId() {
        return mExpositionId;
    }

    public String getNameLocalized() {
        return mName;
    }

    public String getPrenameLocalized() {
        return mPrename;
    }

    public String getDescriptionLocalized() {
        return mDescription;
    }

    public String getHallNameStrippedLocalized() {
        // A null hall name gives an empty string, so callers can test for emptiness without
        // checking for null.
        return mHallName == null ? "" : mHallName.trim();
    }

    public String getLabels() {
        return mLabels;
    }

    public Date getLocalDateStart() {
        // Each call builds a new Date from the stored milliseconds, so changing the returned Date
        // does not change the item.
        return new Date(mDateStart);
    }

    public Date getLocalDateEnd() {
        return new Date(mDateEnd);
    }

    public ArrayList<Speaker> getSpeakers() {
        return mSpeakers;
    }

    /** The ids of the item's survey questions, "1,2,3". */
    public String getQuestionsList() {
        return mQuestionsList;
    }

    /** Favourites are the signed-in user's, kept in the UserProfile. */
    public boolean isFavorite(long expositionId) {
        return UserProfile.getInstance().isFavorite(expositionId, mId);
    }
}
