/*
 * Caches once whether the app is a debuggable build. isDebug gives false until init runs, which
 * MyApplication does first in its onCreate.
 */
package com.ss.berris.impl;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public final class DebugUtil {
    private static boolean debug;

    /** Reads, once the app starts, whether it is a debuggable build. */
    public static void init(Context context) {
        debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebug() {
        return debug;
    }
}
