package com.ss.berris.invitation;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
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

        if (RewardThresholds.Companion.getPremiumThreshold() > invitedCount) {
            ((TextView)findViewById(R.id.invitation_content_to_premium)).setText(this.buildContentText(R.string.content_more_to_premium, RewardThresholds.Companion.getPremiumThreshold() - invitedCount));
            ((TextView)findViewById(R.id.invitation_content_to_vip)).setText(this.buildContentText(R.string.content_more_to_vip_and, RewardThresholds.Companion.getVipThreshold() - invitedCount));
        } else if (invitedCount >= RewardThresholds.Companion.getVipThreshold()) {
            this.showVipDialog();
            this.setOnShowListener(dialog -> dismiss());
        } else {
            ((TextView)findViewById(R.id.invitation_content_to_premium)).setVisibility(8);
            ((TextView)findViewById(R.id.invitation_content_to_vip)).setText(this.buildContentText(R.string.content_more_to_vip, RewardThresholds.Companion.getVipThreshold() - invitedCount));
        }

        findViewById(R.id.btn_invite_friends).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Context context = InviteSucceedDialog.this.getContext();
                (new InviteShareDialog(context, code, "succeed")).show();
            }
        }));

        View text_tell_friend = findViewById(R.id.text_tell_friend);
        text_tell_friend.setVisibility(invited ? View.VISIBLE : View.GONE);

        findViewById(R.id.btn_cancel).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                InviteSucceedDialog.this.dismiss();
            }
        }));
        this.setCanceledOnTouchOutside(true);
    }

    private CharSequence buildContentText(int resId, int count) {
        Spanned spanned = Html.fromHtml(this.getContext().getString(resId, new Object[]{"<font color=\"#2bd8ff\">" + count + "</font>"}));
        return (CharSequence)spanned;
    }

    private void showVipDialog() {
        final Dialog dialog = new Dialog(this.getContext(), R.style.MGDialog);
        dialog.setContentView(R.layout.dialog_became_vip);
        dialog.show();
        View moreButton = dialog.findViewById(R.id.btn_more);
        if (moreButton != null) {
            moreButton.setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    Context context = InviteSucceedDialog.this.getContext();
                    StoreHelper.Companion.start(context, InviteSucceedDialog.this.getContext().getPackageName());
                    dialog.dismiss();
                }
            }));
        }
    }
}
