/*
 * Holds typed references to the eraser screen's root and its cards, image views, layout rows, four
 * seek bars and text views. The holder is built only through its constructor from views the caller
 * supplies, and it has no lookup or inflate method. The @NonNull annotations are not enforced at
 * runtime, so nothing here stops a null or a wrongly matched view from being stored. Callers read
 * the public fields and reach the root through getRoot.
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
 * Views of fragment_eraser. EraserFragment looks the views up itself and passes them in, so there
 * is no lookup method here.
 */
public final class EraserBinding implements ViewBinding {
  /**
   * The root is private, unlike every other reference here, so outside code reaches it only
   * through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView cardViewNext;

  @NonNull
  public final ImageView imageViewAuto;

  @NonNull
  public final ImageView imageViewBackground;

  @NonNull
  public final ImageView imageViewEraser;

  @NonNull
  public final ImageView imageViewEraserBackground;

  @NonNull
  public final ImageView imageViewRedo;

  @NonNull
  public final ImageView imageViewRestore;

  @NonNull
  public final ImageView imageViewUndo;

  @NonNull
  public final ImageView imageViewZoom;

  @NonNull
  public final LinearLayout linearAuto;

  @NonNull
  public final LinearLayout linearBack;

  @NonNull
  public final LinearLayout linearBackground;

  @NonNull
  public final LinearLayout linearEraser;

  @NonNull
  public final LinearLayout linearRestore;

  @NonNull
  public final LinearLayout linearSeekBar;

  @NonNull
  public final LinearLayout linearSeekbarAuto;

  @NonNull
  public final LinearLayout linearZoom;

  @NonNull
  public final RelativeLayout relativeMain;

  @NonNull
  public final RelativeLayout relativeMainParent;

  @NonNull
  public final RelativeLayout relativeRedo;

  @NonNull
  public final RelativeLayout relativeSeekbar;

  @NonNull
  public final RelativeLayout relativeUndo;

  /**
   * seekBarAuto, seekBarThreshold, seekbarOffset and seekbarSize are separate controls of one
   * type, so only the argument position in the constructor decides which field each bar lands in.
   */
  @NonNull
  public final AppCompatSeekBar seekBarAuto;

  @NonNull
  public final AppCompatSeekBar seekBarThreshold;

  @NonNull
  public final AppCompatSeekBar seekbarOffset;

  @NonNull
  public final AppCompatSeekBar seekbarSize;

  @NonNull
  public final TextView textViewAuto;

  @NonNull
  public final TextView textViewBackground;

  @NonNull
  public final TextView textViewEraser;

  @NonNull
  public final TextView textViewRedo;

  /**
   * A separate view from textViewRedo, and likewise textViewUndoLabel from textViewUndo; each pair
   * needs two distinct views from the caller.
   */
  @NonNull
  public final TextView textViewRedoLabel;

  @NonNull
  public final TextView textViewRestore;

  @NonNull
  public final TextView textViewUndo;

  @NonNull
  public final TextView textViewUndoLabel;

  @NonNull
  public final TextView textViewZoom;

  /**
   * The only way to build this holder. It copies every reference as given, with no lookup, cast or
   * null check. Because many parameters share one type (eight ImageViews, eight LinearLayouts,
   * nine TextViews), passing two of them in swapped order compiles without error but wires the
   * wrong views. The caller must keep its argument list in step with this parameter order.
   */
  public EraserBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialCardView cardViewNext,
      @NonNull ImageView imageViewAuto, @NonNull ImageView imageViewBackground,
      @NonNull ImageView imageViewEraser, @NonNull ImageView imageViewEraserBackground,
      @NonNull ImageView imageViewRedo, @NonNull ImageView imageViewRestore,
      @NonNull ImageView imageViewUndo, @NonNull ImageView imageViewZoom,
      @NonNull LinearLayout linearAuto, @NonNull LinearLayout linearBack,
      @NonNull LinearLayout linearBackground, @NonNull LinearLayout linearEraser,
      @NonNull LinearLayout linearRestore, @NonNull LinearLayout linearSeekBar,
      @NonNull LinearLayout linearSeekbarAuto, @NonNull LinearLayout linearZoom,
      @NonNull RelativeLayout relativeMain, @NonNull RelativeLayout relativeMainParent,
      @NonNull RelativeLayout relativeRedo, @NonNull RelativeLayout relativeSeekbar,
      @NonNull RelativeLayout relativeUndo, @NonNull AppCompatSeekBar seekBarAuto,
      @NonNull AppCompatSeekBar seekBarThreshold, @NonNull AppCompatSeekBar seekbarOffset,
      @NonNull AppCompatSeekBar seekbarSize, @NonNull TextView textViewAuto,
      @NonNull TextView textViewBackground, @NonNull TextView textViewEraser,
      @NonNull TextView textViewRedo, @NonNull TextView textViewRedoLabel,
      @NonNull TextView textViewRestore, @NonNull TextView textViewUndo,
      @NonNull TextView textViewUndoLabel, @NonNull TextView textViewZoom) {
    this.rootView = rootView;
    this.cardViewNext = cardViewNext;
    this.imageViewAuto = imageViewAuto;
    this.imageViewBackground = imageViewBackground;
    this.imageViewEraser = imageViewEraser;
    this.imageViewEraserBackground = imageViewEraserBackground;
    this.imageViewRedo = imageViewRedo;
    this.imageViewRestore = imageViewRestore;
    this.imageViewUndo = imageViewUndo;
    this.imageViewZoom = imageViewZoom;
    this.linearAuto = linearAuto;
    this.linearBack = linearBack;
    this.linearBackground = linearBackground;
    this.linearEraser = linearEraser;
    this.linearRestore = linearRestore;
    this.linearSeekBar = linearSeekBar;
    this.linearSeekbarAuto = linearSeekbarAuto;
    this.linearZoom = linearZoom;
    this.relativeMain = relativeMain;
    this.relativeMainParent = relativeMainParent;
    this.relativeRedo = relativeRedo;
    this.relativeSeekbar = relativeSeekbar;
    this.relativeUndo = relativeUndo;
    this.seekBarAuto = seekBarAuto;
    this.seekBarThreshold = seekBarThreshold;
    this.seekbarOffset = seekbarOffset;
    this.seekbarSize = seekbarSize;
    this.textViewAuto = textViewAuto;
    this.textViewBackground = textViewBackground;
    this.textViewEraser = textViewEraser;
    this.textViewRedo = textViewRedo;
    this.textViewRedoLabel = textViewRedoLabel;
    this.textViewRestore = textViewRestore;
    this.textViewUndo = textViewUndo;
    this.textViewUndoLabel = textViewUndoLabel;
    this.textViewZoom = textViewZoom;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
