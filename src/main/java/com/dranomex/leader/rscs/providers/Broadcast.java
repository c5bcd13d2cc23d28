/*
 * A plain value holder for one broadcast row, filled field by field by BroadcastProvider in the
 * same package.
 */
package com.dranomex.leader.rscs.providers;

public class Broadcast {
    long mId;
    String mName;
    String mUrl;

    public long getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getUrl() {
        return mUrl;
    }
}
