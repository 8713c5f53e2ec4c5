package app.download

import android.graphics.BlurMaskFilter
import android.graphics.Matrix
import android.graphics.Path
import android.graphics.PointF
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import app.editor.support.DisplayUtils
import com.callavex.princess.fashion.dress.montage.editor.utils.splashEffect.SplashView
import kotlin.math.atan2

/**
 * type 0 resizes a StickerView, type 1 rotates it, and any other value treats target as a
 * SplashView for brushing and panning. target must match type, or the cast throws
 * ClassCastException.
 */
internal class StickerTouchListener(private val target: View, private val type: Int) :
    View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (type) {
            0 -> {
                val stickerv = target as StickerView
                if (!stickerv.isFreeze) {
                    val rawX = event.rawX.toInt()
                    val rawY = event.rawY.toInt()
                    val params = stickerv.layGroup.layoutParams as RelativeLayout.LayoutParams
                    when (event.actionMasked) {
                        MotionEvent.ACTION_DOWN -> {
                            stickerv.baseX = rawX
                            stickerv.baseY = rawY
                            // The size at touch-down is the base, so each move is measured from
                            // the gesture start rather than from the previous move.
                            stickerv.lastTouchX = stickerv.layGroup.width
                            stickerv.lastTouchY = stickerv.layGroup.height
                            val value = IntArray(2)
                            stickerv.layGroup.getLocationOnScreen(value)
                            stickerv.startY = params.leftMargin
                            stickerv.startX = params.topMargin
                        }
                        // Any finger lift or cancel fires a long click on layGroup.
                        MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_CANCEL -> stickerv.layGroup.performLongClick()
                        MotionEvent.ACTION_MOVE -> {
                            // Drag direction from the touch-down point, brought into 0..360.
                            var angleDiff = Math.toDegrees(
                                Math.atan2(
                                    (rawY - stickerv.baseY).toDouble(),
                                    (rawX - stickerv.baseX).toDouble()
                                )
                            ).toFloat()
                            if (angleDiff < 0) angleDiff += 360f
                            val x = rawX - stickerv.baseX
                            val y = rawY - stickerv.baseY
                            val realDistance = Math.sqrt((x * x + y * y).toDouble())
                            // The drag is projected onto the sticker's rotated axes. E.g. a 100 px
                            // drag right with rotation 0 gives inc = 100 and incy = 0.
                            val inc =
                                (Math.cos(Math.toRadians((angleDiff - stickerv.layGroup.rotation).toDouble())) * realDistance).toInt()
                            val incy =
                                (Math.sin(Math.toRadians((angleDiff - stickerv.layGroup.rotation).toDouble())) * realDistance).toInt()

                            // Doubled because the margin moves back by the same offset, so the
                            // sticker grows evenly about its center: width +200, left margin -100.
                            val scaleFactorX = stickerv.lastTouchX + 2 * inc
                            val scaleFactorY = stickerv.lastTouchY + 2 * incy

                            // Width is accepted only between screenWidth / 7 and 1.25 ×
                            // screenWidth, e.g. 154 to 1350 on a 1080 px screen. Height uses
                            // screenWidth / 7 as its lower bound and 1.25 × screenHeight as its
                            // upper. Each axis is checked on its own, and an out-of-range axis
                            // keeps its last size and margin.
                            if (scaleFactorX > DisplayUtils.screenWidth / 7 && scaleFactorX < DisplayUtils.screenWidth + DisplayUtils.screenWidth / 4) {
                                params.width = scaleFactorX
                                params.leftMargin = stickerv.startY - inc
                            }

                            if (scaleFactorY > DisplayUtils.screenWidth / 7 && scaleFactorY < DisplayUtils.screenHeight + DisplayUtils.screenHeight / 4) {
                                params.height = scaleFactorY
                                params.topMargin = stickerv.startX - incy
                            }
                            stickerv.layGroup.layoutParams = params
                            // The clip art keeps its own copy of the layout params.
                            stickerv.clipArtEntity!!.saveLayoutParams(params)
                        }
                    }
                    stickerv.layGroup.invalidate()
                }
                return true
            }
            1 -> {
                val stv = target as StickerView
                if (!stv.isFreeze) {
                    val trued = stv.layGroup.layoutParams as RelativeLayout.LayoutParams
                    stv.layBg = stv.parent as RelativeLayout
                    val center = IntArray(2)
                    stv.layBg!!.getLocationOnScreen(center)
                    val xd = event.rawX.toInt() - center[0]
                    val yd = event.rawY.toInt() - center[1]
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            stv.angle = stv.layGroup.rotation
                            // Sticker center in parent coordinates. y is taken as center minus
                            // touch so it points up for atan2.
                            stv.gestureState = trued.leftMargin + stv.width / 2
                            stv.gestureMode = trued.topMargin + stv.height / 2
                            stv.baseX = xd - stv.gestureState
                            stv.baseY = stv.gestureMode - yd
                        }
                        MotionEvent.ACTION_MOVE -> {
                            val x = xd - stv.gestureState
                            val y = stv.gestureMode - yd
                            // Angle swept from the touch-down vector to the current one; a
                            // clockwise drag on screen is positive, matching View.rotation. E.g.
                            // 90° to 60° gives 30.
                            val jjjk = Math.toDegrees(
                                atan2(
                                    stv.baseY.toDouble(),
                                    stv.baseX.toDouble()
                                )
                            ) - Math.toDegrees(atan2(y.toDouble(), x.toDouble()))
                            // Truncated to whole degrees and shifted to 0..359. E.g. -30 becomes
                            // 330, and with a start angle of 350, (350 + 330) % 360 = 320.
                            var vp = jjjk.toInt()
                            if (vp < 0)
                                vp += 360
                            stv.layGroup.setLayerType(View.LAYER_TYPE_HARDWARE, null)
                            val rotationdegrees = (stv.angle + vp) % 360
                            stv.layGroup.setLayerType(View.LAYER_TYPE_HARDWARE, null)
                            stv.layGroup.rotation = rotationdegrees.toFloat()
                            stv.layGroup.invalidate()
                            stv.clipArtEntity!!.rotation = rotationdegrees.toFloat()
                        }
                    }
                    stv.layGroup.invalidate()
                }
                return true
            }
            else -> {
                val sout = target as SplashView
                val strokeWidth = SplashView.strokeScale
                // The scale detector sees every event before the action switch.
                sout.scaleDetector!!.onTouchEvent(event)
                sout.fingerCount = event.pointerCount
                sout.center = PointF(event.x, event.y)
                // Maps the touch into image space using scale (indices 0, 4) and translation (2,
                // 5) of m. E.g. translate 100, scale 2, touch x 300 gives 100. Rotation
                // and skew are ignored.
                sout.touchPointX = (sout.center.x - sout.m[2]) / sout.m[0]
                sout.touchPointY = (sout.center.y - sout.m[5]) / sout.m[4]
                when (event.actionMasked) {
                    MotionEvent.ACTION_UP -> {
                        try {
                            if (sout.mode == 1) {
                                sout.matrixMain!!.getValues(sout.m)
                            }
                            val xDiff = Math.abs(sout.center.x - sout.start.x).toInt()
                            val yDiff = Math.abs(sout.center.y - sout.start.y).toInt()
                            // A movement under 3 px on both axes counts as a tap.
                            if (xDiff < 3 && yDiff < 3) {
                                sout.performClick()
                            }
                            // The committed stroke uses the unscaled radius and an identity shader
                            // matrix, because tempPath holds image coordinates.
                            if (sout.draw) {
                                sout.brushPaint!!.strokeWidth = sout.radius
                                sout.brushPaint!!.maskFilter =
                                    BlurMaskFilter(15f, BlurMaskFilter.Blur.NORMAL)
                                sout.brushPaint!!.shader.setLocalMatrix(Matrix())
                                sout.canvas!!.drawPath(sout.tempPath!!, sout.brushPaint!!)
                            }
                            sout.strokePath!!.reset()
                            sout.tempPath!!.reset()
                            sout.maskPath!!.reset()
                            sout.draw = false
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    MotionEvent.ACTION_DOWN -> {
                        try {
                            // While touching, width and blur are scaled by strokeScale and the
                            // shader follows matrixMain, because the live stroke is in screen
                            // space.
                            sout.brushPaint!!.strokeWidth = sout.radius * strokeWidth
                            sout.brushPaint!!.maskFilter =
                                BlurMaskFilter(15f * strokeWidth, BlurMaskFilter.Blur.NORMAL)
                            sout.brushPaint!!.shader.setLocalMatrix(sout.matrixMain)
                            sout.last[sout.center.x] = sout.center.y
                            sout.start[sout.last.x] = sout.last.y
                            // Modes 1 and 3 never draw; they only pan.
                            if (sout.mode != 1 && sout.mode != 3) {
                                sout.draw = true
                            }
                            sout.strokePath!!.reset()
                            sout.strokePath!!.moveTo(sout.center.x, sout.center.y)
                            sout.strokePath!!.addCircle(
                                sout.center.x,
                                sout.center.y,
                                sout.radius * strokeWidth / 2,
                                Path.Direction.CW
                            )
                            sout.points = ArrayList()
                            sout.points?.add(PointF(sout.touchPointX, sout.touchPointY))
                            sout.tempPath!!.moveTo(sout.touchPointX, sout.touchPointY)
                            sout.maskPath!!.moveTo(sout.center.x, sout.center.y)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    MotionEvent.ACTION_MOVE -> {
                        try {
                            if (sout.mode == 1 || sout.mode == 3 || !sout.draw) {
                                // Pans only when one finger is down on both this event and the
                                // previous one, so leaving a pinch doesn't jump. last is still
                                // updated so the next delta starts from here.
                                if (sout.lastEventCount == 1 && sout.fingerCount == 1) {
                                    sout.matrixMain!!.postTranslate(
                                        sout.center.x - sout.last.x,
                                        sout.center.y - sout.last.y
                                    )
                                }
                                sout.last.set(sout.center.x, sout.center.y)
                            } else {
                                sout.strokePath!!.reset()
                                sout.strokePath!!.moveTo(sout.center.x, sout.center.y)
                                sout.strokePath!!.addCircle(
                                    sout.center.x,
                                    sout.center.y,
                                    sout.radius * strokeWidth / 2,
                                    Path.Direction.CW
                                )
                                sout.points!!.add(PointF(sout.touchPointX, sout.touchPointY))
                                sout.tempPath!!.lineTo(sout.touchPointX, sout.touchPointY)
                                sout.maskPath!!.lineTo(sout.center.x, sout.center.y)
                                sout.drawMask()
                                // Becomes true only at or beyond the bottom-left corner while it
                                // was false; otherwise it is reset to false.
                                if (sout.center.x <= 0 && sout.center.y >= sout.viewHeight && !sout.initialized) {
                                    sout.initialized =
                                        true
                                } else {
                                    sout.initialized = false
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    MotionEvent.ACTION_POINTER_UP -> {
                        // Lifting one of several fingers ends mode 2.
                        if (sout.mode == 2) {
                            sout.mode = 0
                        }
                    }
                }
                // Saved after handling so the next event can compare pointer counts.
                sout.lastEventCount = sout.fingerCount
                sout.imageMatrix = sout.matrixMain
                sout.invalidate()
                return true
            }
        }
    }

}
