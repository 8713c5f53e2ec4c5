/*
 * Gson model of a status-only response with Result, ResponseCode and ResponseMsg strings;
 * responseMsg has a private setter, so code outside the class cannot assign it.
 */
package com.callavex.princess.fashion.dress.montage.editor.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ResponseCodeModel {

    @SerializedName("Result")
    @Expose
     var result : String? = null

    @SerializedName("ResponseCode")
    @Expose
     var responseCode : String? = null

    @SerializedName("ResponseMsg")
    @Expose
     var responseMsg : String? = null
        private set

}
