/*
 * Checks an already inflated layout rooted in a LinearLayout for its try-again card children and
 * wraps them in a binding. bind looks up the card, the image and a text view in that order and
 * stops at the first absent id with an exception naming it. Otherwise it returns a binding whose
 * linearLayout and rootView are both the root.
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

public final class TryAgainCardBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final MaterialCardView cardViewTryAgain;

  @NonNull
  public final ImageView imageViewNoInternetAnim;

  @NonNull
  public final LinearLayout linearLayout;

  public TryAgainCardBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView cardViewTryAgain, @NonNull ImageView imageViewNoInternetAnim,
      @NonNull LinearLayout linearLayout) {
    this.rootView = rootView;
    this.cardViewTryAgain = cardViewTryAgain;
    this.imageViewNoInternetAnim = imageViewNoInternetAnim;
    this.linearLayout = linearLayout;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static TryAgainCardBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.cardViewTryAgain;
      // findChildViewById searches only below rootView, so the root's own id is never matched. A
      // root that is not a ViewGroup has nothing below it, which makes this first lookup fail and
      // the message name cardViewTryAgain.
      MaterialCardView cardViewTryAgain = ViewBindings.findChildViewById(rootView, id);
      if (cardViewTryAgain == null) {
        break missingId;
      }

      id = R.id.imageViewNoInternetAnim;
      ImageView imageViewNoInternetAnim = ViewBindings.findChildViewById(rootView, id);
      if (imageViewNoInternetAnim == null) {
        break missingId;
      }

      LinearLayout linearLayout = (LinearLayout) rootView;

      id = R.id.textViewNoInternet;
      TextView textViewNoInternet = ViewBindings.findChildViewById(rootView, id);
      if (textViewNoInternet == null) {
        break missingId;
      }

      return new TryAgainCardBinding((LinearLayout) rootView, cardViewTryAgain,
          imageViewNoInternetAnim, linearLayout);
    }
    // getResourceName turns the int id back into a package:id/name string and throws
    // Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
