/*
 * Binds the views of the art-applying dialog layout to typed, final fields. inflate builds the
 * layout without a parent, then looks up six required children one after another. The first child
 * that is absent stops the chain, and its id is reported in a NullPointerException. Once the
 * binding is built, callers reach each view through its field or getRoot with no further lookups.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.callavex.princess.fashion.dress.montage.editor.R;

public final class DialogArtApplyingBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final MaterialCardView cardView;

    @NonNull
    public final MaterialCardView cardViewOk;

    @NonNull
    public final FrameLayout frameAd;

    @NonNull
    public final RelativeLayout linearOk;

    @NonNull
    public final LinearLayout linearProgress;

    @NonNull
    public final TextView textViewMessage;

    @NonNull
    public static DialogArtApplyingBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the root gets no layout params from a container and is never attached
        // here, so the caller must place getRoot itself.
        View rootView = inflater.inflate(R.layout.dialog_art_applying, null, false);
        // missingId is set to each id just before that id is looked up, so when a lookup returns
        // null the value left is exactly the absent view; for example, if frameAd is missing,
        // cardView and cardViewOk have passed and missingId holds R.id.frameAd.
        int missingId = R.id.cardView;
        MaterialCardView cardView = (MaterialCardView) ViewBindings.findChildViewById(rootView, R.id.cardView);
        if (cardView != null) {
            missingId = R.id.cardViewOk;
            MaterialCardView cardViewOk = (MaterialCardView) ViewBindings.findChildViewById(rootView, R.id.cardViewOk);
            if (cardViewOk != null) {
                missingId = R.id.frameAd;
                FrameLayout frameAd = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.frameAd);
                if (frameAd != null) {
                    // The root is cast, not looked up, so a layout whose root is not a
                    // LinearLayout fails here with ClassCastException rather than the missing-view
                    // error.
                    LinearLayout rootLayout = (LinearLayout) rootView;
                    missingId = R.id.linearOk;
                    RelativeLayout linearOk = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.linearOk);
                    if (linearOk != null) {
                        missingId = R.id.linearProgress;
                        LinearLayout linearProgress = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.linearProgress);
                        if (linearProgress != null) {
                            missingId = R.id.textViewMessage;
                            TextView textViewMessage = (TextView) ViewBindings.findChildViewById(rootView, R.id.textViewMessage);
                            if (textViewMessage != null)
                                return new DialogArtApplyingBinding(rootLayout, cardView, cardViewOk, frameAd, linearOk, linearProgress, textViewMessage);
                        }
                    }
                }
            }
        }

        // Reached only when some lookup returned null; getResourceName turns the int id into its
        // full package:type/name form so the message names the view.
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Takes views that inflate has already resolved and checks nothing itself.
     */
    public DialogArtApplyingBinding(@NonNull LinearLayout rootLayout, @NonNull MaterialCardView cardView, @NonNull MaterialCardView cardViewOk,
                                     @NonNull FrameLayout frameAd, @NonNull RelativeLayout linearOk, @NonNull LinearLayout linearProgress,
                                     @NonNull TextView textViewMessage) {
        this.rootLayout = rootLayout;
        this.cardView = cardView;
        this.cardViewOk = cardViewOk;
        this.frameAd = frameAd;
        this.linearOk = linearOk;
        this.linearProgress = linearProgress;
        this.textViewMessage = textViewMessage;
    }

    @NonNull
    @Override
    public final View getRoot() {
        return rootLayout;
    }
}
