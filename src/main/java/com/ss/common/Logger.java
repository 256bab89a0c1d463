/*
 * Debug logging passed straight to android.util.Log under the caller's tag.
 */
package com.ss.common;

import android.util.Log;

public final class Logger {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
