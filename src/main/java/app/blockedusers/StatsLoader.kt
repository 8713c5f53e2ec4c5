/*
 * Requests the total upload count for ProfileFragment and writes two figures into its uploads and
 * likes text views. An exception from the call and a missing apiClient both end as a null result,
 * which shows a generic error. A result that arrives after the fragment is detached is dropped.
 */
package app.blockedusers

import android.text.TextUtils
import app.editor.support.AppUtils
import com.callavex.princess.fashion.dress.montage.editor.ApplicationClass
import com.callavex.princess.fashion.dress.montage.editor.R

class StatsLoader(private val params: HashMap<String, String>, private val fragment: ProfileFragment) {

    suspend fun load() {
        val result = try {
            ApplicationClass.apiClient?.getTotalUploadCount(params)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

        if (!fragment.isAdded) return

        if (result == null) fragment.showErrorMessage(fragment.getString(R.string.something_went_wrong))
        else {
            if (AppUtils.isOne(result.responseCode)) {
                result.responseMsg?.apply {
                    if (isNotEmpty()) {
                        // the message carries two counts separated by '#'
                        val counts = split("#")
                        fragment.binding.textViewUploads.text =
                            if (TextUtils.isEmpty(counts[0])) "0" else AppUtils.formatCount(Integer.parseInt(counts[0]).toLong())
                        fragment.binding.textViewLikes.text =
                            if (TextUtils.isEmpty(counts[1])) "0" else AppUtils.formatCount(Integer.parseInt(counts[1]).toLong())
                    }
                }
            }
        }
    }
}
