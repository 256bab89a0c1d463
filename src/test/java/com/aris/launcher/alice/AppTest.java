/*
 * Base of the Robolectric tests, with helpers that drive the app and the in-process store. The
 * store's callbacks are posted to the main looper, so every helper that saves or finds idles the
 * looper before returning, and the results are then ready. Dialogs are dismissed after each test,
 * so shown() in the next test sees only that test's own dialogs.
 */
package com.aris.launcher.alice;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cloud.CloudStore;
import indi.shinado.piping.account.UserInfo;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** The SaaS stand-in keeps its records for the whole run, so each test's data is unique. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @After
    public void dismissDialogs() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        // Dismiss listeners arrive through the looper, so idling lets them run before the next
        // test.
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MainActivity launch(String code) {
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("code", code);
        // setup() runs the activity through create, start and resume, so its dialog is already
        // shown on return.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The latest showing dialog of exactly this class. */
    static <T extends Dialog> T shown(Class<T> type) {
        T found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // An exact class match skips subclasses, and the loop keeps the last match, which is
            // the latest shown.
            if (dialog.getClass() == type && dialog.isShowing()) {
                found = type.cast(dialog);
            }
        }
        return found;
    }

    /** The message of the showing error dialog, which its OK then closes. */
    static String closeError() {
        AlertDialog error = shown(AlertDialog.class);
        String message = ((TextView) error.findViewById(android.R.id.message)).getText().toString();
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(error.isShowing());
        return message;
    }

    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    static UserInfo saveUser() {
        UserInfo user = new UserInfo();
        user.invitationCode = UUID.randomUUID().toString();
        user.language = "en";
        // The id arrives in the posted callback, so user.id stays null until the idle below.
        CloudStore.save("Users", Map.of("invitationCode", user.invitationCode, "language", "en"), id -> user.id = id);
        idle();
        return user;
    }

    static List<Map<String, Object>> find(String table, String key, String value) {
        List<Map<String, Object>> found = new ArrayList<>();
        // The list fills only when the posted search runs during idle.
        CloudStore.find(table, Map.of(key, value), found::addAll);
        idle();
        return found;
    }
}
