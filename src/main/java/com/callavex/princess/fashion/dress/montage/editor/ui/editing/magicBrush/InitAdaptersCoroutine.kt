package com.callavex.princess.fashion.dress.montage.editor.ui.editing.magicBrush

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.editor.support.AppUtils

/**
 * Call only while the fragment is attached and its view exists; requireActivity() and binding!!
 * throw otherwise, including after the IO step resumes.
 */
internal suspend fun MagicBrushFragment.initAdapters() {
    // Loads the image lists off the main thread
    withContext(Dispatchers.IO) {
        brushImagePaths = AppUtils.listCategoryFiles(requireActivity(), 1955) as ArrayList<String>
        brushSets = AppUtils.listCategoryFiles(requireActivity(), 1956) as ArrayList<String>
    }
    //sau khi tải xong, đảm bảo rằng UI được cập nhật trên thread chính.
    withContext(Dispatchers.Main) { // Chuyển về thread chính để cập nhật UI
        // With no brush images, the recycler view gets no adapter or layout manager; brushSets is
        // not checked here.
        if (brushImagePaths.isNotEmpty()) {
            brushAdapter = this@initAdapters.BrushAdapter()
            binding!!.recyclerView.adapter = brushAdapter
            binding!!.recyclerView.layoutManager = LinearLayoutManager(
                requireActivity(),
                RecyclerView.HORIZONTAL,
                false
            )
        }
    }
}
