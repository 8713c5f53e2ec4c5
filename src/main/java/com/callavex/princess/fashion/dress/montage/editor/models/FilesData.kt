/*
 * Gson model of a response envelope holding status strings (result, code, message, time zone) and
 * a list of file strings, each read from the JSON key named in its @SerializedName.
 */
package com.callavex.princess.fashion.dress.montage.editor.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FilesData {

    @SerializedName("Result")
    @Expose
     var result: String? = null
    @SerializedName("ResponseCode")
    @Expose
     var responseCode: String? = null
    @SerializedName("ResponseMsg")
    @Expose
             var responseMsg: String? = null
    @SerializedName("TimeZone")
    @Expose
     var timeZone: String? = null
    /**
     * Stays null when the response has no Files key.
     */
    @SerializedName("Files")
    @Expose
    var files: List<String>? = null

}
