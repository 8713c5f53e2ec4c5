/*
 * Gathers the views of the my-post screen: the RecyclerView inside its SwipeRefreshLayout, a
 * progress row, and three included cards, layoutLoginFirst, layoutNoData and layoutNoInternet.
 * Each card is held as its own binding. Only the constructor fills these fields, so the caller
 * must bind each included card before building this object.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

/**
 * References for fragment_my_post, with the bindings of its three included cards. MyPostFragment looks the
 * views up itself and passes them in.
 */
public final class MyPostBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Included layouts are held as bindings rather than views; their root views come from each
   * binding's getRoot.
   */
  @NonNull
  public final LoginCardBinding layoutLoginFirst;

  @NonNull
  public final CreateCardBinding layoutNoData;

  @NonNull
  public final TryAgainCardBinding layoutNoInternet;

  @NonNull
  public final LinearLayout linearProgress;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  public MyPostBinding(@NonNull FrameLayout rootView, @NonNull LoginCardBinding layoutLoginFirst,
      @NonNull CreateCardBinding layoutNoData, @NonNull TryAgainCardBinding layoutNoInternet,
      @NonNull LinearLayout linearProgress, @NonNull RecyclerView recyclerView,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.layoutLoginFirst = layoutLoginFirst;
    this.layoutNoData = layoutNoData;
    this.layoutNoInternet = layoutNoInternet;
    this.linearProgress = linearProgress;
    this.recyclerView = recyclerView;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
