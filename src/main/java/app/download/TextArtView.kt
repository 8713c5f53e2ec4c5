/*
 * Shows one editable text item on the editing canvas as a RelativeLayout that inflates its own
 * text view and handle images and keeps them in step with a TextStyle record. The constructor
 * inflates the layout, attaches the touch and click listeners and hides the handles. bind must
 * then be called before toggleFlip or setParams, since both dereference textArtEntity. bind places
 * the view from saved layout params or from percentages of the canvas size. It then applies
 * rotation, colour, font, mirroring and shadow, and writes position and rotation back into the
 * record so later edits start from them.
 */
package app.download

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextPaint
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import app.editor.support.DisplayUtils
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.utils.views.editor.AutoResizeTextView
import java.io.Serializable

@SuppressLint("ViewConstructor", "ClickableViewAccessibility", "SetTextI18n")
class TextArtView(context: FragmentActivity,var utils: DisplayUtils?) : RelativeLayout(context), Serializable {
    /**
     * Record that bind attaches; position, rotation, font name and flip flag are written back into
     * it as the view changes.
     */
    var textArtEntity: TextStyle? = null
    private var visible = false
    var layBg: RelativeLayout? = null
    var baseX = 0
    var baseY = 0
    var moveX = 0
    var moveY = 0
    var touchDownX = 0
    var touchDownY = 0
    var startAngle = 0f
    var startRotation = 0f
    var activity: Activity? = null
    lateinit var layGroup: RelativeLayout
    lateinit var btnDel: ImageView
    lateinit var btnRot: ImageView
    lateinit var btnScl: ImageView
    lateinit var btnFlip: ImageView
    lateinit var imgRing: ImageView
    /**
     * Screen width and height in pixels, in that order, read once at construction.
     */
    lateinit var size: IntArray
    internal var onTextArtListener: OnTextArtListener? = null
    lateinit var textViewArt: AutoResizeTextView

    private fun setFont(typeface: Typeface?) {
        textViewArt.typeface = typeface
        textViewArt.autoResize()
    }

    /**
     * Loads the typeface from the app assets under the Font/ folder; the name is stored in the
     * record only after the typeface is created and applied, so a font that fails to load leaves
     * the stored name unchanged.
     */
    private fun setFontFromAssets(f: String?) {
        val typeface = Typeface.createFromAsset(activity!!.assets, FONT + f)
        setFont(typeface)
        textArtEntity!!.fontName = f
    }


