/*
 * Gives typed, fixed references to the views of one editor screen. bind searches an already
 * inflated tree for each required id in a set order and stops at the first one not found;
 * otherwise it passes the views to the constructor, which only stores them. Code using the screen
 * then reads the public final fields, such as the EditorView canvas, the next card, and an icon,
 * container and label per tool, and hands getRoot to whatever shows the screen. Nothing here
 * inflates the layout, so bind needs a view tree the caller already built from it.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callavex.princess.fashion.dress.montage.editor.R;
import com.callavex.princess.fashion.dress.montage.editor.utils.views.editor.EditorView;
import com.google.android.material.card.MaterialCardView;

/**
 * Holds the views of fragment_final, the last editor screen with its tool bar.
 */
public final class FragmentBinding implements ViewBinding {
  /**
   * Top view of the layout. bind does not look it up but casts the view it was given, so this is
   * the very object passed to bind.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final MaterialCardView cardViewNext;

  /**
   * Brush, focus, mosaic, neon, oil paint, reset, sticker and text each get an ImageView, a
   * LinearLayout and a TextView field; splash is kept only as its LinearLayout, linearSplash.
   */
  @NonNull
  public final ImageView imageViewBrush;

  @NonNull
  public final ImageView imageViewFocus;

  @NonNull
  public final ImageView imageViewMosaic;

  @NonNull
  public final ImageView imageViewNeon;

  @NonNull
  public final ImageView imageViewOilPaint;

  @NonNull
  public final ImageView imageViewReset;

  @NonNull
  public final ImageView imageViewSticker;

  @NonNull
  public final ImageView imageViewText;

  @NonNull
  public final LinearLayout linearBrush;

  @NonNull
  public final LinearLayout linearFocus;

  @NonNull
  public final LinearLayout linearMosaic;

  @NonNull
  public final LinearLayout linearNeon;

  @NonNull
  public final LinearLayout linearOilPaint;

  @NonNull
  public final LinearLayout linearReset;

  @NonNull
  public final LinearLayout linearSplash;

  @NonNull
  public final LinearLayout linearSticker;

  @NonNull
  public final LinearLayout linearText;

  /**
   * Declared as the project's EditorView. The lookup's result is cast to this type when assigned,
   * so a view of another class under photoEditorView makes bind throw ClassCastException rather
   * than the missing-view exception.
   */
  @NonNull
  public final EditorView photoEditorView;

  @NonNull
  public final TextView textViewBrush;

  @NonNull
  public final TextView textViewFocus;

  @NonNull
  public final TextView textViewMosaic;

  @NonNull
  public final TextView textViewNeon;

  @NonNull
  public final TextView textViewOilPaint;

  @NonNull
  public final TextView textViewReset;

  @NonNull
  public final TextView textViewSticker;

  @NonNull
  public final TextView textViewText;

