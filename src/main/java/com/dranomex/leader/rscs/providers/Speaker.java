/*
 * A speaker's name and position, filled in by code of this package.
 */
package com.dranomex.leader.rscs.providers;

public class Speaker {
    String mName;
    String mPosition;

    public String getName() {
        return mName;
    }

    public String getPosition() {
        return mPosition;
    }
}
