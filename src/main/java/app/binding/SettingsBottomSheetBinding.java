/*
 * Binds the settings sheet's views that stay in use: close, a switch image, and the block and
 * delete-data rows. The caller inflates bottomsheet_settings and passes its root to bind. bind
 * checks eight ids in order and throws naming the first absent one. Four of the views found are
 * dropped after their check, so removing one of them from the layout still makes bind fail.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callavex.princess.fashion.dress.montage.editor.R;

/**
 * The views of bottomsheet_settings that SettingsBottomSheet keeps. The row icons, the push
 * row and the title must be present but are not kept.
 */
public final class SettingsBottomSheetBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView imageViewClose;

  @NonNull
  public final ImageView imageViewSwitch;

  @NonNull
  public final LinearLayout linearBlock;

  @NonNull
  public final LinearLayout linearDeleteData;

  /**
   * Stores the four views without checks; bind is where their presence is enforced.
   */
  public SettingsBottomSheetBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageViewClose,
      @NonNull ImageView imageViewSwitch,
      @NonNull LinearLayout linearBlock,
      @NonNull LinearLayout linearDeleteData) {
    this.rootView = rootView;
    this.imageViewClose = imageViewClose;
    this.imageViewSwitch = imageViewSwitch;
    this.linearBlock = linearBlock;
    this.linearDeleteData = linearDeleteData;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Throws NullPointerException naming the first required view that is missing.
   */
  @NonNull
  public static SettingsBottomSheetBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      // imageViewBlock is checked first, so a root with none of these children reports that id.
      id = R.id.imageViewBlock;
      ImageView imageViewBlock = ViewBindings.findChildViewById(rootView, id);
      if (imageViewBlock == null) {
        break missingId;
      }

      id = R.id.imageViewClose;
      ImageView imageViewClose = ViewBindings.findChildViewById(rootView, id);
      if (imageViewClose == null) {
        break missingId;
      }

      id = R.id.imageViewDeleteData;
      ImageView imageViewDeleteData = ViewBindings.findChildViewById(rootView, id);
      if (imageViewDeleteData == null) {
        break missingId;
      }

      id = R.id.imageViewSwitch;
      ImageView imageViewSwitch = ViewBindings.findChildViewById(rootView, id);
      if (imageViewSwitch == null) {
        break missingId;
      }

      id = R.id.linearBlock;
      LinearLayout linearBlock = ViewBindings.findChildViewById(rootView, id);
      if (linearBlock == null) {
        break missingId;
      }

      id = R.id.linearDeleteData;
      LinearLayout linearDeleteData = ViewBindings.findChildViewById(rootView, id);
      if (linearDeleteData == null) {
        break missingId;
      }

      // linearPush and the textViewSignIn lookup after it are required but not stored, as with
      // imageViewBlock and imageViewDeleteData.
      id = R.id.linearPush;
      LinearLayout linearPush = ViewBindings.findChildViewById(rootView, id);
      if (linearPush == null) {
        break missingId;
      }

      id = R.id.textViewSignIn;
      TextView textViewSignIn = ViewBindings.findChildViewById(rootView, id);
      if (textViewSignIn == null) {
        break missingId;
      }
      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new SettingsBottomSheetBinding((RelativeLayout) rootView, imageViewClose,
          imageViewSwitch, linearBlock, linearDeleteData);
    }
    // Because id is set just before each lookup, it names the view that caused the break, e.g.
    // linearPush if only that row is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
