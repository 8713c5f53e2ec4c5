package brush

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path

/**
 * Path and paints of the splash brush-size preview circle; paint is the fill, whose alpha shows
 * the opacity.
 */
class BrushConfig {
    var path: Path? = Path()
    val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.WHITE
    }
    val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.BLACK
        strokeWidth = 2f
    }
    var paint: Paint? = fillPaint
}
