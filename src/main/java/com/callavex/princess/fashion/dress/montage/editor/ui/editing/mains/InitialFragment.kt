package com.callavex.princess.fashion.dress.montage.editor.ui.editing.mains

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.navigation.fragment.findNavController
import com.callavex.cropper.CropImageContractOptions
import com.callavex.cropper.CropImageOptions
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity
import config.AdConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import listeners.BitmapCallback
import listeners.BlockedUserClickListener
import listeners.BooleanCallback
import app.editor.support.AppUtils

class InitialFragment {

    /**
     * Returns without touching insets or the editor when the binding has no root layout; insets
     * are applied before the editor is initialized.
     */
    private fun setupEditor(initialFragment: InitialFragment) {
        val rootLayout = initialFragment.binding.initialFragment ?: return
        AppUtils.applyInsetsAndSystemBars(
            rootLayout,
            true,
            initialFragment.requireActivity().window.statusBarColor,
            true
        )
        initialFragment.initializeEditor()
    }

    /**
     * Sources are tried in order: cached bitmap, copied bitmap, edited bitmap from the activity,
     * then the original. Any exception or OutOfMemoryError yields null.
     */
    private suspend fun copyBitmap(): Bitmap? {
        return try {
            val src = InitialFragment.cachedBitmap
            if (AppUtils.isBitmapValid(src)) {
                // A mutable copy keeps edits off the shared cached bitmap.
                src?.copy(src?.getConfig(), true)
            } else if (AppUtils.isBitmapValid(copiedBitmap)) {
                val b = copiedBitmap
                b?.copy(b?.getConfig(), true)
            } else {
                val edited = (requireActivity() as? MainActivity)
                    ?.loadEditedBitmap(false)
                // These two are returned as they are, not copied; originalBitmap may itself be
                // null.
                if (AppUtils.isBitmapValid(edited)) edited else originalBitmap
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Renders the editor view into an ARGB_8888 bitmap of its size, 4 bytes per pixel: 1080x1920
     * takes 8,294,400 bytes. A zero width or height makes createBitmap throw, which ends in the
     * toast.
     */
    private suspend fun loadSnapshot() {
        val snapshot: Bitmap? = withContext(Dispatchers.IO) {
            try {
                val b = Bitmap.createBitmap(
                    binding.editorView.width,
                    binding.editorView.height,
                    Bitmap.Config.ARGB_8888
                )
                binding.editorView.draw(Canvas(b))
                b
            } catch (e: Exception) {
                null
            } catch (e: OutOfMemoryError) {
                null
            }
        }
        withContext(Dispatchers.Main) {
            // The fragment can detach during the IO work; requireActivity and requireContext would
            // then throw.
            if (!isAdded) return@withContext
            dismissLoading()
            if (AppUtils.isBitmapValid(snapshot)) {
                (requireActivity() as? MainActivity)?.setEditedBitmap(snapshot)
                navigateTo(R.id.action_initialFragment_to_finalFragment)
            } else {
                AppUtils.showToast(requireContext(),
                    getString(R.string.invalid_image_select_again))
            }
        }
    }

    private class BitmapLoadCallback(private val fragment: InitialFragment) : BitmapCallback {
        override fun onResult(bitmap: Bitmap?) {
            // Stored even when null.
            InitialFragment.selectedBitmap = bitmap
            fragment.setProgressVisible(true)
        }
    }

    private class BitmapLoadCallbackWithBack(private val fragment: InitialFragment) : BitmapCallback {
        override fun onResult(bitmap: Bitmap?) {
            try {
                if (AppUtils.isBitmapValid(bitmap)) {
                    // The original is kept and a separate mutable copy is what later edits can
                    // change.
                    fragment.originalBitmap = bitmap
                    fragment.copiedBitmap = bitmap?.copy(bitmap?.getConfig(), true)
                    fragment.setupEditor(fragment)
                } else {
                    AppUtils.showToast(fragment.requireContext(),
                        fragment.getString(R.string.invalid_image_select_again))
                    // An unusable bitmap leaves this screen after the toast.
                    fragment.findNavController().popBackStack()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } catch (e: OutOfMemoryError) {
                e.printStackTrace()
            }
        }
    }

    private class CropPermissionListener(private val fragment: InitialFragment) : BooleanCallback {
        override fun onResult(granted: Boolean) {
            // The cropper is launched whether or not permission was granted.
            fragment.cropLauncher.launch(
                CropImageContractOptions(
                    null,
                    CropImageOptions(),
                    AdConfig.cropOptionCode,
                    AdConfig.cropOptionName
                )
            )
        }
    }

    private class EraserToggleListener(
        private val toolId: Int,
        private val fragment: InitialFragment
    ) : BooleanCallback {
        override fun onResult(granted: Boolean) {
            val clickedTool = toolId
            // Clicking the tool that is already selected only refreshes the eraser's selected
            // state.
            if (clickedTool == fragment.selectedTool) {
                val eraser = fragment.binding.imageViewEraser
                val label = fragment.binding.textViewEraser
                fragment.updateEraserSelection(fragment.selectedTool, eraser, label)
            } else {
                InitialFragment.selectTool(fragment, fragment, clickedTool)
            }
        }
    }

    private class ItemClickListener(
        private val fragType: Int,
        private val fragment: InitialFragment
    ) : BlockedUserClickListener {
        override fun onItemClick(index: Int) {
            if (fragType != 7) {
                try {
                    fragment.setProgressVisible(false)
                    InitialFragment.loadItem(index, fragment)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (AppUtils.isSuitUnlocked(index)) {
                fragment.applyItem(index)
            } else if (index < fragment.items.size) {
                AppUtils.showRewardedVideoDialog(fragment.requireContext(), 1988,
                    fragment.items.get(index), GalleryPermissionListener(fragment))
            }
        }
    }

    private class GalleryPermissionListener(private val fragment: InitialFragment) : BooleanCallback {
        override fun onResult(granted: Boolean) {
            // The picker opens only when permission was granted.
            if (granted) {
                fragment.launchPicker(1988)
            }
        }
    }
}
