/*
 * Gson model of the response envelope. It maps PascalCase keys onto these fields and parses the
 * nested "AdSettings" object into an AdSettings; a missing key leaves its field null.
 */
package com.callavex.princess.fashion.dress.montage.editor.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AdSettingsData {
    @Expose
    @SerializedName("TimeZone")
    var timeZone: String? = null

    @Expose
    @SerializedName("Result")
    var result: String? = null

    @Expose
    @SerializedName("ResponseCode")
    var responseCode: String? = null

    @Expose
    @SerializedName("ResponseMsg")
    var responseMsg: String? = null

    @Expose
    @SerializedName("AdSettings")
    var adSettings: AdSettings? = null
}
