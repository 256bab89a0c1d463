/*
 * Carries the logged-in user to EventBus subscribers; LoginActivity posts it after storing the
 * user.
 */
package indi.shinado.piping.account;

/** Posted on EventBus once a user has logged in. */
public class UserLoginEvent {
    public final UserInfo user;

    public UserLoginEvent(UserInfo user) {
        this.user = user;
    }
}
