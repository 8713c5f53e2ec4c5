package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callavex.princess.fashion.dress.montage.editor.R;
import com.google.android.material.card.MaterialCardView;

/**
 * Holds the opacity and contrast seek bars of seek_bars, included in fragment_initial as
 * layoutOpacityContrast.
 */
public final class SeekBarsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutOpacityContrast;

  @NonNull
  public final AppCompatSeekBar seekBarContrast;

  @NonNull
  public final AppCompatSeekBar seekBarOpacity;

  public SeekBarsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutOpacityContrast,
      @NonNull AppCompatSeekBar seekBarContrast,
      @NonNull AppCompatSeekBar seekBarOpacity) {
    this.rootView = rootView;
    this.layoutOpacityContrast = layoutOpacityContrast;
    this.seekBarContrast = seekBarContrast;
    this.seekBarOpacity = seekBarOpacity;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * rootView must be the root of seek_bars. The first view absent is named in a
   * NullPointerException.
   */
  @NonNull
  public static SeekBarsBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.relativeOpacity;
      MaterialCardView relativeOpacity = ViewBindings.findChildViewById(rootView, id);
      if (relativeOpacity == null) {
        break missingId;
      }

      id = R.id.seekBarContrast;
      AppCompatSeekBar seekBarContrast = ViewBindings.findChildViewById(rootView, id);
      if (seekBarContrast == null) {
        break missingId;
      }

      id = R.id.seekBarOpacity;
      AppCompatSeekBar seekBarOpacity = ViewBindings.findChildViewById(rootView, id);
      if (seekBarOpacity == null) {
        break missingId;
      }

      id = R.id.textViewContrast;
      TextView textViewContrast = ViewBindings.findChildViewById(rootView, id);
      if (textViewContrast == null) {
        break missingId;
      }

      id = R.id.textViewOpacity;
      TextView textViewOpacity = ViewBindings.findChildViewById(rootView, id);
      if (textViewOpacity == null) {
        break missingId;
      }

      // The root doubles as layoutOpacityContrast, so it is the same object as rootView.
      LinearLayout layoutOpacityContrast = (LinearLayout) rootView;

      return new SeekBarsBinding((LinearLayout) rootView, layoutOpacityContrast, seekBarContrast,
          seekBarOpacity);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
