/*
 * Holds fixed references to the views of one home screen as the caller passes them. These are a
 * FrameLayout, images and labels for feed, profile and selection, a title, a change-view image and
 * a plain View named tabIndicator. The constructor stores them and getRoot returns the root.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * References for fragment_home. HomeFragment looks the views up itself and passes them in.
 */
public final class HomeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final ImageView imageViewChangeView;

  @NonNull
  public final ImageView imageViewFeed;

  @NonNull
  public final ImageView imageViewProfile;

  @NonNull
  public final ImageView imageViewSelection;

  @NonNull
  public final TextView textViewFeed;

  @NonNull
  public final TextView textViewProfile;

  @NonNull
  public final TextView textViewSelection;

  @NonNull
  public final TextView textViewTitle;

  /**
   * Typed only as View, so any view class can be passed.
   */
  @NonNull
  public final View tabIndicator;

  public HomeBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout frameLayout,
      @NonNull ImageView imageViewChangeView, @NonNull ImageView imageViewFeed,
      @NonNull ImageView imageViewProfile, @NonNull ImageView imageViewSelection,
      @NonNull TextView textViewFeed, @NonNull TextView textViewProfile,
      @NonNull TextView textViewSelection, @NonNull TextView textViewTitle,
      @NonNull View tabIndicator) {
    this.rootView = rootView;
    this.frameLayout = frameLayout;
    this.imageViewChangeView = imageViewChangeView;
    this.imageViewFeed = imageViewFeed;
    this.imageViewProfile = imageViewProfile;
    this.imageViewSelection = imageViewSelection;
    this.textViewFeed = textViewFeed;
    this.textViewProfile = textViewProfile;
    this.textViewSelection = textViewSelection;
    this.textViewTitle = textViewTitle;
    this.tabIndicator = tabIndicator;
  }

  /**
   * Returns rootView typed as View, as ViewBinding requires.
   */
  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
