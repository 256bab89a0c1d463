/*
 * Stateless shared button listener that only dismisses the dialog whose button was clicked.
 */
package com.ss.berris.invitation;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
    public static final DismissListener INSTANCE = new DismissListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
