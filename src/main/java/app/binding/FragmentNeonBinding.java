/*
 * Gives fixed references to the views of one brush screen. inflate builds the layout from
 * fragment_neon, bind finds each required child by id and stops at the first one missing, and the
 * constructor only stores what bind found. Callers then use the fields, including the
 * PhotoEditorView canvas, the undo and redo containers and the size and opacity seek bars, and
 * show getRoot.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.callavex.princess.fashion.dress.montage.editor.R;
import com.callavex.princess.fashion.dress.montage.editor.utils.photoeditor.PhotoEditorView;

/**
 * Holds the views of fragment_neon, the neon brush screen.
 */
public final class FragmentNeonBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView cardViewNext;

  @NonNull
  public final LinearLayout linearBack;

  @NonNull
  public final LinearLayout linearContainer;

  @NonNull
  public final LinearLayout linearNeonBrush;

  @NonNull
  public final LinearLayout linearRedo;

  @NonNull
  public final LinearLayout linearSeekBrush;

  @NonNull
  public final LinearLayout linearUndo;

  @NonNull
  public final PhotoEditorView photoEditorView;

  @NonNull
  public final AppCompatSeekBar seekBarOpacity;

  @NonNull
  public final AppCompatSeekBar seekBarSize;

  public FragmentNeonBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView cardViewNext, @NonNull LinearLayout linearBack,
      @NonNull LinearLayout linearContainer, @NonNull LinearLayout linearNeonBrush,
      @NonNull LinearLayout linearRedo, @NonNull LinearLayout linearSeekBrush,
      @NonNull LinearLayout linearUndo, @NonNull PhotoEditorView photoEditorView,
      @NonNull AppCompatSeekBar seekBarOpacity, @NonNull AppCompatSeekBar seekBarSize) {
    this.rootView = rootView;
    this.cardViewNext = cardViewNext;
    this.linearBack = linearBack;
    this.linearContainer = linearContainer;
    this.linearNeonBrush = linearNeonBrush;
    this.linearRedo = linearRedo;
    this.linearSeekBrush = linearSeekBrush;
    this.linearUndo = linearUndo;
    this.photoEditorView = photoEditorView;
    this.seekBarOpacity = seekBarOpacity;
    this.seekBarSize = seekBarSize;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * parent may be null only when attachToParent is false. When it is true, parent must be a real
   * ViewGroup, since addView is called on it.
   */
  @NonNull
  public static FragmentNeonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but with attach set to false lets parent supply layout params for the
    // root, while the returned view stays the root itself rather than parent.
    View root = inflater.inflate(R.layout.fragment_neon, parent, false);
    // The root joins parent before bind runs, so if a view is missing, the exception is thrown
    // with the root already added to parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The first view missing from rootView is named in a NullPointerException.
   */
  @NonNull
  public static FragmentNeonBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves the block and skips the return. id was set just before the failed lookup, so
    // the throw below names that view.
    missingId: {
      id = R.id.cardViewNext;
      // The generic result of findChildViewById is cast on assignment, so a view of another class
      // under this id throws ClassCastException instead of breaking out.
      MaterialCardView cardViewNext = ViewBindings.findChildViewById(rootView, id);
      if (cardViewNext == null) {
        break missingId;
      }

      id = R.id.linearBack;
      LinearLayout linearBack = ViewBindings.findChildViewById(rootView, id);
      if (linearBack == null) {
        break missingId;
      }

      id = R.id.linearContainer;
      LinearLayout linearContainer = ViewBindings.findChildViewById(rootView, id);
      if (linearContainer == null) {
        break missingId;
      }

      id = R.id.linearNeonBrush;
      LinearLayout linearNeonBrush = ViewBindings.findChildViewById(rootView, id);
      if (linearNeonBrush == null) {
        break missingId;
      }

      id = R.id.linearRedo;
      LinearLayout linearRedo = ViewBindings.findChildViewById(rootView, id);
      if (linearRedo == null) {
        break missingId;
      }

      id = R.id.linearSeekBrush;
      LinearLayout linearSeekBrush = ViewBindings.findChildViewById(rootView, id);
      if (linearSeekBrush == null) {
        break missingId;
      }

      id = R.id.linearUndo;
      LinearLayout linearUndo = ViewBindings.findChildViewById(rootView, id);
      if (linearUndo == null) {
        break missingId;
      }

      id = R.id.photoEditorView;
      PhotoEditorView photoEditorView = ViewBindings.findChildViewById(rootView, id);
      if (photoEditorView == null) {
        break missingId;
      }

      id = R.id.seekBarOpacity;
      AppCompatSeekBar seekBarOpacity = ViewBindings.findChildViewById(rootView, id);
      if (seekBarOpacity == null) {
        break missingId;
      }

      id = R.id.seekBarSize;
      AppCompatSeekBar seekBarSize = ViewBindings.findChildViewById(rootView, id);
      if (seekBarSize == null) {
        break missingId;
      }

      // Reached once all ten lookups succeed. The cast throws ClassCastException if the layout's
      // top view is not a ConstraintLayout.
      return new FragmentNeonBinding((ConstraintLayout) rootView, cardViewNext, linearBack,
          linearContainer, linearNeonBrush, linearRedo, linearSeekBrush, linearUndo,
          photoEditorView, seekBarOpacity, seekBarSize);
    }
    // getResourceName yields package:type/entry, so a missing seekBarSize gives a message ending
    // in id/seekBarSize.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
