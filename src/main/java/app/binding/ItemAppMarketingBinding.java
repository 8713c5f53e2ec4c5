/*
 * Binds one inflated item_app_marketing card. inflate builds the layout, bind casts the root and
 * finds two ImageViews by id, and the constructor stores them. A missing image stops bind with a
 * NullPointerException naming its id, and getRoot returns the card typed as MaterialCardView.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.callavex.princess.fashion.dress.montage.editor.R;

/**
 * Typed references for item_app_marketing. The MaterialCardView root is exposed both as rootView
 * and as cardView.
 */
public final class ItemAppMarketingBinding implements ViewBinding {
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView imageViewNoImage;

  public ItemAppMarketingBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView cardView, @NonNull ImageView imageView,
      @NonNull ImageView imageViewNoImage) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.imageView = imageView;
    this.imageViewNoImage = imageViewNoImage;
  }

  @Override
  @NonNull
  public final MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAppMarketingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_app_marketing, parent, false);
    // Inflation never attaches, so the root stays the returned view. When attachToParent is true,
    // parent must be non-null, and the root is added before bind checks the views.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static ItemAppMarketingBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      // The root itself; the cast fails if the layout's root is not a MaterialCardView.
      MaterialCardView cardView = (MaterialCardView) rootView;

      // Lookups run after the cast, so a root of the wrong class fails with ClassCastException
      // before any id is checked.
      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.imageViewNoImage;
      ImageView imageViewNoImage = ViewBindings.findChildViewById(rootView, id);
      if (imageViewNoImage == null) {
        break missingId;
      }

      // Reached only when both images were found. Because rootView is passed twice, a change made
      // through cardView also shows on getRoot.
      return new ItemAppMarketingBinding((MaterialCardView) rootView, cardView, imageView,
          imageViewNoImage);
    }
    // getResourceName gives package:type/entry, so a missing imageViewNoImage yields a message
    // ending in id/imageViewNoImage.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
