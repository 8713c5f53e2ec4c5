/*
 * A PointF with no members of its own, plus a companion integer constant of zero.
 */
package com.callavex.princess.fashion.dress.montage.editor.utils.views.editor

import android.graphics.PointF

class Vector2D : PointF()
{
    companion object{
        val DEFAULT_VALUE = 0
    }
}
