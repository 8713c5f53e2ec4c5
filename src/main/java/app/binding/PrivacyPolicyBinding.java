/*
 * Binds the privacy policy dialog's views: the message text, an OK text and the agree and disagree
 * cards. inflate builds dialog_privacy_policy with no parent and passes the root to bind. bind
 * looks up the four children in order and returns them, or throws naming the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callavex.princess.fashion.dress.montage.editor.R;
import com.google.android.material.card.MaterialCardView;

/**
 * The views of dialog_privacy_policy: the policy text, OK, and the agree and disagree cards.
 */
public final class PrivacyPolicyBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final MaterialCardView cardViewAgree;

  @NonNull
  public final MaterialCardView cardViewDisAgree;

  @NonNull
  public final TextView textViewMessage;

  @NonNull
  public final TextView textViewOk;

  /**
   * Stores the views without checks; only bind verifies that they exist.
   */
  public PrivacyPolicyBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView cardViewAgree,
      @NonNull MaterialCardView cardViewDisAgree,
      @NonNull TextView textViewMessage,
      @NonNull TextView textViewOk) {
    this.rootView = rootView;
    this.cardViewAgree = cardViewAgree;
    this.cardViewDisAgree = cardViewDisAgree;
    this.textViewMessage = textViewMessage;
    this.textViewOk = textViewOk;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflates dialog_privacy_policy with no parent; the caller attaches the returned root itself.
   */
  @NonNull
  public static PrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater builds no LayoutParams for the root, so the layout_
    // attributes on the root element are ignored until the caller adds it somewhere.
    View rootView = inflater.inflate(R.layout.dialog_privacy_policy, null, false);
    return bind(rootView);
  }

  /**
   * Throws NullPointerException naming the first required view that is missing.
   */
  @NonNull
  public static PrivacyPolicyBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      // Lookups run agree, disagree, message, OK, and that order decides which id a missing-view
      // message reports.
      id = R.id.cardViewAgree;
      MaterialCardView cardViewAgree = ViewBindings.findChildViewById(rootView, id);
      if (cardViewAgree == null) {
        break missingId;
      }

      id = R.id.cardViewDisAgree;
      MaterialCardView cardViewDisAgree = ViewBindings.findChildViewById(rootView, id);
      if (cardViewDisAgree == null) {
        break missingId;
      }

      id = R.id.textViewMessage;
      TextView textViewMessage = ViewBindings.findChildViewById(rootView, id);
      if (textViewMessage == null) {
        break missingId;
      }

      id = R.id.textViewOk;
      TextView textViewOk = ViewBindings.findChildViewById(rootView, id);
      if (textViewOk == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException instead of the
      // NullPointerException below.
      return new PrivacyPolicyBinding((LinearLayout) rootView, cardViewAgree, cardViewDisAgree,
          textViewMessage, textViewOk);
    }
    // getResourceName returns the full package:type/entry form of the failing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
