/*
 * Every event method funnels into logEvent, which writes one info line tagged "Analytics" as
 * "category: event". The ad helpers use the category ad_(type), so logAdRequest("open") writes
 * "ad_open: request", the line StartTest looks for.
 */
package com.ss.berris.analytics;

import android.content.Context;
import android.util.Log;

/** Analytics events. The analytics service is out of reach: each event is one line in the Android log. */
public class Analytics {
    /**
     * The context is not kept.
     */
    public Analytics(Context context) {
    }

    /**
     * Instances hold no state, so a throwaway one per event is enough.
     */
    public static void sendEvent(Context context, String category, String event) {
        new Analytics(context).logEvent(category, event);
    }

    public void logEvent(String category, String event) {
        Log.i("Analytics", category + ": " + event);
    }

    public void logAdRequest(String type) {
        logEvent("ad_" + type, "request");
    }

    public void logAdLoaded(String type) {
        logEvent("ad_" + type, "loaded");
    }

    public void logAdLoadFailed(String type, String code) {
        logEvent("ad_" + type, "load_failed_" + code);
    }

    public void logAdShowCalled(String type) {
        logEvent("ad_" + type, "show_called");
    }

    public void logAdShown(String type) {
        logEvent("ad_" + type, "shown");
    }
}
