/*
 * Holds one post with its author's name and image, like and reaction fields and app name;
 * postLikeCount is a non-null string that defaults to "0".
 */
package com.callavex.princess.fashion.dress.montage.editor.models

data class AllPostModel(
    var postId: String?,
    var postImage: String?,
    var postLikeCount: String = "0",
    val postDescription: String?,
    var userId: String?,
    val imageAppUrl: String?,
    var createdDate: String?,
    var fullName: String?,
    var userImage: String?,
    var liked: Int?,
    var reaction: String?,
    var reactionsAll: String?,
    var postDate: String?,
    var appName: String?
)
