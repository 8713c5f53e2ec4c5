/*
 * Gson envelope for a post-list response, holding status strings and a Post array that Gson turns
 * into Post objects. The post property stays null when the key is missing.
 */
package com.callavex.princess.fashion.dress.montage.editor.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PostData {
    @SerializedName("Result")
    @Expose
    var result: String? = null

    @SerializedName("ResponseCode")
    @Expose
    var responseCode: String? = null

    @SerializedName("ResponseMsg")
    @Expose
    var responseMsg: String? = null
        private set

    @SerializedName("TimeZone")
    @Expose
    var timeZone: String? = null

    @SerializedName("Post")
    @Expose
    var post: List<Post>? = null
}
