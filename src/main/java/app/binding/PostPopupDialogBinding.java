/*
 * Inflates the dialog_post_popup layout and exposes its image, progress and text views as typed
 * fields. inflate builds the tree with no parent and walks 19 required ids in a fixed order. It
 * then either returns a binding over 14 children plus the RelativeLayout root or throws an
 * exception naming the first id not found. The constructor only stores what it is given, and
 * getRoot returns that root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callavex.princess.fashion.dress.montage.editor.R;
import com.callavex.princess.fashion.dress.montage.editor.utils.views.ExpandableTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public final class PostPopupDialogBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView imageViewDelete;

  @NonNull
  public final ImageView imageViewLike;

  @NonNull
  public final ImageView imageViewLikeAnim;

  @NonNull
  public final ImageView imageViewMore;

  @NonNull
  public final ImageView imageViewPost;

  @NonNull
  public final ImageView imageViewShare;

  @NonNull
  public final ImageView imageViewUnLikeAnim;

  @NonNull
  public final CircleImageView imageViewUser;

  @NonNull
  public final ProgressBar progressBarLoading;

  @NonNull
  public final TextView textViewDate;

  @NonNull
  public final ExpandableTextView textViewDescription;

  @NonNull
  public final TextView textViewFullName;

  @NonNull
  public final TextView textViewLikeCount;

  @NonNull
  public final TextView textViewTryIt;

  public PostPopupDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageViewDelete, @NonNull ImageView imageViewLike,
      @NonNull ImageView imageViewLikeAnim, @NonNull ImageView imageViewMore,
      @NonNull ImageView imageViewPost, @NonNull ImageView imageViewShare,
      @NonNull ImageView imageViewUnLikeAnim, @NonNull CircleImageView imageViewUser,
      @NonNull ProgressBar progressBarLoading, @NonNull TextView textViewDate,
      @NonNull ExpandableTextView textViewDescription, @NonNull TextView textViewFullName,
      @NonNull TextView textViewLikeCount, @NonNull TextView textViewTryIt) {
    this.rootView = rootView;
    this.imageViewDelete = imageViewDelete;
    this.imageViewLike = imageViewLike;
    this.imageViewLikeAnim = imageViewLikeAnim;
    this.imageViewMore = imageViewMore;
    this.imageViewPost = imageViewPost;
    this.imageViewShare = imageViewShare;
    this.imageViewUnLikeAnim = imageViewUnLikeAnim;
    this.imageViewUser = imageViewUser;
    this.progressBarLoading = progressBarLoading;
    this.textViewDate = textViewDate;
    this.textViewDescription = textViewDescription;
    this.textViewFullName = textViewFullName;
    this.textViewLikeCount = textViewLikeCount;
    this.textViewTryIt = textViewTryIt;
  }

  @Override
  @NonNull
  public final View getRoot() {
    // Returns the same root the lookups searched under, so every child field is a descendant of
    // it.
    return rootView;
  }

  @NonNull
  public static PostPopupDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent no LayoutParams are generated, so layout_width and layout_height on the
    // root element are not applied until the container the view is later added to gives it params;
    // the call returns the inflated root itself.
    View rootView = inflater.inflate(R.layout.dialog_post_popup, null, false);
    // Each failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.imageViewDelete;
      // The assignment casts the found view to ImageView; a view with this id of another class
      // would throw ClassCastException here instead of breaking out.
      ImageView imageViewDelete = ViewBindings.findChildViewById(rootView, id);
      if (imageViewDelete == null) {
        break missingId;
      }

      id = R.id.imageViewLike;
      ImageView imageViewLike = ViewBindings.findChildViewById(rootView, id);
      if (imageViewLike == null) {
        break missingId;
      }

      id = R.id.imageViewLikeAnim;
      ImageView imageViewLikeAnim = ViewBindings.findChildViewById(rootView, id);
      if (imageViewLikeAnim == null) {
        break missingId;
      }

      id = R.id.imageViewMore;
      ImageView imageViewMore = ViewBindings.findChildViewById(rootView, id);
      if (imageViewMore == null) {
        break missingId;
      }

      id = R.id.imageViewPost;
      ImageView imageViewPost = ViewBindings.findChildViewById(rootView, id);
      if (imageViewPost == null) {
        break missingId;
      }

      id = R.id.imageViewShare;
      ImageView imageViewShare = ViewBindings.findChildViewById(rootView, id);
      if (imageViewShare == null) {
        break missingId;
      }

      id = R.id.imageViewUnLikeAnim;
      ImageView imageViewUnLikeAnim = ViewBindings.findChildViewById(rootView, id);
      if (imageViewUnLikeAnim == null) {
        break missingId;
      }

      id = R.id.imageViewUser;
      // Typed as CircleImageView, so the view carrying this id must be that class or a subclass.
      CircleImageView imageViewUser = ViewBindings.findChildViewById(rootView, id);
      if (imageViewUser == null) {
        break missingId;
      }

      id = R.id.linearLike;
      // From here to relativeTop the lookups cover LinearLayout and RelativeLayout containers; a
      // missing one ends in the same exception as a missing leaf view.
      LinearLayout linearLike = ViewBindings.findChildViewById(rootView, id);
      if (linearLike == null) {
        break missingId;
      }

      id = R.id.linearLikeComment;
      RelativeLayout linearLikeComment = ViewBindings.findChildViewById(rootView, id);
      if (linearLikeComment == null) {
        break missingId;
      }

      id = R.id.linearName;
      LinearLayout linearName = ViewBindings.findChildViewById(rootView, id);
      if (linearName == null) {
        break missingId;
      }

      id = R.id.progressBarLoading;
      ProgressBar progressBarLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressBarLoading == null) {
        break missingId;
      }

      id = R.id.relativeMiddle;
      RelativeLayout relativeMiddle = ViewBindings.findChildViewById(rootView, id);
      if (relativeMiddle == null) {
        break missingId;
      }

      id = R.id.relativeTop;
      RelativeLayout relativeTop = ViewBindings.findChildViewById(rootView, id);
      if (relativeTop == null) {
        break missingId;
      }

      id = R.id.textViewDate;
      TextView textViewDate = ViewBindings.findChildViewById(rootView, id);
      if (textViewDate == null) {
        break missingId;
      }

      id = R.id.textViewDescription;
      // The ExpandableTextView type is required here, so a plain TextView with this id would fail
      // the cast.
      ExpandableTextView textViewDescription = ViewBindings.findChildViewById(rootView, id);
      if (textViewDescription == null) {
        break missingId;
      }

      id = R.id.textViewFullName;
      TextView textViewFullName = ViewBindings.findChildViewById(rootView, id);
      if (textViewFullName == null) {
        break missingId;
      }

      id = R.id.textViewLikeCount;
      TextView textViewLikeCount = ViewBindings.findChildViewById(rootView, id);
      if (textViewLikeCount == null) {
        break missingId;
      }

      id = R.id.textViewTryIt;
      TextView textViewTryIt = ViewBindings.findChildViewById(rootView, id);
      if (textViewTryIt == null) {
        break missingId;
      }

      // The root cast requires the layout's top element to be a RelativeLayout; otherwise
      // ClassCastException is thrown after all lookups have passed.
      return new PostPopupDialogBinding((RelativeLayout) rootView, imageViewDelete, imageViewLike,
          imageViewLikeAnim, imageViewMore, imageViewPost, imageViewShare, imageViewUnLikeAnim,
          imageViewUser, progressBarLoading, textViewDate, textViewDescription, textViewFullName,
          textViewLikeCount, textViewTryIt);
    }
    // Example: if all ids up to textViewLikeCount resolve but textViewTryIt is absent, id is
    // R.id.textViewTryIt and the message ends with id/textViewTryIt. Earlier ids are not reported
    // because they were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
