/*
 * Shows a list of typefaces in a RecyclerView, where each row renders the same sample string in
 * its own typeface. Rows are inflated from item_typeface_font. Each holder installs its click
 * handler once; on a click it looks up the typeface at the holder's current adapter position and
 * passes it to listener, if one is set. The list reference is kept as given, so changes made to it
 * elsewhere need the usual notify calls.
 */
package app.typeface

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.callavex.princess.fashion.dress.montage.editor.R

class TypefaceAdapter(context: FragmentActivity, typefaces: ArrayList<Typeface>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val context: Context
    var listener: OnTypefaceClickListener? = null
    private val typefaces: List<Typeface>

    init {
        this.context = context
        this.typefaces = typefaces
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val fontHolder = holder as FontViewHolder
        // The text is identical for every row; only the typeface differs, so the rows act as
        // previews.
        fontHolder.textView.text = context.resources.getString(R.string.abc)
        fontHolder.textView.typeface = typefaces[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_typeface_font, parent, false)
        return FontViewHolder(view)
    }

    override fun getItemCount(): Int {
        return typefaces.size
    }

    interface OnTypefaceClickListener {
        /**
         * Called when the user selects a typeface
         *
         * @param typeface The selected typeface
         */
        fun onTypefaceSelected(typeface: Typeface?)
    }

    inner class FontViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.tv_font)

        init {
            // The position is read at click time rather than bind time, so a row that has since
            // moved still reports the typeface it now shows.
            itemView.setOnClickListener {
                if (listener != null) {
                    listener!!.onTypefaceSelected(typefaces[bindingAdapterPosition])
                }
            }
        }
    }

    companion object {
        /**
         * Always 0. onCreateViewHolder ignores viewType and getItemViewType is not overridden, so
         * all rows share one layout.
         */
        val viewType: Int
            get() = 0
    }
}
