/*
 * Tests the progress texts of InviteSucceedDialog at three invitation counts, and its
 * invite-friends path into InviteShareDialog and the share chooser. The dialogs are hosted on a
 * MainActivity from launch(null).
 */
package com.aris.launcher.alice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ss.berris.invitation.InviteShareDialog;
import com.ss.berris.invitation.InviteSucceedDialog;

import org.junit.Test;

public class SucceedTest extends AppTest {

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void successShowsProgressToPremiumAndVip() {
        MainActivity activity = launch(null);
        // The expected figures are the RewardThresholds values minus the count: 3 − 1 = 2 and 10 −
        // 1 = 9. At a count of 4, 10 − 4 = 6 to VIP.
        InviteSucceedDialog below = new InviteSucceedDialog(activity, "CODE", 1, 1, true);
        assertEquals("Invite 2 more friends to get Premium", text(below, R.id.invitation_content_to_premium));
        assertEquals("and 9 more to become a VIP.", text(below, R.id.invitation_content_to_vip));
        below.show();
        below.findViewById(R.id.btn_cancel).performClick();
        assertFalse(below.isShowing());

        InviteSucceedDialog between = new InviteSucceedDialog(activity, "CODE", 4, 4, true);
        // Past the Premium count, its line is hidden entirely.
        assertEquals(View.GONE, between.findViewById(R.id.invitation_content_to_premium).getVisibility());
        assertEquals("Invite 6 more friends to become a VIP.", text(between, R.id.invitation_content_to_vip));

        // At 10 the dialog closes itself once shown and idled. A plain Dialog with btn_more opens
        // instead, and its button leads to the app's store page.
        InviteSucceedDialog vip = new InviteSucceedDialog(activity, "CODE", 10, 10, true);
        vip.show();
        idle();
        assertFalse(vip.isShowing());
        shown(Dialog.class).findViewById(R.id.btn_more).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.aris.launcher.alice", store.getDataString());
    }

    @Test
    public void inviteFriendsSharesTheOwnCode() {
        MainActivity activity = launch(null);
        // The dialog need not be shown for its button to act.
        new InviteSucceedDialog(activity, "MYCODE", 1, 1, true).findViewById(R.id.btn_invite_friends).performClick();
        InviteShareDialog share = shown(InviteShareDialog.class);
        assertEquals("MYCODE", text(share, R.id.text_invitation_code));

        share.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("MYCODE"));
    }
}
