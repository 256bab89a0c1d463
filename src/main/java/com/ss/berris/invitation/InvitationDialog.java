/*
 * Redeems an invitation code for the signed-in user through a chain of asynchronous backend
 * queries, each step starting the next from its callback. Without a user it shows a login layout
 * and waits for a UserLoginEvent from EventBus; it registers in the constructor and unregisters on
 * dismiss. With a user it finds the inviter who owns the code and rejects unknown codes and
 * self-invites. It then checks Invitations records for this code and invitee, then for any earlier
 * invitation of this user, and only after that saves a new record. Every failure hides the shared
 * progress bar and shows an error alert over this dialog, while success replaces this dialog with
 * InviteSucceedDialog.
 */
package com.ss.berris.invitation;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.aris.launcher.alice.R;
import com.ss.berris.accounts.LoginActivity;
import com.ss.berris.analytics.Analytics;
import com.ss.berris.saas.LCObject;
import com.ss.berris.saas.LCQuery;
import com.ss.common.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import indi.shinado.piping.account.UserInfo;
import indi.shinado.piping.account.UserLoginEvent;
import indi.shinado.piping.account.UserManager;
import indi.shinado.piping.saas.IFoundCallback;
import indi.shinado.piping.saas.ISObject;
import indi.shinado.piping.saas.ISucceedCallback;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/** Dialog to redeem an invitation code.
 * Without a signed-in user it asks the user to log in first; otherwise the code is checked
 * (invalid, already redeemed, self code and so on) and an invitation is recorded.
 */
public final class InvitationDialog extends Dialog {

    /**
     * Context passed in by the caller, kept so that a replacement dialog can be built with the
     * same host.
     */
    private final Context hostContext;
    /**
     * Progress view of whichever layout was inflated; each step that ends the chain hides it.
     */
    private View progressBar;
    /**
     * Code to redeem; null means none was supplied, so no lookup starts until a code is set.
     */
    private String code;

    private final UserManager userManager;

