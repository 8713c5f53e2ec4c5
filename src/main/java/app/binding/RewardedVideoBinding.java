/*
 * Binds the rewarded-video dialog: a feature image, two texts, and the cancel and watch cards.
 * inflate builds dialog_rewarded_video with no parent and hands the root to bind. bind finds the
 * five children in order and builds the instance, or throws naming the first id it could not find.
 * A caller that already holds the root can call bind directly.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callavex.princess.fashion.dress.montage.editor.R;
import com.google.android.material.card.MaterialCardView;

/**
 * The views of dialog_rewarded_video: the feature picture and texts, and the cancel and watch
 * cards.
 */
public final class RewardedVideoBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final MaterialCardView cardViewCancel;

  @NonNull
  public final MaterialCardView cardViewWatch;

  @NonNull
  public final ImageView imageViewFeature;

  @NonNull
  public final TextView textViewFeature;

  @NonNull
  public final TextView textViewMessage;

  /**
   * Stores the arguments without checks; bind is what makes sure none is missing.
   */
  public RewardedVideoBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView cardViewCancel,
      @NonNull MaterialCardView cardViewWatch,
      @NonNull ImageView imageViewFeature,
      @NonNull TextView textViewFeature,
      @NonNull TextView textViewMessage) {
    this.rootView = rootView;
    this.cardViewCancel = cardViewCancel;
    this.cardViewWatch = cardViewWatch;
    this.imageViewFeature = imageViewFeature;
    this.textViewFeature = textViewFeature;
    this.textViewMessage = textViewMessage;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflates dialog_rewarded_video with no parent; the caller attaches the returned root itself.
   */
  @NonNull
  public static RewardedVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent no LayoutParams are built for the root, so its own layout_ attributes are
    // ignored until the caller attaches it.
    View rootView = inflater.inflate(R.layout.dialog_rewarded_video, null, false);
    return bind(rootView);
  }

  /**
   * Throws NullPointerException naming the first required view that is missing.
   */
  @NonNull
  public static RewardedVideoBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      // cardViewCancel is checked first and textViewMessage last, so when several views are absent
      // the message names the earliest in this sequence.
      id = R.id.cardViewCancel;
      MaterialCardView cardViewCancel = ViewBindings.findChildViewById(rootView, id);
      if (cardViewCancel == null) {
        break missingId;
      }

      id = R.id.cardViewWatch;
      MaterialCardView cardViewWatch = ViewBindings.findChildViewById(rootView, id);
      if (cardViewWatch == null) {
        break missingId;
      }

      id = R.id.imageViewFeature;
      ImageView imageViewFeature = ViewBindings.findChildViewById(rootView, id);
      if (imageViewFeature == null) {
        break missingId;
      }

      id = R.id.textViewFeature;
      TextView textViewFeature = ViewBindings.findChildViewById(rootView, id);
      if (textViewFeature == null) {
        break missingId;
      }

      id = R.id.textViewMessage;
      TextView textViewMessage = ViewBindings.findChildViewById(rootView, id);
      if (textViewMessage == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout.
      return new RewardedVideoBinding((LinearLayout) rootView, cardViewCancel, cardViewWatch,
          imageViewFeature, textViewFeature, textViewMessage);
    }
    // id still holds the last value set before the break, which is the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
