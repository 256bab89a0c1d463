/*
 * Everything happens in the constructor, so the InviteShare event with its source is logged when
 * the dialog is built, even if it is never shown. The share text is the share_text string with the
 * code as its argument, and tapping outside closes the dialog.
 */
package com.ss.berris.invitation;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.aris.launcher.alice.R;
import com.ss.berris.analytics.Analytics;

/** Shows the user's own invitation code and shares it through the system's share chooser. */
public final class InviteShareDialog extends Dialog {
    public InviteShareDialog(Context c, final String code, String source) {
        super(c, R.style.MGDialog);

        Analytics.sendEvent(getContext(), "InviteShare", source);

        setContentView(R.layout.dialog_invite_share);
        ((TextView) findViewById(R.id.text_invitation_code)).setText(code);

        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, getContext().getString(R.string.share_text, code));
                // The chooser starts from the dialog's context, so SucceedTest finds it among the
                // hosting activity's started intents.
                getContext().startActivity(Intent.createChooser(send, getContext().getString(R.string.share)));
            }
        });
        setCanceledOnTouchOutside(true);
    }
}
