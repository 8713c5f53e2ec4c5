/*
 * Wraps a server response: code, result and message arrive as strings under capitalized keys, and
 * the nested object becomes a User.
 */
package com.callavex.princess.fashion.dress.montage.editor.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserData {
    @SerializedName("ResponseCode")
    @Expose
    var responseCode: String? = null

    @SerializedName("Result")
    @Expose
    var result: String? = null

    @SerializedName("ResponseMsg")
    @Expose
    var responseMsg: String? = null

    /**
     * The Kotlin name differs from the JSON key "UserData"; Gson binds by the annotation.
     */
    @SerializedName("UserData")
    @Expose
    var user: User? = null
}
