/*
 * Gson model of the ad settings object. Each field takes the JSON key named in its SerializedName
 * and stays null when that key is absent. Expose keeps the field readable even by a Gson that
 * skips unexposed fields.
 */
package com.callavex.princess.fashion.dress.montage.editor.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AdSettings {
    @Expose
    @SerializedName("id")
    var id: String? = null


    @Expose
    @SerializedName("createdData")
    var createdData: String? = null

    @Expose
    @SerializedName("banner_google")
    var banner_google: String? = null

    @Expose
    @SerializedName("interstitial_id")
    var interstitial_id: String? = null

    @Expose
    @SerializedName("native_ad_id")
    var native_ad_id: String? = null

    @Expose
    @SerializedName("reward_ad_id")
    var reward_ad_id: String? = null

    @Expose
    @SerializedName("start_app_id")
    var start_app_id: String? = null

    @Expose
    @SerializedName("country")
    var country: String? = null

    @Expose
    @SerializedName("carrier")
    var carrier: String? = null

    @Expose
    @SerializedName("appName")
    var appName: String? = null

    @Expose
    @SerializedName("ex_country")
    var ex_country: String? = null

    /**
     * The field name differs from its JSON key here and on the next field: code uses private_url
     * and private, while the JSON says vpn_url and vpn.
     */
    @Expose
    @SerializedName("vpn_url")
    var private_url: String? = null

    @Expose
    @SerializedName("vpn")
    var `private`: String? = null

    @Expose
    @SerializedName("provider")
    var provider: String? = null

}
