// Replacement for com.andrefrsousa.superbottomsheet.SuperBottomSheetFragment (SuperBottomSheet, not served here),
// handing on to Material's BottomSheetDialogFragment: when shown, the sheet takes getExpandedHeight(), and if
// isSheetAlwaysExpanded() it opens fully expanded and skips the collapsed state.
package com.andrefrsousa.superbottomsheet;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class SuperBottomSheetFragment extends BottomSheetDialogFragment {
    public boolean isSheetAlwaysExpanded() {
        return false;
    }

    public int getExpandedHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        View content = getView();
        if (!(dialog instanceof BottomSheetDialog) || content == null || !(content.getParent() instanceof View)) return;
        // The dialog puts the fragment's view inside the sheet itself.
        View sheet = (View) content.getParent();
        sheet.getLayoutParams().height = getExpandedHeight();
        sheet.requestLayout();
        if (isSheetAlwaysExpanded()) {
            BottomSheetBehavior<?> behavior = ((BottomSheetDialog) dialog).getBehavior();
            behavior.setSkipCollapsed(true);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }
}
