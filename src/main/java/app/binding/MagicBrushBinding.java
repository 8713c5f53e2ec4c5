/*
 * Holds references to the views of a screen rooted in a ConstraintLayout: a DrawView, two cards,
 * two images, four linear layouts, a list, a relative layout, a text view and three seek bars.
 * Only the constructor creates instances, storing every view as passed without lookup or checks,
 * and getRoot returns the constraint layout.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.callavex.princess.fashion.dress.montage.editor.utils.magicBrush.DrawView;

public final class MagicBrushBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView firstCard;

  @NonNull
  public final MaterialCardView secondCard;

  @NonNull
  public final DrawView drawView;

  /**
   * Typed as AppCompatSeekBar, unlike the plain SeekBar fields below; since AppCompatSeekBar
   * extends SeekBar, code taking a SeekBar accepts all three.
   */
  @NonNull
  public final AppCompatSeekBar brushSizeSeekBar;

  @NonNull
  public final ImageView firstImage;

  @NonNull
  public final ImageView secondImage;

  @NonNull
  public final LinearLayout firstLinearLayout;

  @NonNull
  public final LinearLayout secondLinearLayout;

  @NonNull
  public final LinearLayout thirdLinearLayout;

  @NonNull
  public final LinearLayout fourthLinearLayout;

  @NonNull
  public final SeekBar firstSeekBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final SeekBar secondSeekBar;

  @NonNull
  public final TextView textView;

  /**
   * Parameter order must match the field order. Several parameters share a type, such as the four
   * LinearLayouts and the two ImageViews, so swapped arguments compile but bind the wrong views.
   */
  public MagicBrushBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView firstCard, @NonNull MaterialCardView secondCard,
      @NonNull DrawView drawView, @NonNull AppCompatSeekBar brushSizeSeekBar,
      @NonNull ImageView firstImage, @NonNull ImageView secondImage,
      @NonNull LinearLayout firstLinearLayout, @NonNull LinearLayout secondLinearLayout,
      @NonNull LinearLayout thirdLinearLayout, @NonNull LinearLayout fourthLinearLayout,
      @NonNull SeekBar firstSeekBar, @NonNull RecyclerView recyclerView,
      @NonNull RelativeLayout relativeLayout, @NonNull SeekBar secondSeekBar,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.firstCard = firstCard;
    this.secondCard = secondCard;
    this.drawView = drawView;
    this.brushSizeSeekBar = brushSizeSeekBar;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
    this.firstLinearLayout = firstLinearLayout;
    this.secondLinearLayout = secondLinearLayout;
    this.thirdLinearLayout = thirdLinearLayout;
    this.fourthLinearLayout = fourthLinearLayout;
    this.firstSeekBar = firstSeekBar;
    this.recyclerView = recyclerView;
    this.relativeLayout = relativeLayout;
    this.secondSeekBar = secondSeekBar;
    this.textView = textView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    // Returns the ConstraintLayout widened to View, as ViewBinding requires; code needing
    // layout-specific calls uses rootView directly.
    return rootView;
  }
}
