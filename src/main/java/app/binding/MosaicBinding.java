/*
 * Groups the mosaic screen's views into one object: the main picture and its container, the
 * gallery, opacity and size controls with their icons and labels, the seek bar and its card, and
 * the back, banner and next views. With no bind or inflate, the constructor is the only way to
 * build it, and it depends on the caller passing the right views. getRoot then returns the stored
 * root.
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
 * Views of fragment_mosaic. MosaicFragment looks the views up itself and passes them in, so there
 * is no lookup method here.
 */
public final class MosaicBinding implements ViewBinding {
  /**
   * Unlike the other fields the root is private, so it can be reached only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView cardViewNext;

  @NonNull
  public final MaterialCardView cardViewSeekBar;

  @NonNull
  public final ImageView imageViewGallery;

  @NonNull
  public final ImageView imageViewMain;

  @NonNull
  public final ImageView imageViewOpacity;

  @NonNull
  public final ImageView imageViewSize;

  @NonNull
  public final LinearLayout linearBack;

  @NonNull
  public final LinearLayout linearBanner;

  @NonNull
  public final LinearLayout linearGallery;

  @NonNull
  public final LinearLayout linearOpacity;

  @NonNull
  public final LinearLayout linearSize;

  @NonNull
  public final RelativeLayout relativeMain;

  @NonNull
  public final AppCompatSeekBar seekBar;

  @NonNull
  public final TextView textViewGallery;

  @NonNull
  public final TextView textViewOpacity;

  @NonNull
  public final TextView textViewSize;

  /**
   * Every argument is stored as given with no null or type check, so a wrong view passed here only
   * shows up when it is used.
   */
  public MosaicBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialCardView cardViewNext,
      @NonNull MaterialCardView cardViewSeekBar, @NonNull ImageView imageViewGallery,
      @NonNull ImageView imageViewMain, @NonNull ImageView imageViewOpacity,
      @NonNull ImageView imageViewSize, @NonNull LinearLayout linearBack,
      @NonNull LinearLayout linearBanner, @NonNull LinearLayout linearGallery,
      @NonNull LinearLayout linearOpacity, @NonNull LinearLayout linearSize,
      @NonNull RelativeLayout relativeMain, @NonNull AppCompatSeekBar seekBar,
      @NonNull TextView textViewGallery, @NonNull TextView textViewOpacity,
      @NonNull TextView textViewSize) {
    this.rootView = rootView;
    this.cardViewNext = cardViewNext;
    this.cardViewSeekBar = cardViewSeekBar;
    this.imageViewGallery = imageViewGallery;
    this.imageViewMain = imageViewMain;
    this.imageViewOpacity = imageViewOpacity;
    this.imageViewSize = imageViewSize;
    this.linearBack = linearBack;
    this.linearBanner = linearBanner;
    this.linearGallery = linearGallery;
    this.linearOpacity = linearOpacity;
    this.linearSize = linearSize;
    this.relativeMain = relativeMain;
    this.seekBar = seekBar;
    this.textViewGallery = textViewGallery;
    this.textViewOpacity = textViewOpacity;
    this.textViewSize = textViewSize;
  }

  /**
   * getRoot narrows its return type to ConstraintLayout, so callers get the root without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
