/*
 * Gson maps a result's Successful flag, code and base64 image string onto these fields.
 */
package com.callavex.princess.fashion.dress.montage.editor.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class EraserData {
    @Expose
    @SerializedName("Successful")
    var status: Boolean? = null

    @Expose
    @SerializedName("code")
    var code: String? = null

    /**
     * Holds the image as base64 text, not decoded bytes.
     */
    @Expose
    @SerializedName("base64")
    var img: String? = null

}
