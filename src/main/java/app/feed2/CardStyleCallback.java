/*
 * Restyles an image card in AppImageAdapter after an image load reports its outcome. On failure
 * the image view is shown with padding and a small fixed size on a light gray card. On success
 * that view is hidden and the card turns white.
 */
package app.feed2;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.callavex.princess.fashion.dress.montage.editor.R;

import app.callback.BooleanCallback;

public final class CardStyleCallback implements BooleanCallback {
    public final AppImageAdapter.AppImageViewHolder holder;
    public final Context context;

    @Override
    public final void onResult(boolean loaded) {
        if (!loaded) {
            this.holder.getBinding().imageView.setVisibility(View.VISIBLE);
            int padSize = 20;
            // Converts 20 dp to pixels, rounded to nearest. At density 2.0, 20 * 2.0 + 0.5 = 40.5,
            // which the cast cuts to 40 px.
            int dpAsPixels = (int) (padSize * this.context.getResources().getDisplayMetrics().density + 0.5f);
            this.holder.getBinding().imageView.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
            // Unlike the padding, 200 is set as raw pixels and is not scaled by density.
            this.holder.getBinding().imageView.getLayoutParams().height = 200;
            this.holder.getBinding().imageView.getLayoutParams().width = 200;
            this.holder.getBinding().cardView.setCardBackgroundColor(ContextCompat.getColor(this.context, R.color.gray_light));
        } else {
            this.holder.getBinding().imageView.setVisibility(View.GONE);
            this.holder.getBinding().cardView.setCardBackgroundColor(ContextCompat.getColor(this.context, R.color.white));
        }
    }

    public CardStyleCallback(AppImageAdapter.AppImageViewHolder appImageViewHolder, Context context) {
        this.holder = appImageViewHolder;
        this.context = context;
    }
}
