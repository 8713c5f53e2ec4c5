/*
 * Turns an already inflated root view into a typed holder. bind checks four child ids in a fixed
 * order and throws a NullPointerException naming the first one that is absent. Otherwise it keeps
 * the root and the two image views for callers. getRoot hands back that same root, so the holder
 * can go wherever a ViewBinding is expected.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callavex.princess.fashion.dress.montage.editor.R;
import com.google.android.material.card.MaterialCardView;

/**
 * Holds the views of dialog_loading_eraser, shown while the automatic eraser works.
 */
public final class DialogLoadingEraserBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final ImageView imageViewClose;

  /**
   * Stores the views as given with no lookup or check; only bind verifies that the layout really
   * contains them.
   */
  public DialogLoadingEraserBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView imageView,
      @NonNull ImageView imageViewClose) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.imageViewClose = imageViewClose;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * rootView must be the root of dialog_loading_eraser. The first view absent is named in a
   * NullPointerException.
   */
  @NonNull
  public static DialogLoadingEraserBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      // Lookups run in this order, so when both cardView and textView are missing the exception
      // names cardView, the first failure.
      id = R.id.cardView;
      MaterialCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.imageView;
      AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.imageViewClose;
      ImageView imageViewClose = ViewBindings.findChildViewById(rootView, id);
      if (imageViewClose == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed; the cast needs the layout's root to be a
      // RelativeLayout, and any other root type throws ClassCastException here.
      return new DialogLoadingEraserBinding((RelativeLayout) rootView, imageView, imageViewClose);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
