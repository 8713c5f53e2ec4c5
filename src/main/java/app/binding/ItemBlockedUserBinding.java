/*
 * Binds the views of one blocked-user row so callers can use the avatar, the username text and the
 * unblock control as typed fields. inflate builds the row from item_blocked_user and passes its
 * root to bind. bind looks up each required child by id and either returns a filled instance or
 * throws naming the first id it could not find. The constructor only stores what it is given.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callavex.princess.fashion.dress.montage.editor.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Typed references for item_blocked_user, one row of the block list.
 */
public final class ItemBlockedUserBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CircleImageView imageViewProfile;

  @NonNull
  public final LinearLayout linearUnblock;

  @NonNull
  public final TextView textViewUsername;

  /**
   * Stores the views without any check; callers that bypass bind must pass the matching views
   * themselves.
   */
  public ItemBlockedUserBinding(@NonNull LinearLayout rootView,
      @NonNull CircleImageView imageViewProfile, @NonNull LinearLayout linearUnblock,
      @NonNull TextView textViewUsername) {
    this.rootView = rootView;
    this.imageViewProfile = imageViewProfile;
    this.linearUnblock = linearUnblock;
    this.textViewUsername = textViewUsername;
  }

  @Override
  @NonNull
  public final LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBlockedUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater give the root layout params from parent without
    // attaching it yet.
    View root = inflater.inflate(R.layout.item_blocked_user, parent, false);
    // When attachToParent is true, parent must be non-null; the add runs before bind, so the root
    // is already in parent if bind then throws.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static ItemBlockedUserBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the missing view.
    int id;
    // Lookups run imageViewProfile, linearUnblock, textViewUsername, so when several are missing
    // only the earliest in that order is reported.
    missingId: {
      id = R.id.imageViewProfile;
      CircleImageView imageViewProfile = ViewBindings.findChildViewById(rootView, id);
      if (imageViewProfile == null) {
        break missingId;
      }

      id = R.id.linearUnblock;
      LinearLayout linearUnblock = ViewBindings.findChildViewById(rootView, id);
      if (linearUnblock == null) {
        break missingId;
      }

      id = R.id.textViewUsername;
      TextView textViewUsername = ViewBindings.findChildViewById(rootView, id);
      if (textViewUsername == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ItemBlockedUserBinding((LinearLayout) rootView, imageViewProfile, linearUnblock,
          textViewUsername);
    }
    // getResourceName gives the full package:type/entry name of the failing id, which the
    // exception message carries.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
