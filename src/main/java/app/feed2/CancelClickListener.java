package app.feed2;

import android.content.DialogInterface;
import android.widget.LinearLayout;

import com.callavex.princess.fashion.dress.montage.editor.ui.editing.magicBrush.MagicBrushFragment;
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.neon.NeonFragment;
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.splashEffect.SplashEffectFragment;

import app.download.TextEditorDialog;

/**
 * Dialog button listener whose behaviour is chosen by type; values 0 to 6 have their own cases and
 * any other value falls to the default.
 */
public final class CancelClickListener implements DialogInterface.OnClickListener {
    public final int type;

    public CancelClickListener(int i) {
        this.type = i;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.type) {
            // Cases 0 to 2 accept a null dialog and log, rather than throw, any failure while
            // dismissing.
            case 0:
                if (dialogInterface != null) {
                    try {
                        dialogInterface.dismiss();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                } else {
                    return;
                }
            case 1:
                if (dialogInterface != null) {
                    try {
                        dialogInterface.dismiss();
                        return;
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        return;
                    }
                } else {
                    return;
                }
            case 2:
                if (dialogInterface != null) {
                    try {
                        dialogInterface.dismiss();
                        return;
                    } catch (Exception e3) {
                        e3.printStackTrace();
                        return;
                    }
                } else {
                    return;
                }
            // Cases 3 and 6 dismiss without a null check, so a null dialog throws here.
            case 3:
                LinearLayout linearLayout = MagicBrushFragment.seekBarLayout;
                dialogInterface.dismiss();
                return;
            // Cases 4, 5 and the default only read a static field and never call dismiss.
            case 4:
                int i2 = NeonFragment.MODE_NONE;
                return;
            case 5:
                int i3 = SplashEffectFragment.screenWidth;
                return;
            case 6:
                int i4 = SplashEffectFragment.screenWidth;
                dialogInterface.dismiss();
                return;
            default:
                String str = TextEditorDialog.Companion.getTAG();
                return;
        }
    }
}
