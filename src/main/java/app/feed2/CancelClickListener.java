/*
 * Handles dialog button clicks with an action chosen by the integer type fixed at construction.
 * Types 0, 1 and 2 dismiss only a non-null dialog and print any exception from dismiss. Types 3
 * and 6 call dismiss directly.
 */
package app.feed2;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    /**
     * Picks the branch in onClick; any value outside 0 to 6 falls to default.
     */
    public final int type;

    public CancelClickListener(int type) {
        this.type = type;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The button index i is never read, so every button sharing this listener acts the same
        // for a given type.
        switch (this.type) {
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
                    } catch (Exception e) {
                        e.printStackTrace();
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
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                } else {
                    return;
                }
            // Unlike types 0 to 2, a null dialog here throws NullPointerException out of onClick,
            // and an exception from dismiss is not caught.
            case 3:
                dialogInterface.dismiss();
                return;
            // Cases 4, 5 and the default never call dismiss.
            case 4:
                return;
            case 5:
                return;
            case 6:
                dialogInterface.dismiss();
                return;
            default:
                return;
        }
    }
}
