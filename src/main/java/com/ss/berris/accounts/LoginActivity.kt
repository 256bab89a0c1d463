/*
 * Each tap of the login button reads and checks the e-mail field, then looks the address up in the
 * Users table. A found record logs in as that user, and no record makes signUp save a new one.
 * Both paths end in keep, which stores the user, posts UserLoginEvent and closes the screen.
 * Backend failures only toast and leave the screen open.
 */
package com.ss.berris.accounts

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.aris.launcher.alice.R
import com.ss.berris.invitation.UserConverter
import com.ss.berris.saas.LCObject
import com.ss.berris.saas.LCQuery
import indi.shinado.piping.account.UserInfo
import indi.shinado.piping.account.UserLoginEvent
import indi.shinado.piping.account.UserManager
import indi.shinado.piping.saas.IFoundCallback
import indi.shinado.piping.saas.ISObject
import indi.shinado.piping.saas.ISucceedCallback
import org.greenrobot.eventbus.EventBus
import java.util.Locale
import java.util.UUID

/** Logs in by e-mail: as the user with that e-mail, or as a new one with a fresh invitation code. */
class LoginActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        findViewById<View>(R.id.btn_login).setOnClickListener {
            login(findViewById<TextView>(R.id.input_email).text.toString().trim())
        }
    }

    private fun login(email: String) {
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            showMessage(R.string.error_invalid_email)
            return
        }
        val query = LCQuery()
        query.setName("Users")
        query.equalTo("email", email).find(object : IFoundCallback {
            override fun found(found: List<ISObject>?) {
                // A null or empty result means a new user. When the first record has no objectId,
                // toUserInfo gives null and nothing happens, so the screen stays open.
                if (found.isNullOrEmpty()) signUp(email) else UserConverter.toUserInfo(found[0])?.let { keep(it) }
            }

            override fun onFailed() {
                showMessage(R.string.error)
            }
        })
    }

    private fun signUp(email: String) {
        val record = LCObject()
        record.setName("Users")
        record.put("email", email)
        // The code is the first 8 characters of a random UUID in upper case, for example 3F2A9C1B.
        // It holds hex digits only, because a UUID's first dash sits at index 8.
        record.put("invitationCode", UUID.randomUUID().toString().substring(0, 8).uppercase(Locale.ROOT))
        record.put("language", Locale.getDefault().language)
        record.save(object : ISucceedCallback {
            override fun onSucceed(message: String?) {
                // LCObject.save has already put the new objectId into record, so toUserInfo finds
                // an id here.
                UserConverter.toUserInfo(record)?.let { keep(it) }
            }

            override fun onFail(message: String?) {
                showMessage(R.string.error)
            }
        })
    }

    private fun keep(user: UserInfo) {
        UserManager(this).login(user)
        EventBus.getDefault().post(UserLoginEvent(user))
        finish()
    }

    private fun showMessage(resId: Int) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show()
    }

    companion object {
        fun start(context: Context, forResult: Boolean, requestCode: Int, flags: Int) {
            val intent = Intent(context, LoginActivity::class.java).addFlags(flags)
            // A result is asked for only when requested and the context is an Activity, because
            // startActivityForResult exists only there. Otherwise this is a plain start.
            if (forResult && context is Activity) context.startActivityForResult(intent, requestCode)
            else context.startActivity(intent)
        }
    }
}
