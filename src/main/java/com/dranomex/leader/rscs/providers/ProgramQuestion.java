/*
 * A mutable holder for one question about a program item. The internal id has no setter, so only
 * code in this package can assign it.
 */
package com.dranomex.leader.rscs.providers;

/** A question that the user asks about a program item; it lives in the local database until it is sent. */
public class ProgramQuestion {
    long mInternalId;
    long mProgramId;
    String mQuestionText;
    long mCreated;

    public long getInternalId() {
        return mInternalId;
    }

    public void setProgramId(long programId) {
        mProgramId = programId;
    }

    public String getQuestionText() {
        return mQuestionText;
    }

    public void setQuestionText(String questionText) {
        mQuestionText = questionText;
    }

    /** @param created milliseconds since the epoch */
    public void setCreated(long created) {
        // The value is stored as given, with no check for zero or negative values.
        mCreated = created;
    }
}
