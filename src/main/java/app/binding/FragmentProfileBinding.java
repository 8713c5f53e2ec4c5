/*
 * Holds the views of one profile screen as the caller passes them: a root, an image, a
 * CircleImageView, two LinearLayouts, a RecyclerView, five TextViews and a plain View. The
 * constructor stores them and getRoot returns the root; no lookup happens here.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * References for fragment_profile. ProfileFragment looks the views up itself and passes them in.
 */
public final class FragmentProfileBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageViewNoImage;

  /**
   * Typed as CircleImageView from the de.hdodenhof library, so the view passed in must be that
   * class or a subclass.
   */
  @NonNull
  public final CircleImageView imageViewProfile;

  @NonNull
  public final LinearLayout linearLoginButton;

  @NonNull
  public final LinearLayout linearNoDataFound;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView textViewLikes;

  @NonNull
  public final TextView textViewLogin;

  @NonNull
  public final TextView textViewName;

  @NonNull
  public final TextView textViewPhotos;

  @NonNull
  public final TextView textViewUploads;

  /**
   * Typed only as View, so any view class can be passed here.
   */
  @NonNull
  public final View view;

  public FragmentProfileBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageViewNoImage, @NonNull CircleImageView imageViewProfile,
      @NonNull LinearLayout linearLoginButton, @NonNull LinearLayout linearNoDataFound,
      @NonNull RecyclerView recyclerView, @NonNull TextView textViewLikes,
      @NonNull TextView textViewLogin, @NonNull TextView textViewName,
      @NonNull TextView textViewPhotos, @NonNull TextView textViewUploads, @NonNull View view) {
    this.rootView = rootView;
    this.imageViewNoImage = imageViewNoImage;
    this.imageViewProfile = imageViewProfile;
    this.linearLoginButton = linearLoginButton;
    this.linearNoDataFound = linearNoDataFound;
    this.recyclerView = recyclerView;
    this.textViewLikes = textViewLikes;
    this.textViewLogin = textViewLogin;
    this.textViewName = textViewName;
    this.textViewPhotos = textViewPhotos;
    this.textViewUploads = textViewUploads;
    this.view = view;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
