/*
 * A survey question with its two titles and whether it was answered; a null or empty English title
 * falls back to mTitle, and any locale but "en", e.g. "ru", always gets mTitle.
 */
package com.dranomex.leader.rscs.providers;

public class SurveyQuestion {
    Long mId;
    String mTitle;
    String mTitleEn;
    boolean mIsPassed;

    public Long getId() {
        return mId;
    }

    public boolean getIsPassed() {
        return mIsPassed;
    }

    /** The title in the given language: "en" takes the English title when there is one. */
    public String getLocalizedTitle(String locale) {
        return "en".equals(locale) && mTitleEn != null && !mTitleEn.isEmpty() ? mTitleEn : mTitle;
    }
}
