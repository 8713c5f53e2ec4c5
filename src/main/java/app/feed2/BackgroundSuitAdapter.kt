/*
 * Lists image strings in a RecyclerView as either suit or background items. The mode is fixed by
 * the viewType given to the constructor, not chosen per row. onCreateViewHolder picks the binding
 * from that mode, and onBindViewHolder casts the holder's binding back to the matching type, so
 * both methods depend on the same value. A tap stores the row in selectedPosition, then calls
 * onItemClick and after it onSuitClick or onBackgroundClick with the row's string.
 */
package app.feed2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.binding.ItemBackgroundBinding
import app.binding.ItemSuitBinding
import app.editor.support.AppUtils
import com.callavex.princess.fashion.dress.montage.editor.R
import listeners.ItemClickListener

class BackgroundSuitAdapter(
    val context: FragmentActivity,
    val imageList: ArrayList<String>,
    private val viewType: Int,
    private val onItemClickListener: ItemClickListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {



    /**
     * Starts at -1 until the first tap, and each click listener writes the tapped row here before
     * calling the listener.
     */
    var selectedPosition = -1


    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {


        // The constructor's value is read through this.viewType because the parameter of the same
        // name shadows it. 7 gives the suit layout, and any other value gives the background
        // layout.
        if (this.viewType == 7) {
            val binding =
                ItemSuitBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false)
            return BackgroundSuitViewHolder(binding)
        } else {
            val binding =
                ItemBackgroundBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false)
            return BackgroundSuitViewHolder(binding)
        }
    }

    override fun getItemCount(): Int {
        return imageList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as BackgroundSuitViewHolder
        val content = imageList
        val imageView :ImageView
        // 8 selects background mode, and every other value is treated as suit mode.
        if (viewType == 8) {
            holder.binding as ItemBackgroundBinding
            holder.binding.imageView.visibility = View.VISIBLE
            val mColor = ContextCompat.getColor(context, R.color.white)
            holder.binding.relative.setBackgroundColor(mColor)
            holder.binding.root.setOnClickListener {
                selectedPosition = holder.bindingAdapterPosition
                onItemClickListener.onItemClick(selectedPosition)
                onItemClickListener.onBackgroundClick(content[holder.bindingAdapterPosition])
            }
            imageView = holder.binding.imageView

        } else {
            holder.binding as ItemSuitBinding
            // The lock overlay shows while AppUtils.isSuitUnlocked returns false for this row's
            // adapter position.
            holder.binding.relativeLocked.visibility =
                if (!AppUtils.isSuitUnlocked(holder.bindingAdapterPosition)) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            holder.binding.imageView.visibility = View.VISIBLE
            holder.binding.root.setOnClickListener {
                selectedPosition = holder.bindingAdapterPosition
                onItemClickListener.onItemClick(selectedPosition)
                onItemClickListener.onSuitClick(content[holder.bindingAdapterPosition])
            }
            imageView = holder.binding.imageView
        }

        // Both modes share this load, with no_image_available passed as the extra drawable
        // argument.
        AppUtils.loadImageInto(context, content[holder.bindingAdapterPosition],
            imageView,
            R.drawable.no_image_available
        )

    }

    inner class BackgroundSuitViewHolder(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root)

}
