package com.callavex.princess.fashion.dress.montage.editor.utils.eraser

import android.graphics.PointF
import kotlin.jvm.JvmStatic
import kotlin.math.atan2
import kotlin.math.sqrt

/**
 * Vector2D is a mutable extension of PointF
 * with added vector math functions.
 */
class Vector2D : PointF() {
    /**
     * Static utility functions
     */
    object VectorMath {
        /**
         * Normalizes both input vectors in place.
         *
         * @param fromOut the first vector to normalize, stores its normalized result
         * @param toOut the second vector to normalize, stores its normalized result
         */
        @JvmStatic
        fun normalize(fromOut: Vector2D, toOut: Vector2D) {
            // |fromOut|
            val fromLength = sqrt(
                (fromOut.x * fromOut.x + fromOut.y * fromOut.y).toDouble()
            )
                .toFloat()
            // A zero-length vector divides 0 by 0 here and leaves both components NaN. For
            // example, (3, 4) has length 5 and becomes (0.6, 0.8).
            fromOut.x = fromOut.x / fromLength
            fromOut.y = fromOut.y / fromLength
            val fromAngle = atan2(fromOut.y.toDouble(), fromOut.x.toDouble()).toFloat()

            // |toOut|
            val toLength = sqrt(
                (toOut.x * toOut.x + toOut.y * toOut.y).toDouble()
            )
                .toFloat()

            toOut.x = toOut.x / toLength
            toOut.y = toOut.y / toLength
            val toAngle = atan2(toOut.y.toDouble(), toOut.x.toDouble()).toFloat()
        }

    }

    companion object {
        const val ZERO: Int = 0
    }
}
