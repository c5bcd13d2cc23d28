/*
 * Writes messages to Android's log at the verbose level.
 */
package com.dranomex.leader.rscs.utils;

import android.util.Log;

public class DranomexHelper {
    public static void logVerbose(String tag, String message) {
        Log.v(tag, message);
    }
}
