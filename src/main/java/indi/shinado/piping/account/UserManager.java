/*
 * Keeps the user in the private preferences file "user" under the keys id, language and
 * invitationCode. getUser treats a missing id as nobody signed in.
 */
package indi.shinado.piping.account;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps the signed-in user on this device. */
public class UserManager {
    private final SharedPreferences prefs;

    public UserManager(Context context) {
        prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    /** The signed-in user, or null. */
    public UserInfo getUser() {
        String id = prefs.getString("id", null);
        if (id == null) {
            return null;
        }
        UserInfo user = new UserInfo();
        user.id = id;
        user.language = prefs.getString("language", null);
        user.invitationCode = prefs.getString("invitationCode", null);
        return user;
    }

    /**
     * apply updates the in-memory preferences at once, so getUser right after sees this user. A
     * null value removes its key, so a null id makes getUser answer null.
     */
    public void login(UserInfo user) {
        prefs.edit()
                .putString("id", user.id)
                .putString("language", user.language)
                .putString("invitationCode", user.invitationCode)
                .apply();
    }
}
