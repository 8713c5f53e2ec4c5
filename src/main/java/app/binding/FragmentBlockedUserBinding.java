/*
 * Holds four views of one screen exactly as the caller passes them: a root, an image, a
 * LinearLayout and a RecyclerView. getRoot gives back the root, and nothing here finds or inflates
 * views.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * References for fragment_blocked_user. BlockedUserFragment looks the views up itself and passes
 * them in.
 */
public final class FragmentBlockedUserBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageViewBlockAnim;

  @NonNull
  public final LinearLayout linearNoDataFound;

  @NonNull
  public final RecyclerView recyclerView;

  public FragmentBlockedUserBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageViewBlockAnim, @NonNull LinearLayout linearNoDataFound,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.imageViewBlockAnim = imageViewBlockAnim;
    this.linearNoDataFound = linearNoDataFound;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
