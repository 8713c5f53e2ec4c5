/*
 * Gson maps a response envelope and its ArtEffects list onto these fields.
 */
package com.callavex.princess.fashion.dress.montage.editor.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ArtEffectsData {
    @Expose
    @SerializedName("ArtEffects")
    var artEffects: List<ArtEffect>? = null

        /**
         * This field and responseMsg have private setters, so outside code can only read them;
         * Gson writes the fields directly without using setters.
         */
        private set
    @Expose
    @SerializedName("Result")
    var result: String? = null

    @Expose
    @SerializedName("ResponseCode")
    var responseCode: String? = null

    @Expose
    @SerializedName("ResponseMsg")
    var responseMsg: String? = null
        private set

}
