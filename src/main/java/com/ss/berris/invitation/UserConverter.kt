/*
 * Only objectId is required. Language and invitationCode are copied as given and are null when the
 * record lacks them, and LoginActivity logs nobody in for a record without an id.
 */
package com.ss.berris.invitation

import indi.shinado.piping.account.UserInfo
import indi.shinado.piping.saas.ISObject

class UserConverter {
    companion object {
        /** A Users record as a UserInfo, or null when the record has no object id. */
        fun toUserInfo(record: ISObject): UserInfo? {
            val id = record.getString("objectId") ?: return null
            return UserInfo().apply {
                this.id = id
                language = record.getString("language")
                invitationCode = record.getString("invitationCode")
            }
        }
    }
}
