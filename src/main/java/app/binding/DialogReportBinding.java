/*
 * Inflates dialog_report with no parent and wraps it in a holder for the root and eight typed
 * child views. inflate finds each child by id in a fixed order. The first lookup that returns null
 * ends the walk, and that view is reported by resource name in a NullPointerException, so a holder
 * exists only when every child was found. Callers then read the public fields and use getRoot as
 * the dialog's content view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.callavex.princess.fashion.dress.montage.editor.R;

/**
 * Typed references for dialog_report, the reasons dialog for reporting a post or a user and for
 * blocking a user.
 */
public final class DialogReportBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final MaterialButton buttonReport;

  @NonNull
  public final ImageView imageViewClose;

  @NonNull
  public final LinearLayout linearReason;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final RadioButton radioOther;

  @NonNull
  public final EditText reasonEdit;

  @NonNull
  public final TextView textViewMessage;

  @NonNull
  public final TextView textViewTitle;

  /**
   * Assigns the nine views as given with no lookup or null check. A caller that builds the holder
   * directly skips the checks that inflate performs.
   */
  public DialogReportBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton buttonReport,
      @NonNull ImageView imageViewClose, @NonNull LinearLayout linearReason,
      @NonNull RadioGroup radioGroup, @NonNull RadioButton radioOther,
      @NonNull EditText reasonEdit, @NonNull TextView textViewMessage,
      @NonNull TextView textViewTitle) {
    this.rootView = rootView;
    this.buttonReport = buttonReport;
    this.imageViewClose = imageViewClose;
    this.linearReason = linearReason;
    this.radioGroup = radioGroup;
    this.radioOther = radioOther;
    this.reasonEdit = reasonEdit;
    this.textViewMessage = textViewMessage;
    this.textViewTitle = textViewTitle;
  }

  @Override
  @NonNull
  public final LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflated without a parent, for a Dialog's content view.
   */
  @NonNull
  public static DialogReportBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflated root is the view returned here, which is why rootView is
    // both searched for children and cast to LinearLayout below.
    View rootView = inflater.inflate(R.layout.dialog_report, null, false);
    // Each failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      // Order matters only for error reporting: if buttonReport and reasonEdit are both absent,
      // the message names buttonReport, because it is checked first.
      id = R.id.buttonReport;
      MaterialButton buttonReport = ViewBindings.findChildViewById(rootView, id);
      if (buttonReport == null) {
        break missingId;
      }

      id = R.id.imageViewClose;
      ImageView imageViewClose = ViewBindings.findChildViewById(rootView, id);
      if (imageViewClose == null) {
        break missingId;
      }

      id = R.id.linearReason;
      LinearLayout linearReason = ViewBindings.findChildViewById(rootView, id);
      if (linearReason == null) {
        break missingId;
      }

      id = R.id.radioGroup;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.radioOther;
      RadioButton radioOther = ViewBindings.findChildViewById(rootView, id);
      if (radioOther == null) {
        break missingId;
      }

      id = R.id.reasonEdit;
      EditText reasonEdit = ViewBindings.findChildViewById(rootView, id);
      if (reasonEdit == null) {
        break missingId;
      }

      id = R.id.textViewMessage;
      TextView textViewMessage = ViewBindings.findChildViewById(rootView, id);
      if (textViewMessage == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed; the cast throws ClassCastException if the
      // layout's root is not a LinearLayout.
      return new DialogReportBinding((LinearLayout) rootView, buttonReport, imageViewClose,
          linearReason, radioGroup, radioOther, reasonEdit, textViewMessage, textViewTitle);
    }
    // id still holds the value set just before the failed lookup, so getResourceName turns it into
    // the package-qualified name of the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
