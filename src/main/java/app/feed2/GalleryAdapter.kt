/*
 * Shows image paths as thumbnails in a RecyclerView and forwards taps and long presses to a
 * GalleryItemClickListener by row index. The path list may be null, but getItemCount and
 * onBindViewHolder both dereference it with !!. It must therefore be set before the adapter is
 * attached.
 */
package app.feed2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemGalleryBinding
import app.editor.support.AppUtils
import com.callavex.princess.fashion.dress.montage.editor.R
import app.feed2.GalleryItemClickListener

class GalleryAdapter(private val context: FragmentActivity,
                     var imagePaths: ArrayList<String>?,
                     private val onGalleryClickListener: GalleryItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val binding = ItemGalleryBinding.inflate(LayoutInflater.from(parent.context),parent,false)
        return GalleryViewHolder(binding)
    }

    override fun getItemCount(): Int {
       return imagePaths!!.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as GalleryViewHolder
        val path: String = imagePaths!![position]

        AppUtils.loadImageInto(context, path, holder.binding.imageView,R.drawable.ic_no_image_land)

        // The image and the upload overlay report the same click, so a tap on either one selects
        // the item. A long press on the image opens its share, upload and delete dialog.
        holder.binding.imageView.setOnClickListener {
            // These listeners capture the position passed to this bind, so after an insert or
            // removal without a rebind they report the old index.
            onGalleryClickListener.onItemClick(position)
        }
        holder.binding.relativeUpload.setOnClickListener {
            onGalleryClickListener.onItemClick(position)
        }
        holder.binding.imageView.setOnLongClickListener {
            onGalleryClickListener.onItemLongClick(position)
            // Returning true consumes the long press, so no ordinary click is delivered for that
            // press.
            true
        }

    }

    inner class GalleryViewHolder(val binding: ItemGalleryBinding) :RecyclerView.ViewHolder(binding.root)


}
