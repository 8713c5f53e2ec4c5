/*
 * Holds one user's account record as Gson maps it from JSON, each property bound by
 * @SerializedName to a snake_case key.
 */
package com.callavex.princess.fashion.dress.montage.editor.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class User {
    /**
     * Every field is a nullable String defaulting to null, so a key missing from the payload
     * leaves its property null instead of failing the parse.
     */
    @SerializedName("user_token")
    @Expose
    var userToken: String? = null

    @SerializedName("uid")
    @Expose
    var uid: String? = null

    @SerializedName("full_name")
    @Expose
    var fullName: String? = null

    @SerializedName("user_name")
    @Expose
    var userName: String? = null

    @SerializedName("user_email")
    @Expose
    var userEmail: String? = null

    @SerializedName("user_image")
    @Expose
    var userImage: String? = null

    @SerializedName("status")
    @Expose
    var status: String? = null

    /**
     * Kept as raw text; no date parsing happens here.
     */
    @SerializedName("created_date")
    @Expose
    var createdDate: String? = null

    @SerializedName("fcm_code")
    @Expose
    var fcmCode: String? = null

    @SerializedName("uploads")
    @Expose
    var uploads: String? = null

    @SerializedName("login_type")
    @Expose
    var loginType: String? = null

    @SerializedName("social_id")
    @Expose
    var socialId: String? = null
}
