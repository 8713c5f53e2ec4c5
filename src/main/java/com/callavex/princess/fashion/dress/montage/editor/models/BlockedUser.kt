/*
 * Gson fills each blocked entry's user image, name, user id and blocked id; the JSON keys mix
 * snake_case and camelCase, so each @SerializedName string must match exactly.
 */
package com.callavex.princess.fashion.dress.montage.editor.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BlockedUser {
    @Expose
    @SerializedName("user_image")
    var user_image: String? = null

    @Expose
    @SerializedName("full_name")
    var fullName: String? = null

    @Expose
    @SerializedName("userId")
    var userId: String? = null

    @Expose
    @SerializedName("blockedId")
    var blockedId: String? = null

}
