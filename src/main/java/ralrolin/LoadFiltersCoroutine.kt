/*
 * Loads art effect models on the IO dispatcher and gives each one a matching name from a category
 * file list. Then, on the main thread, it builds a horizontal list of effects whose taps go to
 * FilterItemClickHandler. The fragment's artEffects field carries the data between the two stages.
 * The adapter is set only if the fragment is still added and at least one effect exists.
 */
package ralrolin

import androidx.recyclerview.widget.LinearLayoutManager
import app.editor.support.AppUtils
import app.feed2.ArtEffectAdapter
import com.callavex.princess.fashion.dress.montage.editor.models.ArtEffect
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.ralroLin.RalroLinFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the paint filters in a background thread and shows them in the list
 *
 */
internal suspend fun RalroLinFragment.loadFilters() {
    withContext(Dispatchers.IO) {
        // fetch art effect models
        artEffects = fetchArtEffects() as? ArrayList<ArtEffect>

        // if have loaded any models
        artEffects?.let {
            if (it.isNotEmpty()) {
                try {
                    // load the effect names and attach them to the matching models
                    val effectNames: ArrayList<String> = AppUtils.listCategoryFiles(requireActivity(), 1957) as ArrayList<String>
                    for (i in effectNames.indices) {
                        for (j in artEffects!!.indices) {
                            // For an artValue of a-b, replace is a_b, so any name containing a_b
                            // becomes artType; a later matching name overwrites an earlier one.
                            val replace = artEffects!![j].artValue.toString().replace("-", "_")
                            if (effectNames[i].contains(replace)) {
                                artEffects!![j].artType = effectNames[i]
                            }
                        }
                    }
                } catch (e: Exception) {
                    // A failure here leaves artType values unset or partly set, but the list is
                    // still shown below.
                    e.printStackTrace()
                }
            }
        }
    }

    // initialize adapter
    withContext(Dispatchers.Main) {
        hideProgress()
        if (isAdded) {
            artEffects?.let {
                if (it.isNotEmpty()) {
                    val context = requireActivity()
                    adapter = ArtEffectAdapter(
                        context, it,
                        FilterItemClickHandler(this@loadFilters)
                    )
                    binding!!.filtersRecyclerView.layoutManager =
                        LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)

                    binding!!.filtersRecyclerView.adapter = adapter
                }
            }
        }
    }
}
