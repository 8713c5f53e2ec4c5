/*
 * Shows a list of AppImageModel entries as cards in a RecyclerView with a single view type. Each
 * bind asks AppUtils.loadImageInto to put the entry's image into the card and uses its boolean
 * callback to toggle a no-image overlay and the card colour. A tap on the card passes the entry's
 * appLink to AppUtils.goToPlayStoreOrBrowser.
 */
package app.feed2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemAppMarketingBinding
import app.editor.support.AppUtils
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.models.AppImageModel
import app.callback.BooleanCallback

class AppImageAdapter(
    val context: Context,
    val appImageModels: ArrayList<AppImageModel>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding =
            ItemAppMarketingBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return AppImageViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return appImageModels.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as AppImageViewHolder
        // The callback closes over this holder. True hides the overlay and makes the card white,
        // and false shows the overlay on a light gray card. The colour is a resource id, which
        // ContextCompat.getColor turns into a colour value.
        AppUtils.loadImageInto(context,
            appImageModels[holder.bindingAdapterPosition].image,
            holder.binding.imageView,
            callback = object : BooleanCallback {
                override fun onResult(result: Boolean) {
                    val bgColor: Int
                    if (result) {
                        holder.binding.imageViewNoImage.visibility = View.GONE
                        bgColor = R.color.white
                    } else {
                        holder.binding.imageViewNoImage.visibility = View.VISIBLE
                        bgColor = R.color.gray_light
                    }
                    holder.binding.root.setCardBackgroundColor(
                        ContextCompat.getColor(
                            context,
                            bgColor
                        )
                    )
                }

            })

        // The position is read when the tap happens, not at bind time, so the link follows the
        // item's current place in the adapter.
        holder.binding.root.setOnClickListener {
            AppUtils.goToPlayStoreOrBrowser(context, appImageModels[holder.bindingAdapterPosition].appLink)
        }

    }

    inner class AppImageViewHolder(val binding: ItemAppMarketingBinding) :
        RecyclerView.ViewHolder(binding.root)
}
