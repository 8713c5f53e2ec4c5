/*
 * Wraps an already inflated item_art row. bind finds the ImageView and the relativeLocked
 * RelativeLayout by id, casts the root to RelativeLayout and passes all three to the constructor.
 * With no inflate method here, building the row is left to the caller.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callavex.princess.fashion.dress.montage.editor.R;

/**
 * Binds an inflated item_art row: the effect thumbnail and its lock overlay.
 */
public final class ItemArtBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final RelativeLayout relativeLocked;

  public ItemArtBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imageView,
      @NonNull RelativeLayout relativeLocked) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.relativeLocked = relativeLocked;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * The first view missing from rootView is named in a NullPointerException.
   */
  @NonNull
  public static ItemArtBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id and breaks to the throw on null, so the message names the first missing
    // view.
    missingId: {
      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.relativeLocked;
      RelativeLayout relativeLocked = ViewBindings.findChildViewById(rootView, id);
      if (relativeLocked == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the row's top view is not a RelativeLayout.
      return new ItemArtBinding((RelativeLayout) rootView, imageView, relativeLocked);
    }
    // A missing relativeLocked gives a message ending in id/relativeLocked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