  public FragmentBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull MaterialCardView cardViewNext,
      @NonNull ImageView imageViewBrush,
      @NonNull ImageView imageViewFocus,
      @NonNull ImageView imageViewMosaic,
      @NonNull ImageView imageViewNeon,
      @NonNull ImageView imageViewOilPaint,
      @NonNull ImageView imageViewReset,
      @NonNull ImageView imageViewSticker,
      @NonNull ImageView imageViewText,
      @NonNull LinearLayout linearBrush,
      @NonNull LinearLayout linearFocus,
      @NonNull LinearLayout linearMosaic,
      @NonNull LinearLayout linearNeon,
      @NonNull LinearLayout linearOilPaint,
      @NonNull LinearLayout linearReset,
      @NonNull LinearLayout linearSplash,
      @NonNull LinearLayout linearSticker,
      @NonNull LinearLayout linearText,
      @NonNull EditorView photoEditorView,
      @NonNull TextView textViewBrush,
      @NonNull TextView textViewFocus,
      @NonNull TextView textViewMosaic,
      @NonNull TextView textViewNeon,
      @NonNull TextView textViewOilPaint,
      @NonNull TextView textViewReset,
      @NonNull TextView textViewSticker,
      @NonNull TextView textViewText) {
    this.rootLayout = rootLayout;
    this.cardViewNext = cardViewNext;
    this.imageViewBrush = imageViewBrush;
    this.imageViewFocus = imageViewFocus;
    this.imageViewMosaic = imageViewMosaic;
    this.imageViewNeon = imageViewNeon;
    this.imageViewOilPaint = imageViewOilPaint;
    this.imageViewReset = imageViewReset;
    this.imageViewSticker = imageViewSticker;
    this.imageViewText = imageViewText;
    this.linearBrush = linearBrush;
    this.linearFocus = linearFocus;
    this.linearMosaic = linearMosaic;
    this.linearNeon = linearNeon;
    this.linearOilPaint = linearOilPaint;
    this.linearReset = linearReset;
    this.linearSplash = linearSplash;
    this.linearSticker = linearSticker;
    this.linearText = linearText;
    this.photoEditorView = photoEditorView;
    this.textViewBrush = textViewBrush;
    this.textViewFocus = textViewFocus;
    this.textViewMosaic = textViewMosaic;
    this.textViewNeon = textViewNeon;
    this.textViewOilPaint = textViewOilPaint;
    this.textViewReset = textViewReset;
    this.textViewSticker = textViewSticker;
    this.textViewText = textViewText;
  }

  /**
   * Returns rootLayout, the same object on every call, typed as View to satisfy ViewBinding.
   */
  @Override
  @NonNull
  public final View getRoot() {
    return rootLayout;
  }

  /**
   * rootView must be the root of fragment_final. The first view absent is named in a
   * NullPointerException.
   */
  @NonNull
  public static FragmentBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the missing view.
    int id;
    // The labeled block gives every lookup one shared exit. A break skips the return and lands on
    // the throw after the block. Because id is set just before each lookup, it still names the
    // view that was not found. Control cannot fall out of the block any other way, as its last
    // statement returns.
    missingId: {
      id = R.id.cardViewNext;
      // findChildViewById searches beneath rootView for this id and returns null when nothing
      // matches. Its generic result is cast on assignment, so a match of the wrong class throws
      // ClassCastException here.
      MaterialCardView cardViewNext = ViewBindings.findChildViewById(rootView, id);
      if (cardViewNext == null) {
        break missingId;
      }

      // Lookups stop at the first miss. With both imageViewBrush and linearBrush absent, the
      // exception names only imageViewBrush, and the later ids are never checked.
      id = R.id.imageViewBrush;
      ImageView imageViewBrush = ViewBindings.findChildViewById(rootView, id);
      if (imageViewBrush == null) {
        break missingId;
      }

      id = R.id.imageViewFocus;
      ImageView imageViewFocus = ViewBindings.findChildViewById(rootView, id);
      if (imageViewFocus == null) {
        break missingId;
      }

      id = R.id.imageViewMosaic;
      ImageView imageViewMosaic = ViewBindings.findChildViewById(rootView, id);
      if (imageViewMosaic == null) {
        break missingId;
      }

      id = R.id.imageViewNeon;
      ImageView imageViewNeon = ViewBindings.findChildViewById(rootView, id);
      if (imageViewNeon == null) {
        break missingId;
      }

      id = R.id.imageViewOilPaint;
      ImageView imageViewOilPaint = ViewBindings.findChildViewById(rootView, id);
      if (imageViewOilPaint == null) {
        break missingId;
      }

      id = R.id.imageViewReset;
      ImageView imageViewReset = ViewBindings.findChildViewById(rootView, id);
      if (imageViewReset == null) {
        break missingId;
      }

      id = R.id.imageViewSplash;
      ImageView imageViewSplash = ViewBindings.findChildViewById(rootView, id);
      if (imageViewSplash == null) {
        break missingId;
      }

      id = R.id.imageViewSticker;
      ImageView imageViewSticker = ViewBindings.findChildViewById(rootView, id);
      if (imageViewSticker == null) {
        break missingId;
      }

      id = R.id.imageViewText;
      ImageView imageViewText = ViewBindings.findChildViewById(rootView, id);
      if (imageViewText == null) {
        break missingId;
      }

      // linearBottom, linearHeader, imageViewSplash and textViewSplash are required the same way
      // as the others, so removing any of them from the layout makes bind throw.
      id = R.id.linearBottom;
      RelativeLayout linearBottom = ViewBindings.findChildViewById(rootView, id);
      if (linearBottom == null) {
        break missingId;
      }

      id = R.id.linearBrush;
      LinearLayout linearBrush = ViewBindings.findChildViewById(rootView, id);
      if (linearBrush == null) {
        break missingId;
      }

      id = R.id.linearFocus;
      LinearLayout linearFocus = ViewBindings.findChildViewById(rootView, id);
      if (linearFocus == null) {
        break missingId;
      }

      id = R.id.linearHeader;
      LinearLayout linearHeader = ViewBindings.findChildViewById(rootView, id);
      if (linearHeader == null) {
        break missingId;
      }

      id = R.id.linearMosaic;
      LinearLayout linearMosaic = ViewBindings.findChildViewById(rootView, id);
      if (linearMosaic == null) {
        break missingId;
      }

      id = R.id.linearNeon;
      LinearLayout linearNeon = ViewBindings.findChildViewById(rootView, id);
      if (linearNeon == null) {
        break missingId;
      }

      id = R.id.linearOilPaint;
      LinearLayout linearOilPaint = ViewBindings.findChildViewById(rootView, id);
      if (linearOilPaint == null) {
        break missingId;
      }

      id = R.id.linearReset;
      LinearLayout linearReset = ViewBindings.findChildViewById(rootView, id);
      if (linearReset == null) {
        break missingId;
      }

      id = R.id.linearSplash;
      LinearLayout linearSplash = ViewBindings.findChildViewById(rootView, id);
      if (linearSplash == null) {
        break missingId;
      }

      id = R.id.linearSticker;
      LinearLayout linearSticker = ViewBindings.findChildViewById(rootView, id);
      if (linearSticker == null) {
        break missingId;
      }

      id = R.id.linearText;
      LinearLayout linearText = ViewBindings.findChildViewById(rootView, id);
      if (linearText == null) {
        break missingId;
      }

      id = R.id.photoEditorView;
      EditorView photoEditorView = ViewBindings.findChildViewById(rootView, id);
      if (photoEditorView == null) {
        break missingId;
      }

      id = R.id.textViewBrush;
      TextView textViewBrush = ViewBindings.findChildViewById(rootView, id);
      if (textViewBrush == null) {
        break missingId;
      }

      id = R.id.textViewFocus;
      TextView textViewFocus = ViewBindings.findChildViewById(rootView, id);
      if (textViewFocus == null) {
        break missingId;
      }

      id = R.id.textViewMosaic;
      TextView textViewMosaic = ViewBindings.findChildViewById(rootView, id);
      if (textViewMosaic == null) {
        break missingId;
      }

      id = R.id.textViewNeon;
      TextView textViewNeon = ViewBindings.findChildViewById(rootView, id);
      if (textViewNeon == null) {
        break missingId;
      }

      id = R.id.textViewOilPaint;
      TextView textViewOilPaint = ViewBindings.findChildViewById(rootView, id);
      if (textViewOilPaint == null) {
        break missingId;
      }

      id = R.id.textViewReset;
      TextView textViewReset = ViewBindings.findChildViewById(rootView, id);
      if (textViewReset == null) {
        break missingId;
      }

      id = R.id.textViewSplash;
      TextView textViewSplash = ViewBindings.findChildViewById(rootView, id);
      if (textViewSplash == null) {
        break missingId;
      }

      id = R.id.textViewSticker;
      TextView textViewSticker = ViewBindings.findChildViewById(rootView, id);
      if (textViewSticker == null) {
        break missingId;
      }

      id = R.id.textViewText;
      TextView textViewText = ViewBindings.findChildViewById(rootView, id);
      if (textViewText == null) {
        break missingId;
      }

      // Reached only after every lookup succeeded. Casting rootView to ConstraintLayout throws
      // ClassCastException when the layout's top view is another class, and the arguments must
      // follow the constructor's parameter order exactly.
      return new FragmentBinding((ConstraintLayout) rootView, cardViewNext, imageViewBrush,
          imageViewFocus, imageViewMosaic, imageViewNeon, imageViewOilPaint, imageViewReset,
          imageViewSticker, imageViewText, linearBrush, linearFocus, linearMosaic, linearNeon,
          linearOilPaint, linearReset, linearSplash, linearSticker, linearText, photoEditorView,
          textViewBrush, textViewFocus, textViewMosaic, textViewNeon, textViewOilPaint,
          textViewReset, textViewSticker, textViewText);
    }
    // Reached only through a break. getResourceName turns the integer into package:type/entry
    // form, so a missing linearBrush gives a message ending in id/linearBrush. An id unknown to
    // these resources would instead throw Resources.NotFoundException.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is reported as a NullPointerException, so a caller catching it learns which view
    // is missing only from the message text.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
