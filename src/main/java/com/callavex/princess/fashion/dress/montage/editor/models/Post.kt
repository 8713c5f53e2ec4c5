/*
 * Gson model of one post record from the Post array of a PostData response. Each property takes
 * the value under its @SerializedName key, and the nullable ones stay null when that key is
 * absent.
 */
package com.callavex.princess.fashion.dress.montage.editor.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Post {
    @SerializedName("post_id")
    @Expose
    var postId: String? = null

    @SerializedName("post_image")
    @Expose
    var postImage: String? = null

    /**
     * Read-only to Kotlin code, and stays "0" when the JSON has no post_like_count key.
     */
    @SerializedName("post_like_count")
    @Expose
    val postLikeCount: String = "0"

    @SerializedName("user_id")
    @Expose
    var userId: String? = null

    @SerializedName("image_app_url")
    @Expose
    var imageAppUrl: String? = null
        /**
         * This private setter, like those on liked, reactionsAll and postDescription, stops code
         * outside the class from assigning the property; Gson writes the fields directly, so
         * parsing still fills them.
         */
        private set

    @SerializedName("created_date")
    @Expose
    var createdDate: String? = null

    @SerializedName("full_name")
    @Expose
    var fullName: String? = null

    @SerializedName("user_image")
    @Expose
    var userImage: String? = null

    @SerializedName("liked")
    @Expose
    var liked: Int? = null
        private set


    @SerializedName("reaction")
    @Expose
    var reaction: String? = null

    @SerializedName("reactionsAll")
    @Expose
    var reactionsAll: String? = null
        private set
    @SerializedName("post_date")
    @Expose
    var postDate: String? = null

    @SerializedName("app_name")
    @Expose
    var appName: String? = null

    @SerializedName("post_description")
    @Expose
    var postDescription: String? = null
        private set
}
