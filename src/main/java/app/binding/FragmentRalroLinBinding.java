/*
 * Gives fixed references to four views inside fragment_ralro_lin. inflate builds that layout, bind
 * finds the next card, the filters RecyclerView, an image and a banner container by id, and the
 * constructor stores them. bind throws as soon as one of them is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.callavex.princess.fashion.dress.montage.editor.R;

/**
 * Holds the views of fragment_ralro_lin, the art filter screen.
 */
public final class FragmentRalroLinBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView cardViewNext;

  @NonNull
  public final RecyclerView filtersRecyclerView;

  @NonNull
  public final ImageView imageViewArt;

  @NonNull
  public final LinearLayout linearBanner;

  public FragmentRalroLinBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView cardViewNext, @NonNull RecyclerView filtersRecyclerView,
      @NonNull ImageView imageViewArt, @NonNull LinearLayout linearBanner) {
    this.rootView = rootView;
    this.cardViewNext = cardViewNext;
    this.filtersRecyclerView = filtersRecyclerView;
    this.imageViewArt = imageViewArt;
    this.linearBanner = linearBanner;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRalroLinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but with attach set to false takes layout params from parent yet
    // returns the root itself. parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_ralro_lin, parent, false);
    // The root is added before bind runs, so a missing view throws after the root is already in
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The first view missing from rootView is named in a NullPointerException.
   */
  @NonNull
  public static FragmentRalroLinBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup sets id first and breaks out on null, so the throw after the block reports the
    // id that failed; the return inside is the only other exit.
    missingId: {
      id = R.id.cardViewNext;
      MaterialCardView cardViewNext = ViewBindings.findChildViewById(rootView, id);
      if (cardViewNext == null) {
        break missingId;
      }

      id = R.id.filtersRecyclerView;
      RecyclerView filtersRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (filtersRecyclerView == null) {
        break missingId;
      }

      id = R.id.imageViewArt;
      ImageView imageViewArt = ViewBindings.findChildViewById(rootView, id);
      if (imageViewArt == null) {
        break missingId;
      }

      id = R.id.linearBanner;
      LinearLayout linearBanner = ViewBindings.findChildViewById(rootView, id);
      if (linearBanner == null) {
        break missingId;
      }

      // Reached when all four lookups succeed. Casting rootView throws ClassCastException if the
      // layout's top view is not a ConstraintLayout.
      return new FragmentRalroLinBinding((ConstraintLayout) rootView, cardViewNext,
          filtersRecyclerView, imageViewArt, linearBanner);
    }
    // A missing imageViewArt, for example, gives a message ending in id/imageViewArt, as
    // getResourceName returns package:type/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
