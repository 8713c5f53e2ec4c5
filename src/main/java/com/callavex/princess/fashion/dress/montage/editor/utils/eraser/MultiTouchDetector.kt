package com.callavex.princess.fashion.dress.montage.editor.utils.eraser

import android.view.MotionEvent
import android.view.View
import kotlin.math.sqrt

/**
 * MultiTouchDetector tracks two-pointer touch gestures and reports
 * their focus point, pointer displacement and scale factor.
 */
class MultiTouchDetector(mListener: GestureListenerAdapter) {
    /**
     * Listener that will be notified when gestures are detected.
     */
    private val listener: MultiTouchListener

    /**
     * Primary pointer id. Primary pointer is usually the first one that was pressed down.
     * Can be -1 when current event stream was fully consumed.
     */
    private var primaryPointerId = 0

    /**
     * Secondary pointer id. Can be -1 when current event stream was fully consumed.
     */
    private var secondaryPointerId = 0


    /**
     * true if primary pointer is the most recently added pointer;
     * otherwise, if secondary pointer is the most recently added pointer - false.
     */
    var primaryChanged: Boolean = false
        get() = field

    /**
     * Copy of the latest event that was used to update the state.
     */
    var prevEvent: MotionEvent? = null
        /**
         * prevEvent and initialEvent are obtained copies. Each is recycled before it is replaced,
         * or in reset.
         */
        private set

    /**
     * x difference between two pointers.
     */
    private var deltaX = 0f

    /**
     * y difference between two pointers.
     */
    private var deltaY = 0f

    /**
     * Current Euclidean distance (span) between two pointers, -1 until computed.
     */
    var spanCurrent: Float = 0f
        private set

    /**
     * Current combined pressure of both pointers.
     */
    var pressureCurrent: Float = 0f
        private set

    /**
     * x coordinate of the point in the middle between two pointers.
     */
    var focusX: Float = 0f
        private set

    /**
     * y coordinate of the point in the middle between two pointers.
     */
    var focusY: Float = 0f
        private set

    /**
     * Direction (vector) between two pointers.
     */
    val focusDelta: Vector2D = Vector2D()

    /**
     * true if multi-touch gesture is currently in progress.
     */
    var isInProgress: Boolean = false
        private set

    /**
     * Flag that indicates input stream's invalid state. The whole event stream from the first input
     * ACTION_DOWN should be dropped, otherwise some events might result in broken multi-finger emulation gesture.
     */
    var isInvalid: Boolean = false
        private set

    /**
     * Event that initiated current multi-touch gesture
     */
    var initialEvent: MotionEvent? = null

    /**
     * Previous x difference between two pointers.
     */
    private var prevDeltaX = 0f

    /**
     * Previous y difference between two pointers.
     */
    private var prevDeltaY = 0f

    /**
     * Previous Euclidean distance (span) between two pointers.
     */
    private var prevSpan = 0f

    /**
     * Previous combined pressure of two pointers.
     */
    private var prevPressure = 0f

    /**
     * Listener for multi-touch gesture detection events.
     */
    interface MultiTouchListener {
        /**
         * Dispatched when multi-touch gesture starts.
         *
         * @param detector the detector that detected the state change.
         */
        fun onGestureStarted(detector: MultiTouchDetector?)

        /**
         * Dispatched when multi-touch gesture changes state.
         *
         * @param detector the detector that detected the state change.
         */
        fun onGestureProgress(view: View?, detector: MultiTouchDetector?)

        /**
         * Dispatched when multi-touch gesture aborts.
         */
        fun onGestureInterrupted()
    }

    /**
     * Convenience implementation for the MultiTouchListener to be used in cases
     * where gesture interruptions are not relevant.
     */
    abstract class GestureListenerAdapter : MultiTouchListener {
        override fun onGestureInterrupted() {
        }
    }

    init {
        listener = mListener
    }

    /**
     * Current scale factor, pinch size between two pointers.
     */
    var scaleFactor: Float = 0.0f
        get() {
            // -1 is the "not computed" mark set by updateState, so spans are computed lazily on
            // the first read after each update. A current delta of (3, 4) over an initial (6, 8)
            // gives 5 / 10 = 0.5. If both pointers began at one spot, prevSpan is 0 and the result
            // is Infinity or NaN.
            if (field == -1f) {
                if (spanCurrent == -1f) {
                    spanCurrent = sqrt((deltaX * deltaX + deltaY * deltaY).toDouble()).toFloat()
                }
                val span = spanCurrent

                if (prevSpan == -1f) {
                    prevSpan = sqrt(
                        (prevDeltaX * prevDeltaX + prevDeltaY * prevDeltaY).toDouble()
                    )
                        .toFloat()
                }
                field = span / prevSpan
            }
            return field
        }
        private set

