/*
 * Holds a build-wide flag fixed at compile time and read through isInnopromMode.
 */
package com.dranomex.leader.rscs.contracts;

public class AppContract {
    /** The build's flavour: this build is not the one that shows sales reps and guest tours by default. */
    private static final boolean INNOPROM_MODE = false;

    public static boolean isInnopromMode() {
        return INNOPROM_MODE;
    }
}
