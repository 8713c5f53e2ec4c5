/*
 * Runs one history-recording step of the eraser, after which it always posts an EraserRefreshTask
 * to the handler. Task type 0 saves a copy of editedBitmap as shaderBitmap, flood-fills
 * editedBitmap from touchPoint and records the filled points. Any other type flood-fills the mask
 * and records restorePoints. A new entry is inserted at historyIndex + 1 into EraserView's
 * parallel lists, historyIndex is advanced and discardHistory is called. A zero flag skips all
 * work but still posts the refresh, and any caught error ends the step early without stopping the
 * refresh.
 */
package image

import android.graphics.Path
import android.graphics.Point
import android.os.Handler
import com.callavex.princess.fashion.dress.montage.editor.utils.eraser.EraserView
import java.util.Vector

/** Thread Task to add a modification operation to history. */
class EraserHistoryTask(
    val flag: Int,
    val eraserView: EraserView,
    val handler: Handler,
    val taskType: Int
) : Runnable {

    override fun run() {
        // The flag is also passed through to the flood fill unchanged.
        val isFlagSet = flag != 0

        when (taskType) {
            0 -> {
                if (isFlagSet) {
                    try {
                        // A null editedBitmap or touchPoint throws here and is caught below, so no
                        // history is written.
                        val currentBitmap = eraserView.editedBitmap!!

                        // Keep a mutable copy of the current bitmap
                        eraserView.shaderBitmap = currentBitmap.copy(currentBitmap.config, true)

                        // Flood fill from the touch point, collecting only this step's points
                        eraserView.fillPoints.clear()
                        // fillPoints is cleared just before this, so it holds only the points
                        // collected by this fill.
                        eraserView.floodFillBitmap(
                            eraserView.editedBitmap,
                            Point(eraserView.touchPoint!!.x, eraserView.touchPoint!!.y),
                            flag
                        )

                        // Insert current state at historyIndex + 1 (moves forward)
                        val index = eraserView.historyIndex + 1

                        // The six lists are indexed together by history position and must stay the
                        // same length. Inserting at historyIndex + 1 shifts any later entries one
                        // place right.
                        eraserView.paths.add(index, Path())
                        eraserView.brushSizes.add(index, eraserView.brushSize)
                        eraserView.modeHistory.add(index, eraserView.modeMagicWand)
                        eraserView.brushFilledFlags.add(index, false)
                        // Copied into a new Vector, so the next clear() of fillPoints cannot empty
                        // the stored entry.
                        eraserView.filledPointLists.add(index, Vector(eraserView.fillPoints))
                        eraserView.lassoFilledList.add(index, eraserView.lassoFilled)

                        // Update pointers
                        eraserView.historyIndex++

                        eraserView.discardHistory()

                        // Set only on success; the refresh is posted in every case.
                        eraserView.needsRefresh = true
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } catch (e: OutOfMemoryError) {
                        e.printStackTrace()
                    }
                }

                // Post a refresh
                handler.post(EraserRefreshTask(eraserView, 0))
            }

            else -> {
                if (isFlagSet) {
                    // The labelled block lets failures and the same-mode case jump straight to the
                    // refresh post via return@history.
                    run history@{
                        var hIndex = 0
                        try {
                            // Prepare to collect the points filled
                            eraserView.restorePoints = Vector<Point>()

                            // Flood fill from the touch point
                            eraserView.floodFillMask(
                                Point(eraserView.touchPoint!!.x, eraserView.touchPoint!!.y),
                                flag
                            )
                            // Read only after the fill succeeds; a failed fill returns before any
                            // list is touched.
                            hIndex = eraserView.historyIndex
                        } catch (e: Exception) {
                            e.printStackTrace()
                            return@history
                        } catch (e: OutOfMemoryError) {
                            e.printStackTrace()
                            return@history
                        }

                        // These locals refer to the same lists held by eraserView, so writes
                        // through them change its history directly.
                        val lastLassoState = eraserView.lassoFilledList
                        val lastFills = eraserView.brushFilledFlags
                        val lastWidths = eraserView.brushSizes
                        val lastStrokes = eraserView.paths
                        val lastPointsList = eraserView.filledPointLists
                        val lastModes = eraserView.modeHistory
                        val currentLassoState = eraserView.lassoFilled
                        val newMode = eraserView.modeMagicWand

                        try {
                            // No history yet
                            if (hIndex < 0) {
                                // hIndex < 0 means historyIndex is -1. Example: everything is
                                // inserted at 0, hIndex becomes 0, lasso state goes to 0 and
                                // historyIndex becomes 0.
                                val position = hIndex + 1
                                lastStrokes.add(position, Path())
                                lastWidths.add(eraserView.historyIndex + 1, eraserView.brushSize)
                                lastModes.add(eraserView.historyIndex + 1, newMode)
                                lastFills.add(eraserView.historyIndex + 1, false)
                                lastPointsList.add(eraserView.historyIndex + 1, Vector(eraserView.restorePoints))
                                hIndex = eraserView.historyIndex + 1
                            } else {
                                // Same mode at the last history entry: only replace its points
                                val lastMode = lastModes.get(hIndex)
                                // When the newest entry has the same mode, only its points are
                                // replaced by the refill's. The other lists, historyIndex and the
                                // redo history are left as they are.
                                if (lastMode != null &&
                                    lastMode == newMode &&
                                    eraserView.historyIndex == lastModes.size - 1
                                ) {
                                    // Here historyIndex equals hIndex and is the last position, so
                                    // only the points list changes and nothing is inserted.
                                    lastPointsList[eraserView.historyIndex] = Vector(eraserView.restorePoints)
                                    return@history
                                }

                                // Otherwise add a new history entry
                                lastStrokes.add(eraserView.historyIndex + 1, Path())
                                lastWidths.add(eraserView.historyIndex + 1, eraserView.brushSize)
                                lastModes.add(eraserView.historyIndex + 1, newMode)
                                lastFills.add(eraserView.historyIndex + 1, false)
                                lastPointsList.add(eraserView.historyIndex + 1, Vector(eraserView.restorePoints))
                                hIndex = eraserView.historyIndex + 1
                            }
                            // Added for both branches at the final hIndex, keeping lassoFilledList
                            // aligned with the other lists.
                            lastLassoState.add(hIndex, currentLassoState)
                            eraserView.historyIndex++
                            eraserView.discardHistory()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        } catch (e: OutOfMemoryError) {
                            e.printStackTrace()
                        }
                    }
                }

                // Mode 1 refresh, posted even when flag is 0 or the fill failed.
                handler.post(EraserRefreshTask(eraserView, 1))
            }
        }
    }
}
