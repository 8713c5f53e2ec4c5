/*
 * Gson maps a response envelope carrying the BlockedUsers list of BlockedUser entries onto these
 * fields.
 */
package com.callavex.princess.fashion.dress.montage.editor.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BlockedUsersData {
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
     * Stays null, not empty, when the key is missing.
     */
    @Expose
    @SerializedName("BlockedUsers")
    var blockedUsers: List<BlockedUser>? = null

}
