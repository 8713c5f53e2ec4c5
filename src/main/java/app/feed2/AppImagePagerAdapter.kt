/*
 * Supplies ViewPager pages from a list of AppImageModel entries and builds each page on demand
 * from item_slider_apps. instantiateItem inflates the page and wires the card click to the entry's
 * appLink. It then starts the image load, whose boolean callback picks the overlay visibility and
 * card colour, and adds the page to the container. It returns the page itself as the key.
 * destroyItem removes that same view, and isViewFromObject matches pages by that key.
 */
package app.feed2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import com.google.android.material.card.MaterialCardView
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.models.AppImageModel
import app.editor.support.AppUtils
import app.callback.BooleanCallback

class AppImagePagerAdapter(val context: Context, val appImageModels: ArrayList<AppImageModel>) : PagerAdapter() {


    /**
     * This holds because instantiateItem returns the inflated view as its key, so a page and its
     * key are the same object.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun getCount(): Int {
        return appImageModels.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(container.context).inflate(R.layout.item_slider_apps,container,false) as ViewGroup

        // Each !! throws a NullPointerException if the inflated layout lacks that id.
        val imageView = view.findViewById<ImageView>(R.id.imageView)!!
        val cardView = view.findViewById<MaterialCardView>(R.id.cardView)!!
        val imageViewNoImage = view.findViewById<ImageView>(R.id.imageViewNoImage)!!
        // The position is fixed when the page is built, so the click opens the link at that index
        // in the list.
        cardView.setOnClickListener {
            AppUtils.goToPlayStoreOrBrowser(context, appImageModels[position].appLink)
        }


        AppUtils.loadImageInto(context, appImageModels[position].image,
            imageView, callback = object : BooleanCallback {
                override fun onResult(result: Boolean) {
                    val bgColor: Int
                    if (result) {
                        imageViewNoImage.visibility = View.GONE
                        bgColor = R.color.white
                    } else {
                        imageViewNoImage.visibility = View.VISIBLE
                        bgColor = R.color.gray_light
                    }
                    cardView.setCardBackgroundColor(
                        ContextCompat.getColor(
                            context,
                            bgColor
                        )
                    )
                }

            })

        container.addView(view)

        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View?)
    }
}
