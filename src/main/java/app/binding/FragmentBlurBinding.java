/*
 * Keeps fixed references to the views of one screen: a next card, circle and square choices each
 * with an icon, a LinearLayout and a label, back and banner containers, a RelativeLayout and a
 * seek bar. The constructor stores what the caller found, and getRoot exposes the root typed as
 * ConstraintLayout.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

/**
 * Views of fragment_blur. BlurFragment looks the views up itself and passes them in, so there is no
 * lookup method here.
 */
public final class FragmentBlurBinding implements ViewBinding {
  /**
   * Private, unlike the other fields, so outside code reaches the root only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView cardViewNext;

  @NonNull
  public final ImageView imageViewCircle;

  @NonNull
  public final ImageView imageViewSquare;

  @NonNull
  public final LinearLayout linearBack;

  @NonNull
  public final LinearLayout linearBanner;

  @NonNull
  public final LinearLayout linearCircle;

  @NonNull
  public final LinearLayout linearSquare;

  @NonNull
  public final RelativeLayout relativeBlur;

  @NonNull
  public final AppCompatSeekBar seekBarBlur;

  @NonNull
  public final TextView textViewCircle;

  @NonNull
  public final TextView textViewSquare;

  /**
   * Stores the arguments as given with no checks. Parameters of one type, such as the circle and
   * square ImageViews, can be swapped without a compile error.
   */
  public FragmentBlurBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView cardViewNext, @NonNull ImageView imageViewCircle,
      @NonNull ImageView imageViewSquare, @NonNull LinearLayout linearBack,
      @NonNull LinearLayout linearBanner, @NonNull LinearLayout linearCircle,
      @NonNull LinearLayout linearSquare, @NonNull RelativeLayout relativeBlur,
      @NonNull AppCompatSeekBar seekBarBlur, @NonNull TextView textViewCircle,
      @NonNull TextView textViewSquare) {
    this.rootView = rootView;
    this.cardViewNext = cardViewNext;
    this.imageViewCircle = imageViewCircle;
    this.imageViewSquare = imageViewSquare;
    this.linearBack = linearBack;
    this.linearBanner = linearBanner;
    this.linearCircle = linearCircle;
    this.linearSquare = linearSquare;
    this.relativeBlur = relativeBlur;
    this.seekBarBlur = seekBarBlur;
    this.textViewCircle = textViewCircle;
    this.textViewSquare = textViewSquare;
  }

  /**
   * Narrows the return type from View to ConstraintLayout, which Java allows for an override, so
   * callers get layout methods without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
