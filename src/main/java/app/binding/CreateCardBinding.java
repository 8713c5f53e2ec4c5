/*
 * Checks an already inflated layout whose top view is a LinearLayout for its expected child views
 * and wraps them in a binding. bind looks up the card, the image and then a text view in that
 * order, and either returns a binding over them or throws an exception naming the first id not
 * found. getRoot returns the same top view that linearLayout holds.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.callavex.princess.fashion.dress.montage.editor.R;

public final class CreateCardBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final MaterialCardView cardViewCreate;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout linearLayout;

  public CreateCardBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView cardViewCreate, @NonNull ImageView imageView,
      @NonNull LinearLayout linearLayout) {
    this.rootView = rootView;
    this.cardViewCreate = cardViewCreate;
    this.imageView = imageView;
    this.linearLayout = linearLayout;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateCardBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.cardViewCreate;
      MaterialCardView cardViewCreate = ViewBindings.findChildViewById(rootView, id);
      if (cardViewCreate == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The root doubles as linearLayout, so both fields point to one view; the cast throws
      // ClassCastException if the root is not a LinearLayout.
      LinearLayout linearLayout = (LinearLayout) rootView;

      id = R.id.textViewNoInternet;
      TextView textViewNoInternet = ViewBindings.findChildViewById(rootView, id);
      if (textViewNoInternet == null) {
        break missingId;
      }

      return new CreateCardBinding((LinearLayout) rootView, cardViewCreate, imageView,
          linearLayout);
    }
    // getResourceName gives the full name in package:type/entry form, so a missing image child
    // produces a message ending in id/imageView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