    init {
        // activity must be set first, because screenSizeInPixels and the inflater both read it.
        activity = context
        size = screenSizeInPixels
        layGroup = this
        baseX = 0
        baseY = 0
        moveX = 0
        moveY = 0
        val inflater = activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.textart, this, true)
        textViewArt = findViewById(R.id.textviewart)
        // The watcher is attached before the placeholder text is set, so setting that text already
        // passes through TextArtWatcher.
        textViewArt.addTextChangedListener(TextArtWatcher(this))
        textViewArt.setText("ADD")
        textViewArt.gravity = Gravity.CENTER
        textViewArt.setEnableSizeCache(true)
        textViewArt.textSize = 1000F
        textViewArt.setMinTextSize(8F)
        btnDel = findViewById(R.id.close)
        btnRot = findViewById(R.id.rotate)
        btnScl = findViewById(R.id.zoom)
        btnFlip = findViewById(R.id.flip)
        imgRing = findViewById(R.id.outring)
        val imgEdit = findViewById<ImageView>(R.id.ivimage)
        textViewArt.setOnCreateContextMenuListener(ContextMenuBlocker())
        // Scale and rotate handles share one listener type: mode 0 is attached to scale and 1 to
        // rotate. TextArtButtonListener uses 0 for delete and 1 for flip.
        textViewArt.setOnTouchListener(TextArtTouchListener(context, this))
        btnScl.setOnTouchListener(TextArtHandleListener(this, 0))
        btnRot.setOnTouchListener(TextArtHandleListener(this, 1))
        btnDel.setOnClickListener(TextArtButtonListener(this,0))
        btnFlip.setOnClickListener(TextArtButtonListener(this,1))
        hideControls()

    }

    /**
     * INVISIBLE keeps the handles' space in the layout, so hiding them does not change the frame's
     * size; the text is also made unfocusable and unclickable so it cannot be edited in place
     * while unselected.
     */
    fun hideControls() {
        btnDel.visibility = INVISIBLE
        btnRot.visibility = INVISIBLE
        btnScl.visibility = INVISIBLE
        imgRing.visibility = INVISIBLE
        btnFlip.visibility = INVISIBLE
        textViewArt.isCursorVisible = false
        textViewArt.isSelected = false
        textViewArt.isFocusable = false
        textViewArt.isFocusableInTouchMode = false
        textViewArt.isClickable = false
        textViewArt.autoResize()
        textViewArt.invalidate()
    }

    /**
     * Mirrors the text with a 180-degree turn about the Y axis and switches the record's flag
     * between 0 and 1; both change together, so two calls restore the starting state.
     */
    fun toggleFlip() {
        textViewArt.rotationY = if (textViewArt.rotationY == 180f) 0f else 180f
        textArtEntity!!.flipped = if (textArtEntity!!.flipped == 0) 1 else 0
    }

    /**
     * s is the text, i the text colour, and defaultFont the typeface kept when the record names no
     * font or its asset font fails to load.
     */
    fun bind( textArtEntity: TextStyle, s: String?, i: Int, defaultFont: Typeface?) {
        this.textArtEntity = textArtEntity
        var layoutParams: RelativeLayout.LayoutParams?
        run {
            val positionProperties = textArtEntity.params
            layoutParams = positionProperties?.let {
                RelativeLayout.LayoutParams(it.width, positionProperties.height).apply {
                    leftMargin = positionProperties.left
                    topMargin = positionProperties.top
                    rightMargin = positionProperties.right
                    bottomMargin = positionProperties.bottom
                }
            }
        }
        // Saved params take priority over the percentage fields; the fallback below runs only for
        // a record with no params yet, and it saves its result so the next bind takes this branch.
        if (layoutParams != null) {
            setParams(layoutParams!!)
        } else {
            // 12 dp of padding around the text, converted to pixels for the current screen
            // density.
            val paddingPx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 12f, resources.displayMetrics
            )
            val xPercent = textArtEntity.x
            val yPercent = textArtEntity.y
            val widthPercent = textArtEntity.width
            // The record's textSize is used here as the box height in percent of canvas height,
            // not as a font size.
            val heightPercent = textArtEntity.textSize
            // Example: a 1000 x 800 canvas, x = 10, y = 20, width = 50, textSize = 5 and 12 dp at
            // density 2 (24 px) give cx = 100, cy = 160, dw = 500, dh = 40, so the frame is 548 x
            // 88 at left 76, top 136.
            val cx = xPercent * DisplayUtils.canvasWidth / 100f
            val cy = yPercent * DisplayUtils.canvasHeight / 100f
            val dw = widthPercent * DisplayUtils.canvasWidth / 100f
            val dh = heightPercent * DisplayUtils.canvasHeight / 100f
            val charHeight = 2 * paddingPx
            val p = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            p.width = (dw + charHeight).toInt()
            p.height = (dh + charHeight).toInt()
            p.leftMargin = (cx - paddingPx).toInt()
            p.topMargin = (cy - paddingPx).toInt()
            p.rightMargin = -paddingPx.toInt()
            p.bottomMargin = p.rightMargin;
            layGroup.setLayoutParams(p)
            layGroup.invalidate()
            textArtEntity.savePosition(p)
            layoutParams = p
        }
        val rotation = (textArtEntity.rotation)
        // Rotation is applied to the whole frame, handles included, and read back so the record
        // holds the value the view reports.
        layGroup.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        layGroup.setRotation(rotation)
        layGroup.invalidate();
        textArtEntity.rotation = layGroup.getRotation();
        textViewArt.setTextColor(i)
        textViewArt.typeface = defaultFont
        textViewArt.setText(s)
        val fontName = textArtEntity.fontName
        // Any exception from loading the asset font is swallowed, leaving defaultFont in place.
        if (fontName != null && fontName.length > 0) {
            try {
                setFontFromAssets(fontName)
            } catch (e: Exception) {
            }
        }

        // The flag is inverted first because toggleFlip inverts it again; the net effect is that
        // the flag stays 1 and the text is turned 180 degrees about Y.
        if (textArtEntity.flipped == 1){
            textArtEntity.flipped = if (textArtEntity.flipped == 0) 1 else 0
            toggleFlip()
        }
        val shadowRadius = textArtEntity.shadowRadius
        val shadowDx = textArtEntity.shadowDx
        val shadowDy = textArtEntity.shadowDy
        val shadowColor = textArtEntity.shadowColor
        // An unparsable colour leaves the text without a shadow, as a failed font keeps defaultFont.
        if (shadowRadius != 0f && shadowDx != 0f && shadowDy != 0f && !shadowColor.isNullOrEmpty()) {
            try {
                textViewArt.setShadowLayer(shadowRadius, shadowDx, shadowDy, Color.parseColor(shadowColor))
            } catch (e: IllegalArgumentException) {
            }
        }
    }

    /**
     * Reports the text view's alpha rather than this layout's own, so callers read the fading set
     * on the text.
     */
    override fun getAlpha(): Float = textViewArt.alpha

    /**
     * Returns [width, height] from the activity's display metrics, or [0, 0] when no activity is
     * set.
     */
    private val screenSizeInPixels: IntArray
         get() {
             var screenHeight = 0
             var screenWidth = 0
             if (activity != null) {
                 screenHeight = activity!!.resources.displayMetrics.heightPixels
                 screenWidth = activity!!.resources.displayMetrics.widthPixels
             }
             return intArrayOf(screenWidth, screenHeight)
         }

    /**
     * Applies the params to this frame and saves them into the record; bind must have set
     * textArtEntity first.
     */
    private fun setParams(layoutParams: RelativeLayout.LayoutParams) {
        this.layGroup.layoutParams = layoutParams
        this.layGroup.invalidate()
        textArtEntity!!.savePosition(layoutParams)
    }

    val paint: TextPaint
        get() = textViewArt.paint

    fun setVisible(visible: Boolean) {
        this.visible = visible
    }

    fun setOnTextArtListener(listener: OnTextArtListener?) {
        onTextArtListener = listener
    }

    interface OnTextArtListener {
        fun onTextChanged(textView: String?, color: Int, typeface: Typeface?)
        fun onLayoutChanged(layoutParams: RelativeLayout?)
    }
    companion object {
        private const val FONT = "Font/"
        const val DEFAULT_FLAG = 0
        private const val serialVersionUID = 1L

    }
}
