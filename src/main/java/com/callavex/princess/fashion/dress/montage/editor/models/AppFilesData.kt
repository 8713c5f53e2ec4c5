/*
 * Gson maps a response envelope (result, code and message) plus a list of file strings onto these
 * fields.
 */
package com.callavex.princess.fashion.dress.montage.editor.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AppFilesData {
    @Expose
    @SerializedName("Result")
    var result: String? = null

    @Expose
    @SerializedName("ResponseCode")
    var responseCode: String? = null

    @Expose
    @SerializedName("ResponseMsg")
    var responseMsg: String? = null

    /**
     * Stays null, not empty, when the AppFiles key is absent.
     */
    @Expose
    @SerializedName("AppFiles")
    var appFiles: List<String>? = null

}
