/*
 * One launch with a code checks that the Analytics log holds the open-ad request line and that the
 * shown InvitationDialog keeps that code.
 */
package com.aris.launcher.alice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ss.berris.invitation.InvitationDialog;

import org.junit.Test;

public class StartTest extends AppTest {
    @Test
    public void startCreatesTheOpenAdManagerAndShowsTheInvitationWithItsCode() {
        launch("ABC123");

        assertTrue(logs("Analytics").contains("ad_open: request"));
        InvitationDialog dialog = shown(InvitationDialog.class);
        assertEquals("ABC123", dialog.getCode());
    }
}