    /**
     * Handles touch events stream and tries to detect multi-finger gestures.
     *
     * @param event Touch event to handle.
     */
    fun handleTouch(view: View, event: MotionEvent) {
        val action = event.actionMasked

        // reset also clears isInvalid, so an invalid stream is dropped only until the next
        // ACTION_DOWN.
        if (action == MotionEvent.ACTION_DOWN) {
            // Always clear state when a new event stream starts.
            reset()
        }

        if (isInvalid) {
            // If current event stream is in invalid state we ignore all events until new tracking is started.
            return
        }

        if (isInProgress) {
            when (action) {
                MotionEvent.ACTION_MOVE -> {
                    updateState(view, event)

                    // Check if pressure change is within allowed threshold.
                    val pressureDelta = pressureCurrent / prevPressure
                    if (pressureDelta <= 0.67f) {
                        // this means that user wants to perform single finger
                        // scroll gesture
                    } else {
                        listener.onGestureProgress(view, this)
                    }
                }

                MotionEvent.ACTION_POINTER_DOWN -> {
                    // Interrupt the current gesture and restart it with the newly added pointer.
                    listener.onGestureInterrupted()

                    // Remember the current pointers before resetting.
                    val primaryPointerId = this.primaryPointerId
                    val secondaryPointerId = this.secondaryPointerId
                    reset()

                    initialEvent = MotionEvent.obtain(event)

                    // Of the two old pointers, the more recently added one becomes primary, and
                    // the new pointer becomes secondary.
                    this.primaryPointerId = if (this.primaryChanged) primaryPointerId else secondaryPointerId
                    this.secondaryPointerId = event.getPointerId(event.actionIndex)
                    primaryChanged = false

                    // If the chosen primary is gone or is the new pointer, the first other pointer
                    // is used instead.
                    if (event.findPointerIndex(this.primaryPointerId) < 0 || this.primaryPointerId == this.secondaryPointerId) {
                        this.primaryPointerId = event.getPointerId(
                            findNewPointerIndex(
                                event, this.secondaryPointerId, -1
                            )
                        )
                    }

                    updateState(view, event)
                    listener.onGestureStarted(this)
                    isInProgress = true
                }

                MotionEvent.ACTION_POINTER_UP -> {
                    val pointerCount = event.pointerCount
                    val actionIndex = event.actionIndex
                    val actionId = event.getPointerId(actionIndex)

                    var gestureEnded = false

                    // With more than two pointers, a lifted tracked pointer is replaced by a spare
                    // one and the gesture restarts. With exactly two pointers, the gesture ends.
                    if (pointerCount > 2) {
                        if (actionId == primaryPointerId) {
                            val newIndex = findNewPointerIndex(
                                event, secondaryPointerId, actionIndex
                            )
                            if (newIndex >= 0) {
                                listener.onGestureInterrupted()

                                primaryPointerId = event.getPointerId(newIndex)
                                primaryChanged = true

                                // Restart gesture with new pointers.
                                initialEvent?.recycle()
                                initialEvent = MotionEvent.obtain(event)
                                updateState(view, event)
                                listener.onGestureStarted(this)
                                isInProgress = true
                            } else {
                                // Gesture ended
                                gestureEnded = true
                            }
                        } else if (actionId == secondaryPointerId) {
                            val newIndex = findNewPointerIndex(
                                event, primaryPointerId, actionIndex
                            )
                            if (newIndex >= 0) {
                                listener.onGestureInterrupted()

                                secondaryPointerId = event.getPointerId(newIndex)
                                primaryChanged = false

                                // Restart gesture with new pointers.
                                initialEvent?.recycle()
                                initialEvent = MotionEvent.obtain(event)
                                updateState(view, event)
                                listener.onGestureStarted(this)
                                isInProgress = true
                            } else {
                                // Gesture ended
                                gestureEnded = true
                            }
                        }
                        // Every path with more than two pointers re-bases on this event, including
                        // when an untracked pointer lifts.
                        initialEvent!!.recycle()
                        initialEvent = MotionEvent.obtain(event)
                        updateState(view, event)
                    } else {
                        gestureEnded = true
                    }

                    if (gestureEnded) {
                        // Gesture ended
                        updateState(view, event)

                        // Set focus point to the remaining finger
                        val activePointerId =
                            if (actionId == primaryPointerId) secondaryPointerId else primaryPointerId
                        val index = event.findPointerIndex(activePointerId)
                        focusX = event.getX(index)
                        focusY = event.getY(index)

                        listener.onGestureInterrupted()
                        reset()

                        // After reset the remaining pointer becomes primary, so the next
                        // ACTION_POINTER_DOWN pairs with it.
                        primaryPointerId = activePointerId
                        primaryChanged = true
                    }
                }

                MotionEvent.ACTION_UP -> reset()

                MotionEvent.ACTION_CANCEL -> {
                    listener.onGestureInterrupted()
                    reset()
                }

                else -> {}
            }
        } else {
            // Detector is not yet in progress.
            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    // On ACTION_DOWN, index 0 is the only pointer.
                    primaryPointerId = event.getPointerId(0)
                    primaryChanged = true
                }

                MotionEvent.ACTION_UP -> reset()

                MotionEvent.ACTION_POINTER_DOWN -> {
                    // Detector not yet in progress, but pointer was added - we try to start tracking with 2 pointers.
                    if (initialEvent != null) {
                        initialEvent!!.recycle()
                    }
                    initialEvent = MotionEvent.obtain(event)

                    val actionIndex = event.actionIndex

                    val primaryIndex = event.findPointerIndex(primaryPointerId)
                    secondaryPointerId = event.getPointerId(actionIndex)

                    // If the primary is missing or is the pointer just added, the first other
                    // pointer becomes primary.
                    if (primaryIndex < 0 || primaryIndex == actionIndex) {
                        // If x pointer was removed and y pointer shifted, we want y pointer to be the primary one.
                        primaryPointerId = event.getPointerId(
                            findNewPointerIndex(
                                event, secondaryPointerId, -1
                            )
                        )
                    }
                    primaryChanged = false

                    updateState(view, event)

                    listener.onGestureStarted(this)

                    isInProgress = true
                }

                else -> {}
            }
        }
    }



    /**
     * Clears state and resets detector's state to original.
     */
    fun reset() {
        if (initialEvent != null) {
            initialEvent!!.recycle()
            initialEvent = null
        }
        if (prevEvent != null) {
            prevEvent!!.recycle()
            prevEvent = null
        }
        isInProgress = false
        primaryPointerId = -1
        secondaryPointerId = -1
        isInvalid = false
    }

    /**
     * Updates state with new event from input stream.
     *
     * @param event the new event received.
     */
    fun updateState(view: View, event: MotionEvent) {
        if (prevEvent != null) {
            prevEvent!!.recycle()
        }
        prevEvent = MotionEvent.obtain(event)

        // These marks make scaleFactor recompute on its next read.
        spanCurrent = -1f
        prevSpan = -1f
        scaleFactor = -1f

        focusDelta.set(0f, 0f)

        val initialEvent = this.initialEvent
        // We build state relative to gesture's beginning.
        val prevIndex1 = initialEvent!!.findPointerIndex(primaryPointerId)
        val prevIndex2 = initialEvent.findPointerIndex(secondaryPointerId)
        val index1 = event.findPointerIndex(primaryPointerId)
        val index2 = event.findPointerIndex(secondaryPointerId)

        // If any tracked pointer is absent from either event, the stream is marked invalid and
        // later events are ignored until ACTION_DOWN. The old focus and deltas are kept, and
        // focusDelta stays zero.
        if (prevIndex1 < 0 || prevIndex2 < 0 || index1 < 0 || index2 < 0) {
            // Event stream is in invalid state. We set the gesture to completed.
            isInvalid = true

            if (isInProgress) {
                listener.onGestureInterrupted()
            }
        } else {
            val pX: Float = initialEvent.getX(prevIndex1)
            val pY: Float = initialEvent.getY(prevIndex1)

            val pX0: Float = initialEvent.getX(prevIndex2)
            val pY0: Float = initialEvent.getY(prevIndex2)

            val cX = event.getX(index1)
            val cY = event.getY(index1)

            // Direction of current displacement.
            deltaX = event.getX(index2) - cX
            deltaY = event.getY(index2) - cY
            focusDelta.set(deltaX, deltaY)

            // Direction of initial displacement.
            prevDeltaX = pX0 - pX
            prevDeltaY = pY0 - pY

            // Focus is at exactly center between two pointers.
            focusX = cX + deltaX * 0.5f
            focusY = cY + deltaY * 0.5f

            val p = event.getPressure(index1)
            val v = event.getPressure(index2)
            pressureCurrent = p + v

            val v1 = initialEvent.getPressure(prevIndex1)
            val v0 = initialEvent.getPressure(prevIndex2)
            prevPressure = v1 + v0
        }
    }

    companion object {
        /**
         * @param event
         * @return the index of a pointer that is neither the removed pointer nor at the removed index, or -1
         */
        private fun findNewPointerIndex(
            event: MotionEvent, removedPointerId: Int, removedPointerIndex: Int
        ): Int {
            // Returns the lowest index that is neither the removed id's index nor
            // removedPointerIndex; pass -1 to exclude only the id. With three pointers, the id at
            // index 0 and removedPointerIndex 1, it returns 2.
            val count = event.pointerCount

            // Check if this is removed pointer
            val removedIndex = event.findPointerIndex(removedPointerId)
            for (i in 0 until count) {
                if (i != removedPointerIndex && i != removedIndex) {
                    return i
                }
            }
            return -1
        }
    }
}
