/*
 * Gson fills id, status and artValue from JSON keys of the same names.
 */
package com.callavex.princess.fashion.dress.montage.editor.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ArtEffect {
    @Expose
    @SerializedName("id")
    var id: String? = null
    @Expose
    @SerializedName("status")
    var status: String? = null
    @Expose
    @SerializedName("artValue")
    var artValue: String? = null

    var artType: String? = null
}
