/*
 * Binds the two views of one gallery cell, the image and the upload overlay. inflate builds
 * item_gallery and passes the root to bind, which finds both children by id and returns an
 * instance or throws naming the missing id.
 */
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
 * Typed references for item_gallery, one saved creation on the profile.
 */
public final class ItemGalleryBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final RelativeLayout relativeUpload;

  public ItemGalleryBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imageView,
      @NonNull RelativeLayout relativeUpload) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.relativeUpload = relativeUpload;
  }

  @Override
  @NonNull
  public final RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the root detached while still letting parent supply its layout params.
    View root = inflater.inflate(R.layout.item_gallery, parent, false);
    // parent must be non-null when attachToParent is true; the add happens before bind, so it also
    // happens when bind later throws.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static ItemGalleryBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      // imageView is checked before relativeUpload, so if both are absent the message names
      // imageView.
      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.relativeUpload;
      RelativeLayout relativeUpload = ViewBindings.findChildViewById(rootView, id);
      if (relativeUpload == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new ItemGalleryBinding((RelativeLayout) rootView, imageView, relativeUpload);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
