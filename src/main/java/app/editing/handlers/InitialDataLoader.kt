package app.editing.handlers

import app.editor.support.AppUtils
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.mains.InitialFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class InitialDataLoader(private val fragment: InitialFragment) {

    suspend fun load() {
        // The four lists are filled off the main thread. Each cast throws if listCategoryFiles
        // returns a list that is not an ArrayList.
        withContext(Dispatchers.IO) {
            fragment.categoryList = AppUtils.listCategoryFiles(fragment.requireActivity(), 1952) as ArrayList<String>
            fragment.styleList = AppUtils.listCategoryFiles(fragment.requireActivity(), 1950) as ArrayList<String>
            fragment.filterList = AppUtils.listCategoryFiles(fragment.requireActivity(), 1953) as ArrayList<String>
            fragment.tagList = AppUtils.listCategoryFiles(fragment.requireActivity(), 1951) as ArrayList<String>
        }

        // Submitting items, binding and marking ready run only after all four lists are set. They
        // are skipped if the fragment was detached in the meantime.
        withContext(Dispatchers.Main) {
            if (fragment.isAdded) {
                fragment.submitItems(fragment.pendingItems)
                InitialFragment.bindAdapter(fragment.adapterHolder, fragment)
                fragment.setReady(true)
            }
        }
    }
}
