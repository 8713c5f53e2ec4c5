/*
 * Handles touches for three editing gestures chosen by type: 0 resizes a StickerView's layGroup, 1
 * rotates it around its center, and any other value paints or pans on a SplashView. Each branch
 * records its starting state on the target view in ACTION_DOWN, such as the base point, start
 * size, margins, center, angle and stroke paths. ACTION_MOVE reads that state back, so its math
 * assumes a down event came first. Sticker changes go into layGroup's layout params or rotation
 * and are copied to clipArtEntity. Every branch returns true, so the listener consumes every event
 * it receives.
 */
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

internal class StickerTouchListener(private val target: View, private val type: Int) :
    View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (type) {
            0 -> {
                val stickerView = target as StickerView
                // A frozen sticker keeps its size, but the event is still consumed by the return
                // below.
                if (!stickerView.isFreeze) {
                    val rawX = event.rawX.toInt()
                    val rawY = event.rawY.toInt()
                    val params = stickerView.layGroup.layoutParams as RelativeLayout.LayoutParams
                    when (event.actionMasked) {
                        MotionEvent.ACTION_DOWN -> {
                            stickerView.baseX = rawX
                            stickerView.baseY = rawY
                            stickerView.startWidth = stickerView.layGroup.width
                            stickerView.startHeight = stickerView.layGroup.height
                            stickerView.startX = params.leftMargin
                            stickerView.startY = params.topMargin
                        }
                        MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_CANCEL -> stickerView.layGroup.performLongClick()
                        MotionEvent.ACTION_MOVE -> {
                            // Direction of the drag from the down point, mapped to 0 to 360
                            // degrees by the next line.
                            var angleDiff = Math.toDegrees(
                                Math.atan2(
                                    (rawY - stickerView.baseY).toDouble(),
                                    (rawX - stickerView.baseX).toDouble()
                                )
                            ).toFloat()
                            if (angleDiff < 0) angleDiff += 360f
                            val x = rawX - stickerView.baseX
                            val y = rawY - stickerView.baseY
                            val realDistance = Math.sqrt((x * x + y * y).toDouble())
                            // Projects the drag onto the sticker's own rotated axes, with inc
                            // along its width and incy along its height; unrotated, a drag 30 px
                            // to the right gives angle 0, distance 30, inc 30 and incy 0.
                            val inc =
                                (Math.cos(Math.toRadians((angleDiff - stickerView.layGroup.rotation).toDouble())) * realDistance).toInt()
                            val incy =
                                (Math.sin(Math.toRadians((angleDiff - stickerView.layGroup.rotation).toDouble())) * realDistance).toInt()

                            // Width grows by twice inc while the left margin moves back by inc, so
                            // the sticker grows evenly on both sides: start width 200 and inc 30
                            // give width 260 and a margin of startX minus 30.
                            val scaleFactorX = stickerView.startWidth + 2 * inc
                            val scaleFactorY = stickerView.startHeight + 2 * incy

                            // Integer bounds, both exclusive: with screenWidth 1080 the width must
                            // lie between 154 and 1350, and outside that range width and margin
                            // stay as they were for this move.
                            if (scaleFactorX > DisplayUtils.screenWidth / 7 && scaleFactorX < DisplayUtils.screenWidth + DisplayUtils.screenWidth / 4) {
                                params.width = scaleFactorX
                                params.leftMargin = stickerView.startX - inc
                            }

                            // Height uses screenWidth / 7 as its lower bound and 1.25 times
                            // screenHeight as its upper bound.
                            if (scaleFactorY > DisplayUtils.screenWidth / 7 && scaleFactorY < DisplayUtils.screenHeight + DisplayUtils.screenHeight / 4) {
                                params.height = scaleFactorY
                                params.topMargin = stickerView.startY - incy
                            }
                            stickerView.layGroup.layoutParams = params
                            // The entity receives the same params, so it mirrors the on-screen
                            // size; a null clipArtEntity throws here.
                            stickerView.clipArtEntity!!.saveLayoutParams(params)
                        }
                    }
                    stickerView.layGroup.invalidate()
                }
                return true
            }
            1 -> {
                val stickerView = target as StickerView
                if (!stickerView.isFreeze) {
                    val params = stickerView.layGroup.layoutParams as RelativeLayout.LayoutParams
                    // Requires the sticker's parent to be a RelativeLayout, and touches are
                    // measured from that parent's top-left corner on screen.
                    stickerView.layBg = stickerView.parent as RelativeLayout
                    val center = IntArray(2)
                    stickerView.layBg!!.getLocationOnScreen(center)
                    val xd = event.rawX.toInt() - center[0]
                    val yd = event.rawY.toInt() - center[1]
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            stickerView.angle = stickerView.layGroup.rotation
                            // Center in parent coordinates, taken from layGroup's margins plus
                            // half of the sticker view's own size.
                            stickerView.centerX = params.leftMargin + stickerView.width / 2
                            stickerView.centerY = params.topMargin + stickerView.height / 2
                            // Start vector from the center with y flipped, so that up is positive
                            // as atan2 expects.
                            stickerView.baseX = xd - stickerView.centerX
                            stickerView.baseY = stickerView.centerY - yd
                        }
                        MotionEvent.ACTION_MOVE -> {
                            val x = xd - stickerView.centerX
                            val y = stickerView.centerY - yd
                            // Start angle minus current angle; with y flipped, a clockwise drag
                            // gives a positive value, matching View.rotation. A finger moving from
                            // (100, 0) to (0, -100), from right of center to below it, gives 0
                            // minus -90, which is 90 degrees.
                            val sweptAngle = Math.toDegrees(
                                atan2(
                                    stickerView.baseY.toDouble(),
                                    stickerView.baseX.toDouble()
                                )
                            ) - Math.toDegrees(atan2(y.toDouble(), x.toDouble()))
                            // Truncates toward zero and then wraps negatives: -30.7 becomes -30
                            // and then 330.
                            var degrees = sweptAngle.toInt()
                            if (degrees < 0)
                                degrees += 360
                            stickerView.layGroup.setLayerType(View.LAYER_TYPE_HARDWARE, null)
                            // Adds the swept angle to the rotation saved at down, wrapped at 360:
                            // 350 plus 20 gives 10.
                            val rotation = (stickerView.angle + degrees) % 360
                            stickerView.layGroup.setLayerType(View.LAYER_TYPE_HARDWARE, null)
                            stickerView.layGroup.rotation = rotation.toFloat()
                            stickerView.layGroup.invalidate()
                            // The entity keeps the same rotation as the view; a null clipArtEntity
                            // throws here.
                            stickerView.clipArtEntity!!.rotation = rotation.toFloat()
                        }
                    }
                    stickerView.layGroup.invalidate()
                }
                return true
            }
            else -> {
                // Any type other than 0 or 1 lands here, and target must then be a SplashView.
                val splashView = target as SplashView
                val strokeWidth = SplashView.strokeScale
                // The scale detector sees every event before the mode handling below.
                splashView.scaleDetector!!.onTouchEvent(event)
                // fingerCount is compared with lastEventCount in ACTION_MOVE and copied into it at
                // the end, so a pan needs exactly one finger in both this event and the previous
                // one.
                splashView.fingerCount = event.pointerCount
                splashView.center = PointF(event.x, event.y)
                // Maps the touch into image space using scale (indices 0, 4) and translation (2,
                // 5) of m. E.g. translate 100, scale 2, touch x 300 gives 100. Rotation
                // and skew are ignored.
                splashView.touchPointX = (splashView.center.x - splashView.m[2]) / splashView.m[0]
                splashView.touchPointY = (splashView.center.y - splashView.m[5]) / splashView.m[4]
                when (event.actionMasked) {
                    MotionEvent.ACTION_UP -> {
                        try {
                            // m, which the mapping above uses, is refreshed from matrixMain only
                            // when a finger lifts in mode 1.
                            if (splashView.mode == 1) {
                                splashView.matrixMain!!.getValues(splashView.m)
                            }
                            // A lift less than 3 px from the down point on both axes counts as a
                            // tap and performs a click.
                            val xDiff = Math.abs(splashView.center.x - splashView.start.x).toInt()
                            val yDiff = Math.abs(splashView.center.y - splashView.start.y).toInt()
                            if (xDiff < 3 && yDiff < 3) {
                                splashView.performClick()
                            }
                            // tempPath holds image-space points, so the stroke is committed with
                            // the unscaled radius, a blur of 15 and an identity shader matrix.
                            if (splashView.draw) {
                                splashView.brushPaint!!.strokeWidth = splashView.radius
                                splashView.brushPaint!!.maskFilter =
                                    BlurMaskFilter(15f, BlurMaskFilter.Blur.NORMAL)
                                splashView.brushPaint!!.shader.setLocalMatrix(Matrix())
                                splashView.canvas!!.drawPath(splashView.tempPath!!, splashView.brushPaint!!)
                            }
                            // Every lift clears all three paths and the draw flag, so the next
                            // stroke starts empty.
                            splashView.strokePath!!.reset()
                            splashView.tempPath!!.reset()
                            splashView.maskPath!!.reset()
                            splashView.draw = false
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    MotionEvent.ACTION_DOWN -> {
                        try {
                            // The on-screen preview works in view space, so width and blur are
                            // multiplied by strokeScale and the shader follows matrixMain.
                            splashView.brushPaint!!.strokeWidth = splashView.radius * strokeWidth
                            splashView.brushPaint!!.maskFilter =
                                BlurMaskFilter(15f * strokeWidth, BlurMaskFilter.Blur.NORMAL)
                            splashView.brushPaint!!.shader.setLocalMatrix(splashView.matrixMain)
                            // Operator set on PointF: both last and start become the touch point.
                            splashView.last[splashView.center.x] = splashView.center.y
                            splashView.start[splashView.last.x] = splashView.last.y
                            // Modes 1 and 3 never start drawing, so their moves pan instead.
                            if (splashView.mode != 1 && splashView.mode != 3) {
                                splashView.draw = true
                            }
                            splashView.strokePath!!.reset()
                            // strokePath holds only a circle at the finger, rebuilt on each move,
                            // not the stroke itself.
                            splashView.strokePath!!.moveTo(splashView.center.x, splashView.center.y)
                            splashView.strokePath!!.addCircle(
                                splashView.center.x,
                                splashView.center.y,
                                splashView.radius * strokeWidth / 2,
                                Path.Direction.CW
                            )
                            // Each stroke gets a fresh point list in image space; tempPath also
                            // follows image space, and maskPath follows view space.
                            splashView.points = ArrayList()
                            splashView.points?.add(PointF(splashView.touchPointX, splashView.touchPointY))
                            splashView.tempPath!!.moveTo(splashView.touchPointX, splashView.touchPointY)
                            splashView.maskPath!!.moveTo(splashView.center.x, splashView.center.y)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    MotionEvent.ACTION_MOVE -> {
                        try {
                            // Pans in modes 1 and 3 or whenever drawing is off; last is updated
                            // even without a translate, so a later pan does not jump.
                            if (splashView.mode == 1 || splashView.mode == 3 || !splashView.draw) {
                                if (splashView.lastEventCount == 1 && splashView.fingerCount == 1) {
                                    splashView.matrixMain!!.postTranslate(
                                        splashView.center.x - splashView.last.x,
                                        splashView.center.y - splashView.last.y
                                    )
                                }
                                splashView.last.set(splashView.center.x, splashView.center.y)
                            } else {
                                splashView.strokePath!!.reset()
                                splashView.strokePath!!.moveTo(splashView.center.x, splashView.center.y)
                                splashView.strokePath!!.addCircle(
                                    splashView.center.x,
                                    splashView.center.y,
                                    splashView.radius * strokeWidth / 2,
                                    Path.Direction.CW
                                )
                                splashView.points!!.add(PointF(splashView.touchPointX, splashView.touchPointY))
                                splashView.tempPath!!.lineTo(splashView.touchPointX, splashView.touchPointY)
                                splashView.maskPath!!.lineTo(splashView.center.x, splashView.center.y)
                                splashView.drawMask()
                                // The flag turns true only when the finger is at or past the left
                                // edge and at or below viewHeight while the flag was false; any
                                // other move, including a second such move in a row, sets it
                                // false.
                                if (splashView.center.x <= 0 && splashView.center.y >= splashView.viewHeight && !splashView.initialized) {
                                    splashView.initialized =
                                        true
                                } else {
                                    splashView.initialized = false
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    MotionEvent.ACTION_POINTER_UP -> {
                        if (splashView.mode == 2) {
                            splashView.mode = 0
                        }
                    }
                }
                splashView.lastEventCount = splashView.fingerCount
                // matrixMain, including any pan from this event, is applied as the image matrix
                // before the redraw.
                splashView.imageMatrix = splashView.matrixMain
                splashView.invalidate()
                return true
            }
        }
    }

}
