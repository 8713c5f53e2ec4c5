/*
 * Data class with the same fields as Post, for use inside the app; only postLikeCount (default
 * "0") and liked (default null) may be omitted, and postDescription is read-only.
 */
package com.callavex.princess.fashion.dress.montage.editor.models

data class MyPostModel(
    var postId: String?,
    var postImage: String?,
    var postLikeCount: String = "0",
    val postDescription: String?,

    var userId: String?,
    var imageAppUrl: String?,
    var createdDate: String?,

    var fullName: String?,
    var userImage: String?,
    var liked: Int? = null,

    var reaction: String?,
    var reactionsAll: String?,
    var postDate: String?,
    var appName: String?
)
