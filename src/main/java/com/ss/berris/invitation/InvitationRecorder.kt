/*
 * Queries the Invitations table by inviterId and always answers through the callback. Its two
 * numbers let callers tell all invitations from those made in this app.
 */
package com.ss.berris.invitation

import android.content.Context
import com.ss.berris.saas.LCQuery
import indi.shinado.piping.account.UserInfo
import indi.shinado.piping.saas.IFoundCallback
import indi.shinado.piping.saas.ISObject

class InvitationRecorder {
    companion object {
        /** Hands back the invitations that this user made, their count and how many of them were made in this app. */
        fun query(context: Context, user: UserInfo, callback: @JvmSuppressWildcards (List<ISObject>, Int, Int) -> Unit) {
            val query = LCQuery()
            query.setName("Invitations")
            query.equalTo("inviterId", user.id).find(object : IFoundCallback {
                override fun found(found: List<ISObject>?) {
                    val invitations = found ?: emptyList()
                    // For example, records from com.aris.launcher.alice and com.example.other give
                    // a total of 2, with 1 from this app.
                    callback(invitations, invitations.size,
                        invitations.count { it.getString("packageName") == context.packageName })
                }

                override fun onFailed() {
                    // The callback still runs on failure, as if nothing were found.
                    callback(emptyList(), 0, 0)
                }
            })
        }
    }
}
