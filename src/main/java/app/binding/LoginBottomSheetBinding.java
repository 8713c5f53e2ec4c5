/*
 * Binds the login sheet's views that stay in use: close, the terms checkbox and text, and the
 * three provider rows. There is no inflate here, so the caller inflates bottomsheet_login and
 * passes its root to bind. bind checks twelve ids in a fixed order and fails on the first absent
 * one. Five locals are dropped after their check, so removing any of those views from the layout
 * still makes bind throw.
 */
package app.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callavex.princess.fashion.dress.montage.editor.R;

/**
 * The views of bottomsheet_login that LoginBottomSheet keeps. The provider icons and the
 * sign-in texts must be present but are not kept.
 */
public final class LoginBottomSheetBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final ImageView imageViewClose;

  @NonNull
  public final LinearLayout linearTNC;

  /**
   * Despite their names, the facebook, google and twitter rows are LinearLayouts, and bind looks
   * them up as that type.
   */
  @NonNull
  public final LinearLayout relativeFacebook;

  @NonNull
  public final LinearLayout relativeGoogle;

  @NonNull
  public final LinearLayout relativeTwitter;

  @NonNull
  public final TextView textViewTNC;

  /**
   * Stores the seven views without checks; only bind verifies that they exist.
   */
  public LoginBottomSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox checkbox,
      @NonNull ImageView imageViewClose,
      @NonNull LinearLayout linearTNC,
      @NonNull LinearLayout relativeFacebook,
      @NonNull LinearLayout relativeGoogle,
      @NonNull LinearLayout relativeTwitter,
      @NonNull TextView textViewTNC) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.imageViewClose = imageViewClose;
    this.linearTNC = linearTNC;
    this.relativeFacebook = relativeFacebook;
    this.relativeGoogle = relativeGoogle;
    this.relativeTwitter = relativeTwitter;
    this.textViewTNC = textViewTNC;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Throws NullPointerException naming the first required view that is missing.
   */
  @NonNull
  public static LoginBottomSheetBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.checkbox;
      // findChildViewById searches only the views below rootView, so the root itself never matches
      // one of these ids.
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.imageViewClose;
      ImageView imageViewClose = ViewBindings.findChildViewById(rootView, id);
      if (imageViewClose == null) {
        break missingId;
      }

      // The three provider icons are looked up only to require them; their locals are unused after
      // the null check.
      id = R.id.imageViewFacebook;
      ImageView imageViewFacebook = ViewBindings.findChildViewById(rootView, id);
      if (imageViewFacebook == null) {
        break missingId;
      }

      id = R.id.imageViewGoogle;
      ImageView imageViewGoogle = ViewBindings.findChildViewById(rootView, id);
      if (imageViewGoogle == null) {
        break missingId;
      }

      id = R.id.imageViewTwitter;
      ImageView imageViewTwitter = ViewBindings.findChildViewById(rootView, id);
      if (imageViewTwitter == null) {
        break missingId;
      }

      id = R.id.linearTNC;
      LinearLayout linearTNC = ViewBindings.findChildViewById(rootView, id);
      if (linearTNC == null) {
        break missingId;
      }

      id = R.id.relativeFacebook;
      LinearLayout relativeFacebook = ViewBindings.findChildViewById(rootView, id);
      if (relativeFacebook == null) {
        break missingId;
      }

      id = R.id.relativeGoogle;
      LinearLayout relativeGoogle = ViewBindings.findChildViewById(rootView, id);
      if (relativeGoogle == null) {
        break missingId;
      }

      id = R.id.relativeTwitter;
      LinearLayout relativeTwitter = ViewBindings.findChildViewById(rootView, id);
      if (relativeTwitter == null) {
        break missingId;
      }

      // As with the icons, both sign-in texts must exist even though the binding keeps neither.
      id = R.id.textViewSignIn;
      TextView textViewSignIn = ViewBindings.findChildViewById(rootView, id);
      if (textViewSignIn == null) {
        break missingId;
      }

      id = R.id.textViewSignInMessage;
      TextView textViewSignInMessage = ViewBindings.findChildViewById(rootView, id);
      if (textViewSignInMessage == null) {
        break missingId;
      }

      id = R.id.textViewTNC;
      TextView textViewTNC = ViewBindings.findChildViewById(rootView, id);
      if (textViewTNC == null) {
        break missingId;
      }
      // All twelve checks above must pass to reach this line, and the cast then needs a
      // ConstraintLayout root.
      return new LoginBottomSheetBinding((ConstraintLayout) rootView, checkbox, imageViewClose,
          linearTNC, relativeFacebook, relativeGoogle, relativeTwitter, textViewTNC);
    }
    // id is reassigned just before each lookup, so it still holds the failing one here, e.g.
    // textViewSignIn if that is the first absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
