/*
 * Shows a grid or list of art effect thumbnails in a RecyclerView. Each row inflates item_art and
 * loads the effect's artType image. It covers the row with a lock overlay unless AppUtils reports
 * that list index as unlocked. Taps are passed to the listener as the row's adapter position. The
 * adapter keeps a reference to artEffects, so the item count follows that list's current size.
 */
package app.feed2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemArtBinding
import app.editor.support.AppUtils
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.models.ArtEffect
import ralrolin.FilterItemClickHandler

class ArtEffectAdapter(
    context: FragmentActivity,
    val artEffects: ArrayList<ArtEffect>,
    val listener: FilterItemClickHandler
) : RecyclerView.Adapter<ArtEffectAdapter.ArtViewHolder>() {
    /**
     * Kept as a plain Context for image loading in onBindViewHolder.
     */
    val context: Context = context

    inner class ArtViewHolder(val binding: ItemArtBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ArtViewHolder {
        return ArtViewHolder(
            ItemArtBinding.bind(
                LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.item_art, viewGroup, false)
            )
        )
    }

    override fun onBindViewHolder(artViewHolder: ArtViewHolder, position: Int) {
        // Both the image lookup and the lock check use bindingAdapterPosition. The lock state is
        // therefore keyed by list index, not by the effect object.
        AppUtils.loadImageInto(
            context,
            artEffects[artViewHolder.bindingAdapterPosition].artType,
            artViewHolder.binding.imageView
        )
        // The lock overlay is hidden once the filter is unlocked
        artViewHolder.binding.relativeLocked
            .setVisibility(if (AppUtils.isPaintFilterUnlocked(artViewHolder.bindingAdapterPosition)) View.GONE else View.VISIBLE)
        // The position is read when the click happens rather than captured at bind time. If rows
        // have moved since binding, the listener still gets the row's current index.
        artViewHolder.binding.imageView.setOnClickListener { view ->
            listener.onItemClick(
                artViewHolder.bindingAdapterPosition
            )
        }
    }

    override fun getItemCount(): Int {
        return artEffects.size
    }
}
