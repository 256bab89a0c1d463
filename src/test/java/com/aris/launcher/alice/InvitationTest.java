/*
 * Tests of redeeming invitation codes and of logging in, run against the in-process store. The
 * store keeps records across tests, so every test makes fresh users. signIn also stores its user
 * as the device's user, and logIn types an e-mail and taps the login button.
 */
package com.aris.launcher.alice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ss.berris.accounts.LoginActivity;
import com.ss.berris.invitation.InvitationDialog;
import com.ss.berris.invitation.InviteSucceedDialog;

import cloud.CloudStore;
import indi.shinado.piping.account.UserInfo;
import indi.shinado.piping.account.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

public class InvitationTest extends AppTest {

    private static UserInfo signIn() {
        UserInfo user = saveUser();
        new UserManager(RuntimeEnvironment.getApplication()).login(user);
        return user;
    }

    private static LoginActivity logIn(Intent intent, String email) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((TextView) login.findViewById(R.id.input_email)).setText(email);
        // idle runs the posted find and any save it triggers, so the screen has finished on return
        // when the login succeeded.
        login.findViewById(R.id.btn_login).performClick();
        idle();
        return login;
    }

    @Test
    public void redeemWhileSignedInRecordsTheInvitation() {
        UserInfo inviter = saveUser();
        UserInfo user = signIn();
        // One invitation in this app and one in another, so the total (2) differs from the count
        // for this app (1).
        for (String app : new String[]{"com.aris.launcher.alice", "com.example.other"}) {
            CloudStore.save("Invitations", Map.of("inviterId", user.id, "packageName", app), id -> { });
        }
        // launch(null) opens the dialog without a code, so the code is typed in.
        launch(null);
        InvitationDialog dialog = shown(InvitationDialog.class);
        ((TextView) dialog.findViewById(R.id.input_invitation_code)).setText(inviter.invitationCode);
        dialog.findViewById(R.id.btn_redeem).performClick();
        idle();

        Map<String, Object> record = find("Invitations", "inviteeId", user.id).get(0);
        assertEquals(inviter.invitationCode, record.get("invitationCode"));
        assertEquals(inviter.id, record.get("inviterId"));
        assertEquals("en", record.get("language"));
        assertEquals("com.aris.launcher.alice", record.get("packageName"));
        TextView toPremium = shown(InviteSucceedDialog.class).findViewById(R.id.invitation_content_to_premium);
        // The user's two invitations count, not only the one made in this app.
        assertEquals("Invite 1 more friends to get Premium", toPremium.getText().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void redeemFailuresShowTheirMessages() {
        UserInfo user = signIn();
        UserInfo inOtherApp = saveUser();
        UserInfo inThisApp = saveUser();
        // Earlier redemptions by this user: one in another app and one in this app.
        CloudStore.save("Invitations", Map.of("invitationCode", inOtherApp.invitationCode, "inviteeId", user.id,
                "packageName", "com.example.other"), id -> { });
        CloudStore.save("Invitations", Map.of("invitationCode", inThisApp.invitationCode, "inviteeId", user.id,
                "packageName", "com.aris.launcher.alice"), id -> { });
        // Each row pairs a launch code with its expected error text. The last row uses a new
        // user's valid code, refused because this user already counts as invited.
        String[][] outcomes = {
                {"", "This invitation code does not exist."},
                {user.invitationCode, "You can not redeem your own invitation code."},
                {inThisApp.invitationCode, "You have already redeemed this code in this app."},
                {inOtherApp.invitationCode, "You have already redeemed this code in another app."},
                {saveUser().invitationCode, "You have already been invited."},
        };
        for (String[] outcome : outcomes) {
            launch(outcome[0]);
            // The code serves as the assertion message, so a failure names its row.
            assertEquals(outcome[0], outcome[1], closeError());
        }
        assertEquals(2, find("Invitations", "inviteeId", user.id).size());
    }

    @Test
    public void redeemAfterLoggingIn() {
        UserInfo inviter = saveUser();
        // Two dialogs are open at once, one with the inviter's code and one without; the checks
        // below cover both after the login.
        MainActivity withCode = launch(inviter.invitationCode);
        InvitationDialog redeeming = shown(InvitationDialog.class);
        launch(null);
        InvitationDialog entering = shown(InvitationDialog.class);
        redeeming.findViewById(R.id.btn_login).performClick();
        // Tapping login in the dialog starts LoginActivity from the first activity, read back as
        // that activity's next started intent.
        Intent login = shadowOf(withCode).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // The login screen runs from that very intent. The unknown address signs up, and the
        // stored user is read back.
        UserInfo user = new UserManager(logIn(login, "guest@example.com")).getUser();

        assertEquals(inviter.id, find("Invitations", "inviteeId", user.id).get(0).get("inviterId"));
        assertTrue(shown(InviteSucceedDialog.class).isShowing());
        // After the login, the dialog without a code shows its code field, and tapping the field
        // leads to an InvitationDialog with a visible redeem button.
        View enterCode = entering.findViewById(R.id.input_invitation_code);
        assertEquals(View.VISIBLE, enterCode.getVisibility());
        enterCode.performClick();
        assertTrue(shown(InvitationDialog.class).findViewById(R.id.btn_redeem).isShown());
    }

    @Test
    public void logInSignsUpOrSignsInByEmail() {
        // An invalid address keeps the screen open, shows a toast, saves nothing and stores no
        // user.
        assertFalse(logIn(null, "not-an-email").isFinishing());
        assertEquals("Please enter a valid e-mail address.", ShadowToast.getTextOfLatestToast());
        assertTrue(find("Users", "email", "not-an-email").isEmpty());
        UserManager users = new UserManager(RuntimeEnvironment.getApplication());
        assertNull(users.getUser());

        // A new address signs up and closes the screen, and the stored user matches the new
        // record's objectId and code.
        assertTrue(logIn(null, "ann@example.com").isFinishing());
        UserInfo user = users.getUser();
        List<Map<String, Object>> records = find("Users", "email", "ann@example.com");
        assertEquals(user.id, records.get(0).get("objectId"));
        assertEquals(user.invitationCode, records.get(0).get("invitationCode"));

        // After switching the device to another user, logging in again with the same address
        // brings back the first user and adds no record.
        users.login(saveUser());
        logIn(null, "ann@example.com");
        assertEquals(user.id, users.getUser().id);
        assertEquals(1, find("Users", "email", "ann@example.com").size());
    }
}
