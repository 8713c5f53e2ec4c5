/*
 * Adds emoji text views to an EditorView and keeps track of them. The constructor copies the
 * context, editor, source image and edit flag out of Config. addEmoji inflates a view, wires its
 * close button, attaches an EmojiTouchListener whose tap goes to BorderToggle, and centers the
 * view in the editor. It then records the view and calls callback.onViewsChanged. Set callback
 * before adding views, because each EmojiTouchListener is given the callback value held at the
 * moment of creation.
 */
package app.download

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.utils.views.editor.EditorView

/**
 * StickerManager
 */
class StickerManager(config: Config) {
    private val context: Context
    val editorView: EditorView
    private val sourceImage: ImageView
    /**
     * Every emoji view is appended here and nothing in this class removes from it. addedViews is
     * the live set, and it shrinks on close and on clearAll.
     */
    val viewList = ArrayList<View>()
    private val editable: Boolean
    private val inflater: LayoutInflater
    var callback: EditorListener? = null
    val addedViews: ArrayList<View>
    val tags: ArrayList<Any>

    /**
     * Construct the Sticker Manager from the given [Config].
     */
    init {
        addedViews = ArrayList()
        tags = ArrayList()
        context = config.context
        editorView = config.editorView

        sourceImage = config.sourceImage
        editable = config.enabled
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    fun addEmoji(data: String?) {

        // EMOJI's ordinal is 2, so value is always 3.
        val value: Int =
            StickerViewType.EMOJI.ordinal + 1
        val rootView: View
        rootView = when (value) {
            1 -> inflater.inflate(R.layout.emoji_text_layout, null)
            2 -> inflater.inflate(R.layout.view_photo_editor_image, null)
            3 -> {
                val view = inflater.inflate(R.layout.emoji_text_layout, null)
                // Centers the glyph and draws this text view with a software layer.
                view.findViewById<TextView?>(R.id.textViewEmoji)?.apply {
                    gravity = Gravity.CENTER
                    setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                }
                view
            }
            else -> throw NullPointerException()
        }
        val textView = rootView.findViewById<TextView>(R.id.textViewEmoji)
        val imgClose = rootView.findViewById<ImageView>(R.id.imageViewClose)
        val frmBorder = rootView.findViewById<FrameLayout>(R.id.frameLayoutBorder)


        // The size is in sp, since TextView.setTextSize(float) uses scaled pixels.
        textView.textSize = 56F
        textView.text = data
        // Undoes what addEmoji did: detach, untrack, notify (the editor drops the emoji it restores).
        imgClose?.setOnClickListener {
            // A null emoji string still removes the view, but sends no sticker-removed event.
            if (data != null) {
                tags.remove(data)
                callback?.onRemoveStickerClick(data)
            }
            (rootView.parent as ViewGroup).removeView(rootView)
            addedViews.remove(rootView)
            callback?.let {
                it.onViewsChanged()
            }
        }
        val multiListener = EmojiTouchListener(
            context,
            sourceImage,
            editable,
            callback
        )
        // A tap on the emoji shows or hides its border and close icon.
        multiListener.gestureListener = BorderToggle(frmBorder, imgClose)
        viewList.add(rootView)
        rootView.setOnTouchListener(multiListener)

        // WRAP_CONTENT lets the view's size follow the 56sp text.
        val rootParam = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // The emoji starts centered in the editor.
        rootParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)

        editorView.addView(rootView, rootParam)

        addedViews.add(rootView)
        callback?.let {
            it.onViewsChanged()
        }

    }

    /**
     * The layout is added with default params and is not put in addedViews, so clearAll leaves it
     * in the editor.
     */
    fun addLayout(layout: RelativeLayout?) {
        editorView.addView(layout)
        callback?.let {
            it.onViewsChanged()
        }
    }

    /**
     * Clear all the stickers on the editor
     */
    fun clearAll() {
        // Removes only the tracked views and does not call callback.onViewsChanged.
        for (sticker in addedViews) {
            editorView.removeView(sticker)
        }
        addedViews.clear()
        tags.clear()
    }

    /**
     * enabled starts as true and may be changed before the Config is passed in, because
     * StickerManager reads it once in init. The editor's source must be non-null or construction
     * throws.
     */
    class Config(context: FragmentActivity, photoEditorView: EditorView) {
        val context: Context
        val editorView: EditorView
        val sourceImage: ImageView
        var enabled: Boolean

        init {
            this.context = context
            editorView = photoEditorView
            sourceImage = photoEditorView.source!!
            this.enabled = true
        }
    }
}