    public InvitationDialog(Context c, String code, boolean fromReferrer) {
        super(c, R.style.MGDialog);

        hostContext=c;
        this.code=code;

        userManager=new UserManager(getContext());

        // Registered before any query starts so that a login finishing while this dialog is open
        // reaches onUserLogin; the dismiss listener below removes the registration.
        EventBus.getDefault().register(this);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface di) {
                EventBus.getDefault().unregister(InvitationDialog.this);
            }
        });

        // Analytics label: no code gives enter_code, a code from a referrer gives f_referrer, and
        // any other supplied code gives received.
        logEvent(code==null ? "enter_code" :  fromReferrer ? "f_referrer" : "received");

        UserInfo user = userManager.getUser();
        // Logged-out branch: no lookup runs here, and redemption waits for onUserLogin.
        if(user==null){
            setContentView(R.layout.dialog_invitation_received);
            progressBar = findViewById(R.id.btn_login_progressbar);
            findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The spinner stays visible while the login screen runs and is hidden again
                    // only when a later redemption step finishes.
                    progressBar.setVisibility(View.VISIBLE);
                    LoginActivity.Companion.start(getContext(), false, 0,0);
                }
            });

            findViewById(R.id.input_invitation_code).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Builds a fresh instance that rereads the current user and keeps the same
                    // code; dismissing this one afterwards also unregisters it, so only the new
                    // dialog reacts to later logins.
                    InvitationDialog dialog = new InvitationDialog(hostContext, InvitationDialog.this.code, false);
                    dialog.show();
                    dismiss();
                }
            });
        }
        else{
            setContentView(R.layout.dialog_invitation_received_editable);

            final TextView input = findViewById(R.id.input_invitation_code);

            progressBar = findViewById(R.id.btn_redeem_progressbar);
            // A supplied code is put in the field and the spinner starts at once, because the
            // lookup at the end of this branch begins immediately.
            if(code!=null){
                input.setText(code);
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }

            findViewById(R.id.btn_redeem).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    progressBar.setVisibility(View.VISIBLE);
                    // The typed text replaces the stored code first because redeemCurrentCode
                    // reads the field; an empty field gives an empty string, not null, so a query
                    // still runs.
                    setCode(input.getText().toString());
                    redeemCurrentCode(user);
                }
            });

            // Automatic first attempt, which does nothing when code is null.
            redeemCurrentCode(user);
        }

        // Both layouts must contain btn_cancel, since the lookup result is used without a null
        // check.
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dismiss();
            }
        });
        setCanceledOnTouchOutside(true);
    }

    /**
     * Login completions arrive here from EventBus; the user carried by the event is used rather
     * than the one read in the constructor.
     */
    @Subscribe
    public final void onUserLogin(UserLoginEvent event) {
        View view = findViewById(R.id.input_invitation_code);
        // The null check allows for a layout that lacks this view.
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        redeemCurrentCode(event.user);
    }

    /** Query from Saas to get the inviter user information by this invitation code. */
    private void redeemCurrentCode(final UserInfo user) {
        if (code != null) {
            findInviter(code, user);
        }
    }

    /** Finds the inviter owning this code and goes on if the inviter is not the user self. */
    private void findInviter(final String code, final UserInfo user) {
        logMessage("start: " + code);

        // First query: the Users record whose invitationCode equals the code identifies the
        // inviter.
        LCQuery query = new LCQuery();
        query.setName("Users");

        query.equalTo("invitationCode", code).find(new IFoundCallback() {
            @Override
            public final void found(List<? extends ISObject> found) {
                final UserInfo inviter;

                // Each rejection hides the spinner and shows an alert, and the dialog itself stays
                // open.
                if(found==null || found.isEmpty()){
                    progressBar.setVisibility(View.GONE);
                    showError(getContext().getString(R.string.error_invitation_code_not_found));
                } else if((inviter = UserConverter.Companion.toUserInfo(found.get(0)))==null) {
                    progressBar.setVisibility(View.GONE);
                    showError("Error: 5");
                } else if (TextUtils.equals(inviter.id, user.id)) {
                    progressBar.setVisibility(View.GONE);
                    showError(getContext().getString(R.string.error_can_not_invite_yourself));
                } else {
                    queryInvitationRecords(code, inviter, user);
                }
            }

            @Override
            public final void onFailed() {
                progressBar.setVisibility(View.GONE);
                showError("Error: 2");
            }
        });
    }

    /** Create a invitation record for this pair of inviter and invitee. */
    private void createInvitation(String code, final UserInfo inviter, final UserInfo user){
        // The record links code, inviter and invitee and stores this app's package name, which
        // queryInvitationRecords later compares to tell apps apart.
        LCObject obj = new LCObject();
        obj.setName("Invitations");

        obj.put("invitationCode", code);
        obj.put("inviteeId", user.id);
        obj.put("language", user.language);
        obj.put("inviterId", inviter.id);
        obj.put("packageName", getContext().getPackageName());

        obj.save(new ISucceedCallback() {
            @Override
            public final void onSucceed(String message) {
                // The spinner stays on here; InvitationRecorded hides it once the counts arrive.
                showInviteSucceed(user);
            }

            @Override
            public final void onFail(String message) {
                progressBar.setVisibility(View.GONE);
                showError("Error: 3");
            }
        });
    }

    /** Query to find if this user has already been invited. */
    private void checkAlreadyInvited(final String code, final UserInfo inviter,
                                     final UserInfo user) {
        logMessage("queryInvitee");

        LCQuery invitee = new LCQuery();
        invitee.setName("Invitations");

        // Matches on the invitee only, so any earlier invitation of this user, by any code, blocks
        // a second one.
        invitee.equalTo("inviteeId", user.id).find(new IFoundCallback() {
            @Override
            public final void found(List<? extends ISObject> found) {
                if(found!=null && !found.isEmpty()){
                    progressBar.setVisibility(View.GONE);
                    showError(getContext().getString(R.string.you_have_been_invited));
                } else {
                    createInvitation(code, inviter, user);
                }
            }

            @Override
            public final void onFailed() {
                progressBar.setVisibility(View.GONE);
                showError("Error: 4");
            }
        });
    }

    /** Query the inviter-invitee pairs stored in Saas. There are 3 possibilities:
     * 1. Found no record, call {@link #checkAlreadyInvited(String, UserInfo, UserInfo)}
     * to further queries.
     * 2. Found a record, but the inviteeId is not this user's id,
     * call {@link #createInvitation(String, UserInfo, UserInfo)}.
     * 3. Found a record, and the inviteeId is this user: the code was already used, either in
     * this app or, if the package names are not the same, in another app. */
    private void queryInvitationRecords(final String code, final UserInfo inviter,
                               final UserInfo invitee) {
        logMessage("queryInvitations");

        // Two single-condition queries are joined with and, so a match needs both this code and
        // this invitee id.
        LCQuery byCode = new LCQuery();
        byCode.setName("Invitations");
        byCode.equalTo("invitationCode", code);

        LCQuery byInviteeId = new LCQuery();
        byInviteeId.setName("Invitations");
        byInviteeId.equalTo("inviteeId", invitee.id);

        LCQuery all = new LCQuery();
        all.setName("Invitations");
        all.and(byCode, byInviteeId).find(new IFoundCallback() {
            @Override
            public void found(List<? extends ISObject> list) {
                if (list == null || list.isEmpty()) {
                    checkAlreadyInvited(code, inviter, invitee);
                } else {
                    // Only the first returned record is inspected.
                    ISObject obj = list.get(0);
                    String recordInviteeId = obj.getString("inviteeId");
                    String recordCode = obj.getString("invitationCode");
                    String recordPackage = obj.getString("packageName");

                    logMessage("record -> " + recordInviteeId + ", " + recordCode + ", " + recordPackage);
                    logMessage("local -> " + invitee.id + ", " + code + ", " + getContext().getPackageName());

                    // Ids are compared with TextUtils.equals, so a record without an inviteeId
                    // never matches a non-null user id.
                    if(TextUtils.equals(recordInviteeId, invitee.id)){
                        String message;
                        if(getContext().getPackageName().equals(recordPackage)){
                            // If this user already redeemed this code in this app, no action will be taken.
                            progressBar.setVisibility(View.GONE);
                            message=getContext().getString(R.string.error_already_used);
                        } else {
                            // If this user already redeemed this code in another app, no action will be taken.
                            progressBar.setVisibility(View.GONE);
                            message=getContext().getString(R.string.error_already_redeemed_by_app);
                        }
                        showError(message);
                    } else {
                        // The record belongs to another invitee, so a new invitation is recorded.
                        createInvitation(code, inviter, invitee);
                    }
                }
            }

            @Override
            public void onFailed() {
                progressBar.setVisibility(View.GONE);
                showError("Error: 1");
            }
        });
    }

    private void showInviteSucceed(final UserInfo user) {
        logMessage("invitationRecorded. " + user.id + ", " + user.invitationCode);

        // Passes an InvitationRecorded callback, which receives the invitation list, the total
        // invited and the VIP count.
        InvitationRecorder.Companion.query(getContext(), user, new InvitationRecorded(user));

    }

    private void logMessage(String message){
        Logger.d("Invitation", message);
    }

    private void logEvent(String event){
        Analytics.sendEvent(getContext(), "InviteReceived", event);
    }

    private void showError(String message){
        // The alert has its own theme and sits above this dialog; its OK button closes only the
        // alert.
        new AlertDialog.Builder(getContext(), R.style.Theme_AppCompat_Dialog)
                .setTitle(R.string.error)
                .setMessage(message)
                .setPositiveButton(R.string.ok, DismissListener.INSTANCE)
                .show();
    }

    /**
     * These accessors expose the current progress view, host context and code; setCode is also how
     * the redeem button stores the typed text.
     */
    public final View getProgressBar() {
        return progressBar;
    }

    public final void setCode(String code) {
        this.code = code;
    }

    public final Context getHostContext() {
        return hostContext;
    }

    public final String getCode() {
        return code;
    }

    /** Shows the success dialog with the invitation counts once they are known. */
    private final class InvitationRecorded implements Function3<List<ISObject>, Integer, Integer, Unit> {
        private final UserInfo user;

        InvitationRecorded(UserInfo user) {
            this.user = user;
        }

        @Override
        public Unit invoke(List<ISObject> invitations, Integer totalInvited, Integer vipGot) {
            // The Integer counts unbox to int here, so they must not be null.
            onRecorded(invitations, totalInvited, vipGot);
            return Unit.INSTANCE;
        }

        public void onRecorded(List<ISObject> invitations, int totalInvited, int vipGot) {
            progressBar.setVisibility(View.GONE);
            // Passes the user's own invitation code, not the redeemed one, so the share button
            // spreads this user's code; true selects the invited analytics label and shows the
            // tell-friend text.
            new InviteSucceedDialog(getContext(), user.invitationCode, totalInvited, vipGot, true).show();
            // Dismissing this dialog also triggers its EventBus unregistration.
            dismiss();
        }
    }
}
