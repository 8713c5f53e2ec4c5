/*
 * Inflates a native ad item whose root is a Google Mobile Ads NativeAdView and exposes the icon,
 * the media view, and the action and headline text views together with the ad view. inflate
 * creates the tree and optionally attaches it. It then looks up four children in order and returns
 * a binding, or throws an exception naming the first missing id. nativeAdView and rootView refer
 * to the same root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.callavex.princess.fashion.dress.montage.editor.R;

public final class UnifiedAdLinearItemBinding implements ViewBinding {
  @NonNull
  public final NativeAdView rootView;

  @NonNull
  public final ImageView imageViewIcon;

  @NonNull
  public final MediaView mediaView;

  /**
   * Same object as rootView, cast from the inflated root in inflate.
   */
  @NonNull
  public final NativeAdView nativeAdView;

  @NonNull
  public final TextView textViewAction;

  @NonNull
  public final TextView textViewHeadline;

  public UnifiedAdLinearItemBinding(@NonNull NativeAdView rootView,
      @NonNull ImageView imageViewIcon, @NonNull MediaView mediaView,
      @NonNull NativeAdView nativeAdView, @NonNull TextView textViewAction,
      @NonNull TextView textViewHeadline) {
    this.rootView = rootView;
    this.imageViewIcon = imageViewIcon;
    this.mediaView = mediaView;
    this.nativeAdView = nativeAdView;
    this.textViewAction = textViewAction;
    this.textViewHeadline = textViewHeadline;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * parent supplies layout params; the view is added to it only when attachToParent is set.
   * Throws NullPointerException for the first missing view among imageViewIcon, mediaView,
   * textViewAction and textViewHeadline, checked in that order.
   */
  @NonNull
  public static UnifiedAdLinearItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the returned view is the NativeAdView root rather than parent, and
    // the root casts below depend on that; returning parent instead would make those casts fail
    // for any parent of another type.
    View rootView = inflater.inflate(R.layout.item_unified_ad_linear, parent, false);
    if (attachToParent) parent.addView(rootView);
    // Each failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.imageViewIcon;
      ImageView imageViewIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageViewIcon == null) {
        break missingId;
      }

      id = R.id.mediaView;
      MediaView mediaView = ViewBindings.findChildViewById(rootView, id);
      if (mediaView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a NativeAdView, before the
      // text lookups run.
      NativeAdView nativeAdView = (NativeAdView) rootView;

      id = R.id.textViewAction;
      TextView textViewAction = ViewBindings.findChildViewById(rootView, id);
      if (textViewAction == null) {
        break missingId;
      }

      id = R.id.textViewHeadline;
      TextView textViewHeadline = ViewBindings.findChildViewById(rootView, id);
      if (textViewHeadline == null) {
        break missingId;
      }

      return new UnifiedAdLinearItemBinding((NativeAdView) rootView, imageViewIcon, mediaView,
          nativeAdView, textViewAction, textViewHeadline);
    }
    // Example: with the icon found but mediaView absent, id is R.id.mediaView here and the message
    // ends with id/mediaView; the two text views are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
