/*
 * Immutable holder for a signed-in user's identity fields and an integer login type.
 */
package com.callavex.princess.fashion.dress.montage.editor.models

import android.net.Uri

data class FirebaseUserModel(
    val uid: String?,
    val displayName: String?,
    val email: String?,
    val photoUrl: Uri?,
    val loginType: Int
)
