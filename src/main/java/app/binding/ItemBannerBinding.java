/*
 * Gives typed access to the banner item layout, a card that holds an ad view. inflate builds the
 * layout against an optional parent and checks, in order, that both required children exist. It
 * returns a binding whose root is the inflated LinearLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.AdView;
import com.google.android.material.card.MaterialCardView;
import com.callavex.princess.fashion.dress.montage.editor.R;

public final class ItemBannerBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final MaterialCardView cardView;

    @NonNull
    public final AdView googleAdView;

    @NonNull
    public static ItemBannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent supplies layout params; the root is added to it only when attachToParent is set.
        View rootView = inflater.inflate(R.layout.item_banner, parent, false);
        // When attachToParent is true, parent must be non-null because addView is called on it
        // directly; the view is added before the child checks, so a failed lookup still leaves it
        // attached.
        if (attachToParent) parent.addView(rootView);
        // missingId tracks the lookup in progress; if googleAdView is absent, the exception is
        // built from R.id.googleAdView.
        int missingId = R.id.cardView;
        MaterialCardView cardView = (MaterialCardView) ViewBindings.findChildViewById(rootView, R.id.cardView);
        if (cardView != null) {
            missingId = R.id.googleAdView;
            AdView googleAdView = (AdView) ViewBindings.findChildViewById(rootView, R.id.googleAdView);
            if (googleAdView != null)
                return new ItemBannerBinding((LinearLayout) rootView, cardView, googleAdView);
        }

        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public ItemBannerBinding(@NonNull LinearLayout rootLayout, @NonNull MaterialCardView cardView, @NonNull AdView googleAdView) {
        this.rootLayout = rootLayout;
        this.cardView = cardView;
        this.googleAdView = googleAdView;
    }

    @NonNull
    @Override
    public final View getRoot() {
        return rootLayout;
    }
}
