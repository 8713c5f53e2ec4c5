package app.editing.handlers

import app.editor.support.AppUtils
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.mains.InitialFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class InitialDataLoader(private val fragment: InitialFragment) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The four lists are filled off the main thread. Each cast throws if listCategoryFiles
        // returns a list that is not an ArrayList.
        withContext(Dispatchers.IO) {
            fragment.suitBottomItems = AppUtils.listCategoryFiles(fragment.requireActivity(), 1952) as ArrayList<String>
            fragment.backgroundList = AppUtils.listCategoryFiles(fragment.requireActivity(), 1950) as ArrayList<String>
            fragment.suitList = AppUtils.listCategoryFiles(fragment.requireActivity(), 1953) as ArrayList<String>
            fragment.backgroundFiles = AppUtils.listCategoryFiles(fragment.requireActivity(), 1951) as ArrayList<String>
        }

        // The selected suit, background and picked background are shown only after all four lists
        // are set. They are skipped if the fragment was detached in the meantime.
        withContext(Dispatchers.Main) {
            if (fragment.isAdded) {
                fragment.showSuit(fragment.selectedSuit)
                fragment.showBackground(fragment.selectedBackground)
                fragment.showBackgroundPreview(true)
            }
        }
    }
}
