package com.callavex.princess.fashion.dress.montage.editor.tools

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.callavex.princess.fashion.dress.montage.editor.utils.eraser.EraserView
import image.EraserHistoryTask
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The eraser's automatic mode: the colour flood fill and the history its undo and redo replay. */
@RunWith(RobolectricTestRunner::class)
class EraserRulesTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    /** Columns from x0 on take the colour. */
    private fun bitmap(width: Int, height: Int, color: Int, x0: Int, other: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        for (x in 0 until width) for (y in 0 until height) bitmap.setPixel(x, y, if (x >= x0) color else other)
        return bitmap
    }

    private fun view(bitmap: Bitmap) = EraserView(activity).apply { setImageBitmap(bitmap) }

    /** What a tap in automatic mode starts: the fill of the colour under (x, y) as one history step. */
    private fun wand(view: EraserView, x: Int, y: Int, taskType: Int = 0) {
        view.touchPoint = Point(x, y)
        if (taskType == 0) EraserView.lastPickedColor = view.editedBitmap!!.getPixel(x, y)
        EraserHistoryTask(EraserView.lastPickedColor, view, Handler(Looper.getMainLooper()), taskType).run()
    }

    private fun alpha(view: EraserView, x: Int, y: Int) = Color.alpha(view.editedBitmap!!.getPixel(x, y))

    @Test
    fun theFillClearsTheTappedRowAndTheRowsBelowButNotTheRowAbove() {
        // Row 0 red, rows 1..3 blue.
        val bitmap = bitmap(6, 4, Color.BLUE, 0, Color.BLUE)
        for (x in 0 until 6) bitmap.setPixel(x, 0, Color.RED)
        val view = view(bitmap)
        wand(view, 3, 2)
        for (x in 0 until 6) {
            assertEquals(Color.RED, view.editedBitmap!!.getPixel(x, 0))
            for (y in 1 until 4) assertEquals("($x, $y)", 0, alpha(view, x, y))
        }
    }

    @Test
    fun undoAndRedoReplayEachStepWithItsOwnPoints() {
        // A step after an undo replaces the undone one; redo must not bring the undone fill back.
        var view = view(bitmap(8, 4, Color.BLUE, 4, Color.RED))
        wand(view, 1, 1)
        view.undo()
        wand(view, 6, 1)
        view.undo()
        assertEquals(255, alpha(view, 6, 1))
        view.redo()
        assertEquals(0, alpha(view, 6, 1))
        assertEquals(Color.RED, view.editedBitmap!!.getPixel(1, 1))

        // A threshold change refills the newest step in place: still one step, now with the band.
        val nearRed = Color.rgb(255, 40, 0)
        view = view(bitmap(8, 4, nearRed, 4, Color.RED))
        wand(view, 1, 1)
        assertEquals(255, alpha(view, 5, 1))
        view.setThreshold(50)
        wand(view, 1, 1, taskType = 1)
        assertEquals(0, alpha(view, 5, 1))
        assertEquals(1, view.modeHistory.size)
        view.undo()
        assertEquals(255, alpha(view, 5, 1))
        view.redo()
        assertEquals(0, alpha(view, 5, 1))
        assertEquals(0, alpha(view, 1, 1))
    }
}
