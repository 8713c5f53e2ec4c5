package app.listeners

/**
 * Sends a post or user report. User reports add the typed reason as reportedReasonUser.
 */
interface ReportCallback {
    fun report(
        postId: String, reason: String, userId: String?,
        appName: String, isBlocked: String, reportedUserid: String, reportedReasonUser: String = ""
    )
}
