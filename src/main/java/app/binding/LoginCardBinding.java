/*
 * Checks an already inflated layout rooted in a LinearLayout for its login card children and wraps
 * them in a binding. bind looks up four children by id in a fixed order and stops at the first one
 * that is absent. Otherwise it builds the binding from the card, the image view and the root.
 * getRoot returns that root, which linearLayout also holds.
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

public final class LoginCardBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final MaterialCardView cardViewLogin;

  @NonNull
  public final ImageView imageViewLoginAnim;

  @NonNull
  public final LinearLayout linearLayout;

  public LoginCardBinding(@NonNull LinearLayout rootView, @NonNull MaterialCardView cardViewLogin,
      @NonNull ImageView imageViewLoginAnim, @NonNull LinearLayout linearLayout) {
    this.rootView = rootView;
    this.cardViewLogin = cardViewLogin;
    this.imageViewLoginAnim = imageViewLoginAnim;
    this.linearLayout = linearLayout;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginCardBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.cardViewLogin;
      // findChildViewById searches the views below rootView, not rootView itself, and returns null
      // when nothing carries the id; the assignment casts the result to the declared type.
      MaterialCardView cardViewLogin = ViewBindings.findChildViewById(rootView, id);
      if (cardViewLogin == null) {
        break missingId;
      }

      id = R.id.imageViewLoginAnim;
      ImageView imageViewLoginAnim = ViewBindings.findChildViewById(rootView, id);
      if (imageViewLoginAnim == null) {
        break missingId;
      }

      LinearLayout linearLayout = (LinearLayout) rootView;

      id = R.id.textViewLogin;
      TextView textViewLogin = ViewBindings.findChildViewById(rootView, id);
      if (textViewLogin == null) {
        break missingId;
      }

      id = R.id.textViewNoInternet;
      TextView textViewNoInternet = ViewBindings.findChildViewById(rootView, id);
      if (textViewNoInternet == null) {
        break missingId;
      }

      return new LoginCardBinding((LinearLayout) rootView, cardViewLogin, imageViewLoginAnim,
          linearLayout);
    }
    // If cardViewLogin and imageViewLoginAnim are found but textViewLogin is not, id still holds
    // R.id.textViewLogin here. The message then names that entry rather than textViewNoInternet,
    // which was never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
