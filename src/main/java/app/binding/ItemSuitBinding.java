package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callavex.princess.fashion.dress.montage.editor.R;

/**
 * Holds the views of item_suit, one suit in the editor's list, with its lock overlay.
 */
public final class ItemSuitBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final RelativeLayout relativeLocked;

  public ItemSuitBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageView,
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

  @NonNull
  public static ItemSuitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_suit, parent, false);
    // The root is added to parent only after every view was found.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the root of item_suit. The first view absent is named in a
   * NullPointerException.
   */
  @NonNull
  public static ItemSuitBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the missing view.
    int id;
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

      return new ItemSuitBinding((RelativeLayout) rootView, imageView, relativeLocked);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
