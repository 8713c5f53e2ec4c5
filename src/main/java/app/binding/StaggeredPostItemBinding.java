/*
 * Inflates a staggered post item whose root is a LinearLayout and exposes the post image, the
 * circular user picture, and the date and name texts as fields. inflate creates the tree against
 * an optional parent and may attach it. It then looks up five ids in order and builds the binding,
 * or throws an exception naming the first missing id. linearLayout and rootView hold the same root
 * view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callavex.princess.fashion.dress.montage.editor.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class StaggeredPostItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView imageViewPost;

  @NonNull
  public final CircleImageView imageViewUser;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final TextView textViewDate;

  @NonNull
  public final TextView textViewFullName;

  public StaggeredPostItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageViewPost, @NonNull CircleImageView imageViewUser,
      @NonNull LinearLayout linearLayout, @NonNull TextView textViewDate,
      @NonNull TextView textViewFullName) {
    this.rootView = rootView;
    this.imageViewPost = imageViewPost;
    this.imageViewUser = imageViewUser;
    this.linearLayout = linearLayout;
    this.textViewDate = textViewDate;
    this.textViewFullName = textViewFullName;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * parent supplies layout params; the view is added to it only when attachToParent is set. Throws NullPointerException naming the first missing required child.
   */
  @NonNull
  public static StaggeredPostItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the item root rather than parent, so the lookups
    // below search the item; attaching is then done by hand with addView.
    View rootView = inflater.inflate(R.layout.item_post_staggered, parent, false);
    // When attachToParent is true and a later lookup fails, the view is already inside parent when
    // the exception is thrown.
    if (attachToParent) parent.addView(rootView);
    // Each failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.imageViewPost;
      ImageView imageViewPost = ViewBindings.findChildViewById(rootView, id);
      if (imageViewPost == null) {
        break missingId;
      }

      id = R.id.imageViewUser;
      CircleImageView imageViewUser = ViewBindings.findChildViewById(rootView, id);
      if (imageViewUser == null) {
        break missingId;
      }

      id = R.id.linearName;
      LinearLayout linearName = ViewBindings.findChildViewById(rootView, id);
      if (linearName == null) {
        break missingId;
      }

      // linearLayout is the root itself, cast once here and again at the return; a root that is
      // not a LinearLayout throws ClassCastException.
      LinearLayout linearLayout = (LinearLayout) rootView;

      id = R.id.textViewDate;
      TextView textViewDate = ViewBindings.findChildViewById(rootView, id);
      if (textViewDate == null) {
        break missingId;
      }

      id = R.id.textViewFullName;
      TextView textViewFullName = ViewBindings.findChildViewById(rootView, id);
      if (textViewFullName == null) {
        break missingId;
      }

      return new StaggeredPostItemBinding((LinearLayout) rootView, imageViewPost, imageViewUser,
          linearLayout, textViewDate, textViewFullName);
    }
    // Example: with textViewDate present but textViewFullName missing, id equals
    // R.id.textViewFullName and the message ends with id/textViewFullName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
