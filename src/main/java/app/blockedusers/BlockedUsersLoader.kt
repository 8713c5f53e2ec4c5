/*
 * Fetches the blocked-user list with the given request params and pushes it into a
 * BlockedUserFragment, running as a suspend function that takes a CoroutineScope. When
 * AppUtils.isOne accepts the response code and the list is non-null, the fragment's list is
 * replaced. The existing adapter is then refreshed, or on first load a new adapter, layout manager
 * and click listener are created. The empty state then follows whether the list has entries, and
 * any other code sets the empty state to false.
 */
package app.blockedusers

import androidx.recyclerview.widget.LinearLayoutManager
import app.editor.support.AppUtils
import app.feed2.BlockedUsersAdapter
import com.callavex.princess.fashion.dress.montage.editor.ApplicationClass
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.ui.profile.BlockedUserFragment
import kotlinx.coroutines.CoroutineScope

class BlockedUsersLoader(private val params: HashMap<String, String>, private val fragment: BlockedUserFragment) :
    suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val blockedUsersData = ApplicationClass.apiClient?.fetchBlockedUsers(params)
        // A null result covers both a missing apiClient and a null reply. Either way the empty state
        // is set to false and a generic error is shown.
        if (blockedUsersData == null) {
            BlockedUserFragment.updateEmptyState(fragment, false)
            fragment.showErrorMessage(fragment.getString(R.string.something_went_wrong))
            return
        }
        val code = blockedUsersData.responseCode
        if (AppUtils.isOne(code)) {
            val result = blockedUsersData.blockedUsers
            // A null list with an accepted code leaves both the screen and the empty state
            // untouched.
            if (result != null) {
                fragment.blockedUsers = result
                fragment.adapter?.let {
                    it.blockedUsers = result
                    it.notifyDataSetChanged()
                } ?: run {
                    val context = fragment.requireContext()
                    val list = fragment.blockedUsers
                    val listener = BlockedUserClickListener(fragment)
                    fragment.adapter = BlockedUsersAdapter(context, list, listener)
                    // binding must be non-null here, so this path needs the fragment's view to
                    // exist when the reply arrives.
                    fragment.binding!!.recyclerView.layoutManager = LinearLayoutManager(fragment.requireContext())
                    fragment.binding!!.recyclerView.adapter = fragment.adapter
                }
                BlockedUserFragment.updateEmptyState(fragment, result.isNotEmpty())
            }
        } else BlockedUserFragment.updateEmptyState(fragment, false)
    }
}
