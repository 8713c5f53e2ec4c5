/*
 * A RelativeLayout that shows one clip-art sticker with close, rotate, zoom and flip handles
 * around its image. Init inflates R.layout.clipart into this view, wires touch listeners on the
 * image and handles and click listeners on close and flip, then hides the handles. bindClipArt
 * must run before flipImage or setImageNew, since both dereference clipArtEntity. It places the
 * view from the entity's saved params or from its percentage coordinates, loads the image, then
 * reapplies rotation and flip. Layout params, flip state and image bytes are written back into the
 * entity, so it can be serialized and rebuilt later.
 */
package app.download

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.editing.handlers.StickerActionListener
import app.editor.support.DisplayUtils
import brush.StickerImageTask
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.models.AISPreference
import java.io.Serializable

/**
    A simple class that represents a sticker entity, with border and small icons for editing
 */
@SuppressLint("ViewConstructor")
class StickerView @SuppressLint("ClickableViewAccessibility")
constructor(private val ctx: Context, var utils: DisplayUtils) : RelativeLayout(ctx), Serializable {

    val closeButton: ImageView
    val rotateButton: ImageView
    val zoomButton: ImageView
    val flipButton: ImageView
    val outRing: ImageView

    var layBg: RelativeLayout? = null
    /**
     * This is the view itself. Layout params, rotation and layer type are applied through it.
     */
    var layGroup: RelativeLayout = this

    lateinit var image: ImageView
    private val emojiView: TextView

    var clipArtListener: OnClipArtListener? = null
    var baseX: Int = 0
    var baseY: Int = 0

    var centerX: Int = 0
    var centerY: Int = 0
    var startWidth: Int = 0
    var startHeight: Int = 0
    var startX: Int = 0
    var startY: Int = 0

    var clipArtEntity: ClipArtEntity? = null
    var visible: Boolean = false
    var isFreeze: Boolean = false
    var angle: Float = 0.toFloat()

    interface OnClipArtListener {

        fun onLayoutChanged(layout: RelativeLayout?)
        fun onStickerRemoved()
    }

    fun setOnClipArtListener(listener: OnClipArtListener?) {
        clipArtListener = listener
    }


    init {
        val layoutInflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Get layout elements
        layoutInflater.inflate(R.layout.clipart, this, true)
        image = findViewById(R.id.stikerimage)
        emojiView = findViewById(R.id.tv_emoji)
        // The image starts tagged INITIAL_STATE, which is 0.
        image.tag = INITIAL_STATE
        closeButton = findViewById(R.id.close)
        rotateButton = findViewById(R.id.rotate)
        zoomButton = findViewById(R.id.zoom)
        flipButton = findViewById(R.id.flip)
        outRing = findViewById(R.id.outring)

        image.setOnTouchListener(ImageTouchListener(context, this))

        // Zoom button and rotate button drag action
        zoomButton.setOnTouchListener(StickerTouchListener(this, 0))
        rotateButton.setOnTouchListener(StickerTouchListener(this, 1))

        // Close and flip button click listeners
        closeButton.setOnClickListener(StickerActionListener(this, 1))
        flipButton.setOnClickListener(StickerActionListener(this, 2))

        // The handles start INVISIBLE, which keeps their layout space, until something shows them.
        hideControls()
    }

    /***************************  Sticker Image  *****************************/
    @Suppress("DEPRECATION")
    private fun setImageNew(bitmap: Bitmap) {
        // The entity's stored bytes take priority over the bitmap argument, so a restored sticker
        // shows its saved image. Only when no bytes decode is the given bitmap used and then saved
        // into the entity, so the next bind takes the first path. Either way the bitmap goes to
        // StickerImageTask, run on the main thread after 500 ms. Any Exception or OutOfMemoryError
        // is only printed.
        ctx.let {
            try {
                val imageBytes = clipArtEntity!!.imageBytes
                val savedBitmap = imageBytes?.let {
                    AISPreference.getInstance(ctx)!!.deserializeBitmap(imageBytes)
                }
                if (savedBitmap != null) {

                    image.scaleType = ImageView.ScaleType.FIT_XY
                    Handler(Looper.getMainLooper()).postDelayed(
                        StickerImageTask(this, savedBitmap),
                        500
                    )
                } else {

                    try {
                        Handler(Looper.getMainLooper()).postDelayed(
                            StickerImageTask(this, bitmap),
                            500
                        )


                        image.scaleType = ImageView.ScaleType.FIT_XY
                        clipArtEntity!!.saveBitmap(ctx, bitmap)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } catch (e: OutOfMemoryError) {
                        e.printStackTrace()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } catch (e: OutOfMemoryError) {
                e.printStackTrace()
            }
        }
    }

    fun flipImage() {
        // Mirrors the image by switching rotationY between 0 and 180, and toggles flipState
        // between 0 and 1 so the view and entity stay in step.
        image.rotationY = if (image.rotationY == 180f) 0f else 180f
        clipArtEntity!!.flipState = if (clipArtEntity!!.flipState == 0) 1 else 0
    }

    /**
     * clipArt must be non-null. It becomes this view's entity before any step below dereferences
     * clipArtEntity.
     */
    fun bindClipArt(clipArt: ClipArtEntity?, bitmap: Bitmap) {
        this.clipArtEntity = clipArt
        var params: RelativeLayout.LayoutParams? = null
        val configParams = clipArt!!.params
        // Saved params from an earlier bind are replayed as they are: size plus all four margins.
        if (configParams != null) {
            val width = configParams.width
            val height = configParams.height
            params = RelativeLayout.LayoutParams(width, height)
            params.leftMargin = configParams.left
            params.topMargin = configParams.top
            params.rightMargin = configParams.right
            params.bottomMargin = configParams.bottom
        }
        if (params != null) {
            setParams(params)
        } else {
            // Fallback placement from the entity's percentages, with a 12dp pad on every side. For
            // example, x=10 and screenWidth=1080 give left=10800, and leftMargin becomes 108 minus
            // the pad. y=20 and screenHeight=1920 give top=384, so topMargin is 384 minus the pad.
            // w=30 gives a width of 324 plus twice the pad.
            val padding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 12f, resources.displayMetrics
            )
            val x = clipArt.x
            val y = clipArt.y
            val w = clipArt.width
            val h = clipArt.height
            val left = x * utils.screenWidth
            val top = y * utils.screenHeight / 100f
            val width = w * utils.screenWidth / 100f
            val height = h * utils.screenHeight / 100f
            val wl = padding * 2
            val hl = padding * 2
            val placedParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            placedParams.width = (width + wl).toInt()
            placedParams.height = (height + hl).toInt()
            placedParams.leftMargin = (left / 100f - padding).toInt()
            placedParams.topMargin = (top - padding).toInt()
            placedParams.rightMargin = (-1 * padding).toInt()
            placedParams.bottomMargin = (-1 * padding).toInt()
            layGroup.layoutParams = placedParams
            layGroup.invalidate()
            // Storing the computed params means the next bind of this entity uses the saved-params
            // branch.
            clipArt.saveLayoutParams(placedParams)

        }


        val flag = "sticker"
        when {
            flag.equals("sticker", ignoreCase = true) -> {
                // With flag "sticker", the image is shown, the emoji text is hidden, and the
                // bitmap is loaded.
                image.visibility = View.VISIBLE
                emojiView.visibility = View.GONE
                setImageNew(bitmap)
            }
            flag.equals("emoji", ignoreCase = true) -> {
                image.visibility = View.GONE
                emojiView.visibility = View.VISIBLE
                setEmoji("")
            }
        }
        val rotation = clipArt.rotation
        // Sets a hardware layer, then applies the stored rotation in degrees to the whole sticker.
        layGroup.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        layGroup.rotation = rotation
        layGroup.invalidate()
        clipArt.rotation = rotation
        // Worked case: a stored flipState of 1 is reset to 0, then flipImage sets it back to 1 and
        // mirrors the image. The entity ends as it began and the view matches it.
        if (clipArt.flipState == 1) {
            clipArt.flipState = if (clipArt.flipState == 0) 1 else 0
            flipImage()
        }
    }

    /**
     * An empty or null emoji shows the loading drawable in the image view, centered, instead of
     * setting any text.
     */
    private fun setEmoji(emoji: String?) {
        if (emoji != null && !emoji.equals("", ignoreCase = true)) {
            emojiView.text = emoji

        } else {
            image.setImageResource(R.drawable.ic_loading)
            image.scaleType = ImageView.ScaleType.FIT_CENTER
        }

    }


    /**
     * Applies the params to this view and saves them into the entity, which must already be bound.
     */
    private fun setParams(params: RelativeLayout.LayoutParams) {
        layGroup.layoutParams = params
        layGroup.invalidate()
        clipArtEntity!!.saveLayoutParams(params)
    }

    /**
     * Hides all five handle views and the ring while keeping their space in the layout.
     */
    fun hideControls() {
        closeButton.visibility = View.INVISIBLE
        rotateButton.visibility = View.INVISIBLE
        zoomButton.visibility = View.INVISIBLE
        flipButton.visibility = View.INVISIBLE
        outRing.visibility = View.INVISIBLE
    }

    companion object {
        const val INITIAL_STATE = 0
        private const val serialVersionUID = 1L
    }

}
