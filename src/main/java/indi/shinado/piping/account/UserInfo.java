/*
 * Plain mutable holder filled by UserConverter and UserManager; any field may be null.
 */
package indi.shinado.piping.account;

/** A user of the SaaS backend. */
public class UserInfo {
    public String id;
    public String language;
    public String invitationCode;
}
