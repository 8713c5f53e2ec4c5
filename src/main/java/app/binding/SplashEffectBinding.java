/*
 * Holds direct references to the views of the splash-effect screen, so callers reach each one as a
 * field instead of searching the layout. The constructor takes the ConstraintLayout root and
 * twenty-one child views and stores each in a final field. Nothing is looked up, created or
 * configured here. Through ViewBinding, getRoot hands back the root for attaching the screen,
 * while the children are read straight off the public fields.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.callavex.princess.fashion.dress.montage.editor.utils.splashEffect.SplashBrushView;
import com.callavex.princess.fashion.dress.montage.editor.utils.splashEffect.SplashView;
import com.google.android.material.card.MaterialCardView;

/**
 * Views of fragment_splash_effect. SplashEffectFragment looks the views up itself and passes them
 * in, so there is no lookup method here.
 */
public final class SplashEffectBinding implements ViewBinding {
  /**
   * Private, so the root is reached only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as SplashBrushView rather than View, so its own members are reachable without a cast;
   * splashView below is kept the same way.
   */
  @NonNull
  public final SplashBrushView brushView;

  @NonNull
  public final MaterialCardView cardViewNext;

  /**
   * The image and text views come in pairs with matching suffixes: Back, Color, Fit, Gray, Manual,
   * Reset and Zoom.
   */
  @NonNull
  public final ImageView imageViewBack;

  @NonNull
  public final ImageView imageViewColor;

  @NonNull
  public final ImageView imageViewFit;

  @NonNull
  public final ImageView imageViewGray;

  @NonNull
  public final ImageView imageViewManual;

  @NonNull
  public final ImageView imageViewReset;

  @NonNull
  public final ImageView imageViewZoom;

  @NonNull
  public final LinearLayout linearManual;

  @NonNull
  public final LinearLayout linearSeekBar;

  /**
   * This class sets no range or listener on either seek bar.
   */
  @NonNull
  public final AppCompatSeekBar seekBarOpacity;

  @NonNull
  public final AppCompatSeekBar seekBarSize;

  @NonNull
  public final SplashView splashView;

  @NonNull
  public final TextView textViewBack;

  @NonNull
  public final TextView textViewColor;

  @NonNull
  public final TextView textViewFit;

  @NonNull
  public final TextView textViewGray;

  @NonNull
  public final TextView textViewManual;

  @NonNull
  public final TextView textViewReset;

  @NonNull
  public final TextView textViewZoom;

  /**
   * Many parameters share a type, so passing two image or text views in swapped order compiles
   * without error and only shows up as wrong views at runtime.
   */
  public SplashEffectBinding(@NonNull ConstraintLayout rootView,
      @NonNull SplashBrushView brushView, @NonNull MaterialCardView cardViewNext,
      @NonNull ImageView imageViewBack, @NonNull ImageView imageViewColor,
      @NonNull ImageView imageViewFit, @NonNull ImageView imageViewGray,
      @NonNull ImageView imageViewManual, @NonNull ImageView imageViewReset,
      @NonNull ImageView imageViewZoom, @NonNull LinearLayout linearManual,
      @NonNull LinearLayout linearSeekBar, @NonNull AppCompatSeekBar seekBarOpacity,
      @NonNull AppCompatSeekBar seekBarSize, @NonNull SplashView splashView,
      @NonNull TextView textViewBack, @NonNull TextView textViewColor,
      @NonNull TextView textViewFit, @NonNull TextView textViewGray,
      @NonNull TextView textViewManual, @NonNull TextView textViewReset,
      @NonNull TextView textViewZoom) {
    // Each argument is stored as given; @NonNull is only an annotation, so a null passed from Java
    // is kept and fails on first use.
    this.rootView = rootView;
    this.brushView = brushView;
    this.cardViewNext = cardViewNext;
    this.imageViewBack = imageViewBack;
    this.imageViewColor = imageViewColor;
    this.imageViewFit = imageViewFit;
    this.imageViewGray = imageViewGray;
    this.imageViewManual = imageViewManual;
    this.imageViewReset = imageViewReset;
    this.imageViewZoom = imageViewZoom;
    this.linearManual = linearManual;
    this.linearSeekBar = linearSeekBar;
    this.seekBarOpacity = seekBarOpacity;
    this.seekBarSize = seekBarSize;
    this.splashView = splashView;
    this.textViewBack = textViewBack;
    this.textViewColor = textViewColor;
    this.textViewFit = textViewFit;
    this.textViewGray = textViewGray;
    this.textViewManual = textViewManual;
    this.textViewReset = textViewReset;
    this.textViewZoom = textViewZoom;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root given to the constructor; the ConstraintLayout return type narrows
    // ViewBinding's View.
    return rootView;
  }
}
