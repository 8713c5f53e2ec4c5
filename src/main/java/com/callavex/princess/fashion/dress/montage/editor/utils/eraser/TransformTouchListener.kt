package com.callavex.princess.fashion.dress.montage.editor.utils.eraser

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/**
 * Drags the view with one finger. With two or more fingers, MultiTouchDetector pans and scales it,
 * with scale held between minScale and maxScale.
 */
class TransformTouchListener : View.OnTouchListener {
    private val detector = MultiTouchDetector(TransformGestureListener())

    private var lastX = 0f
    private var lastY = 0f
    private var activePointerId = MotionEvent.INVALID_POINTER_ID

    val maxScale = 8f
    val minScale = .2f


    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {


        // The detector sees every event first, so isInProgress is up to date when ACTION_MOVE is
        // checked below.
        detector.handleTouch(view, event)

        val action = event.action

        try {
            when (action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_DOWN -> {
                    // lastX and lastY are not updated on move. Event coordinates are view-local,
                    // so once the view has moved, the finger sits at the same local point again.
                    lastX = event.x
                    lastY = event.y
                    activePointerId = event.getPointerId(0)
                }
                MotionEvent.ACTION_MOVE -> {
                    // Set transform translation here
                    val pointerIndex = event.findPointerIndex(activePointerId)
                    if (pointerIndex != -1) {
                        val x = event.getX(pointerIndex)
                        val y = event.getY(pointerIndex)
                        if (!detector.isInProgress) {
                            // Simply translate if no multi-touch gesture is in progress.
                            translateBy(view, x - lastX, y - lastY)
                        }
                    }
                }
                MotionEvent.ACTION_UP -> {
                    activePointerId = MotionEvent.INVALID_POINTER_ID
                }
                MotionEvent.ACTION_POINTER_UP -> {
                    // Infix calls bind left to right, so this is (action and mask) shr shift, the
                    // index of the lifted pointer.
                    val actionIndex =
                        action and MotionEvent.ACTION_POINTER_INDEX_MASK shr MotionEvent.ACTION_POINTER_INDEX_SHIFT
                    if (event.getPointerId(actionIndex) == activePointerId) {
                        // Re-assign last values here.
                        lastX = event.getX(if (actionIndex == 0) 1 else 0)
                        lastY = event.getY(if (actionIndex == 0) 1 else 0)
                        activePointerId = event.getPointerId(if (actionIndex == 0) 1 else 0)
                    }
                }
                MotionEvent.ACTION_CANCEL -> {
                    activePointerId = MotionEvent.INVALID_POINTER_ID
                }
            }

        } catch (e: Exception) {

        }


        // Always returns true so the view keeps receiving the rest of the gesture after
        // ACTION_DOWN.
        return true
    }

    companion object ViewTransformUtils {
        /**
         * Translates input view by (dx, dy) in whatever coordinates view is using. If view is not scaled, this is simply
         * what translationX and translationY will be set to. If view is scaled, then the translation vector is scaled
         * to compensate for view's scaling.
         */
        fun translateBy(view: View?, dx: Float, dy: Float) {
            val vector = floatArrayOf(dx, dy)
            // mapVectors applies the matrix's scale and rotation but not its translation. At
            // scaleX 2, a local (10, 0) becomes (20, 0).
            view!!.matrix.mapVectors(vector)
            view.translationX += vector[0]
            view.translationY += vector[1]
        }

        /**
         * Sets view's pivot to input (x, y) in whatever coordinates view is using. The final position of the view is
         * preserved even when pivot is moved.
         */
        fun setPivotKeepPosition(view: View?, x: Float, y: Float) {
            if (view!!.pivotX != x || view.pivotY != y) {
                val pivotFrom = floatArrayOf(0f, 0f)
                // The local origin is mapped to parent coordinates before and after the pivot
                // change. Translation absorbs the shift, so the content does not jump.
                view.matrix.mapPoints(pivotFrom)
                view.pivotX = x
                view.pivotY = y
                val pivotTo = floatArrayOf(0f, 0f)
                view.matrix.mapPoints(pivotTo)
                view.translationX -= pivotTo[0] - pivotFrom[0]
                view.translationY -= pivotTo[1] - pivotFrom[1]
            }
        }
    }

    private inner class TransformGestureListener : MultiTouchDetector.GestureListenerAdapter() {
        private var focusX = 0f
        private var focusY = 0f
        private val focusDelta: Vector2D = Vector2D()

        override fun onGestureStarted(detector: MultiTouchDetector?) {
            focusX = detector!!.focusX
            focusY = detector.focusY
            // Save initial displacement between the two pointers
            focusDelta.set(detector.focusDelta)
        }

        override fun onGestureProgress(view: View?, detector: MultiTouchDetector?) {

            val scaleFactor = detector!!.scaleFactor

            // Normalize the initial and the current displacement between the pointers.
            val dir = detector.focusDelta

            // Both vectors are normalized in place, including the detector's own focusDelta.
            Vector2D.VectorMath.normalize(focusDelta, dir)

            // Calculate the translation delta and the pivot point
            val deltaX = detector.focusX - focusX
            val deltaY = detector.focusY - focusY
            val pivotX = focusX
            val pivotY = focusY

            try {
                // Do the transformation
                ViewTransformUtils.setPivotKeepPosition(view, pivotX, pivotY)
                ViewTransformUtils.translateBy(view, deltaX, deltaY)
                // The scale is clamped to the limits: scaleX 4 times factor 3 gives 12, which is
                // held at 8.
                val scale = maxOf(minScale, minOf(maxScale, view!!.scaleX * scaleFactor));
                view.scaleX = scale
                view.scaleY = scale

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
