/*
 * Ad settings: the open-ad type name and, per type, a unit-id string looked up by resource name.
 */
package com.ss.berris.ads;

import android.content.Context;

public final class AdConfig {
    public static String openAdType() {
        return "open";
    }

    /** The unit ids of this ad type, ';'-separated, from the string resource ad_unit_ids_(type). */
    public static String getAdUnitIds(Context context, String type) {
        // With no such resource, getIdentifier gives 0 and getString throws.
        return context.getString(context.getResources()
                .getIdentifier("ad_unit_ids_" + type, "string", context.getPackageName()));
    }
}
