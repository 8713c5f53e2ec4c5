package app.feed

import app.editor.support.AppUtils
import app.feed2.MyPostAdapter
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.models.ResponseCodeModel

fun MyPostFragment.showResponseMessage(response: ResponseCodeModel?) {
    // Returns early when detached, because getString and requireContext need the fragment added.
    if (!isAdded) return
    val message = if (response == null) {
        getString(R.string.something_went_wrong)
    } else {
        // A response code of one also reloads my posts and all posts. The message is shown either way.
        if (AppUtils.isOne(response.responseCode)) {
            this.onRefresh()
            MyPostAdapter.afterDeleteListener?.onPostDeleted()
        }
        AppUtils.orDefaultMessage(requireContext(), response.responseMsg)
    }
    showErrorMessage(message)
}
