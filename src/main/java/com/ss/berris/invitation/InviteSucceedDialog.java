/*
 * Shows the reward progress reached after an invitation, choosing its text by comparing the
 * invited count with the premium and VIP thresholds from RewardThresholds. Below the premium
 * threshold both remaining counts are shown. At or above the VIP threshold a separate VIP dialog
 * takes its place, and in between only the VIP remainder is shown. Its buttons open a share dialog
 * for the given code or close the dialog.
 */
package com.ss.berris.invitation;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.aris.launcher.alice.R;
import com.ss.berris.analytics.Analytics;
import com.ss.berris.config.RewardThresholds;
import com.ss.berris.store.StoreHelper;

public final class InviteSucceedDialog extends Dialog {
    public InviteSucceedDialog(Context c, String code, int invitedCount, int count, boolean invited) {
        super(c, R.style.MGDialog);

        Analytics.sendEvent(getContext(), "InviteSucceed", invited ? "invited" : "inviting");

        setContentView(R.layout.dialog_invitation_succeed);

        // Example with assumed thresholds of 3 and 5: a count of 1 inserts 2 and 4, while a count
        // of 4 falls to the last branch and inserts 1.
        if (RewardThresholds.Companion.getPremiumThreshold() > invitedCount) {
            ((TextView)findViewById(R.id.invitation_content_to_premium)).setText(this.buildContentText(R.string.content_more_to_premium, RewardThresholds.Companion.getPremiumThreshold() - invitedCount));
            ((TextView)findViewById(R.id.invitation_content_to_vip)).setText(this.buildContentText(R.string.content_more_to_vip_and, RewardThresholds.Companion.getVipThreshold() - invitedCount));
        } else if (invitedCount >= RewardThresholds.Companion.getVipThreshold()) {
            this.showVipDialog();
            // The VIP dialog is already showing, so this dialog closes itself as soon as the
            // caller shows it.
            this.setOnShowListener(dialog -> dismiss());
        } else {
            findViewById(R.id.invitation_content_to_premium).setVisibility(View.GONE);
            ((TextView)findViewById(R.id.invitation_content_to_vip)).setText(this.buildContentText(R.string.content_more_to_vip, RewardThresholds.Companion.getVipThreshold() - invitedCount));
        }

        findViewById(R.id.btn_invite_friends).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                new InviteShareDialog(getContext(), code, "succeed").show();
            }
        });

        // The tell-friend line appears only for the invited user.
        findViewById(R.id.text_tell_friend).setVisibility(invited ? View.VISIBLE : View.GONE);

        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dismiss();
            }
        });
        this.setCanceledOnTouchOutside(true);
    }

    private CharSequence buildContentText(int resId, int count) {
        // The number is wrapped in a coloured font tag and passed as the format argument, then
        // rendered by Html.fromHtml.
        return Html.fromHtml(this.getContext().getString(resId, "<font color=\"#2bd8ff\">" + count + "</font>"));
    }

    private void showVipDialog() {
        final Dialog dialog = new Dialog(this.getContext(), R.style.MGDialog);
        dialog.setContentView(R.layout.dialog_became_vip);
        dialog.show();
        // The null check allows the VIP layout to lack this button.
        View moreButton = dialog.findViewById(R.id.btn_more);
        if (moreButton != null) {
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Hands this app's package name to StoreHelper, then closes the VIP dialog.
                    StoreHelper.Companion.start(getContext(), getContext().getPackageName());
                    dialog.dismiss();
                }
            });
        }
    }
}
