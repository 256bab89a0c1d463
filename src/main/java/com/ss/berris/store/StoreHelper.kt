package com.ss.berris.store

import android.content.Context
import android.content.Intent
import android.net.Uri

class StoreHelper {
    companion object {
        /** Opens the app store's page of this package. */
        fun start(context: Context, packageName: String) {
            // If no app can handle the link, startActivity throws.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        }
    }
}
