/*
 * Shows the terms bottom sheet expanded at content height and wires its three clickable areas to
 * TermsClickListener, passing this fragment with index 0 for the terms row, 1 for Exit and 2 for
 * Accept. Cancellation is switched off when the fragment is constructed. Once the view exists, the
 * outside-touch listener is cleared.
 */
package app.bottomsheet

import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.andrefrsousa.superbottomsheet.SuperBottomSheetFragment
import com.callavex.princess.fashion.dress.montage.editor.R

/**
 * Non-cancelable terms sheet. The user leaves it only through Exit or Accept, which
 * TermsClickListener handles.
 */
class TermsSheetFragment : SuperBottomSheetFragment() {

    companion object {
        /**
         * Serves both as the start offset of the first underline and as the span flags value.
         */
        const val ZERO_VALUE = 0
    }

    override fun getExpandedHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun isSheetAlwaysExpanded(): Boolean = true

    init {
        // This is set in the constructor, before any dialog exists; DialogFragment applies the
        // flag to the dialog it creates later.
        isCancelable = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            // Looks up the touch_outside view in the dialog window and drops its click listener,
            // so taps beside the sheet do nothing; any exception is only printed.
            val dialog = dialog // Get the bottom sheet dialog
            val outerView = dialog?.window?.decorView?.findViewById<View>(R.id.touch_outside)
            outerView?.setOnClickListener(null) // Disable outside touch
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.bottomsheet_terms, container, false)

        val tvTermsAndConditions = view.findViewById<TextView>(R.id.tv_t_and_c)
        val llTerms = view.findViewById<LinearLayout>(R.id.ll_terms)
        val linearExit = view.findViewById<View>(R.id.linearExit)
        val linearAccept = view.findViewById<View>(R.id.linearAccept)

        val about = SpannableString(getString(R.string.privacy_policy) + " and " + getString(R.string.terms_and_conditions))
        // The offsets are fixed: 19 is 14 plus the five characters of " and ", and 39 is 19 plus
        // 20. The underlines match the two strings only when they are 14 and 20 characters long.
        about.setSpan(UnderlineSpan(), ZERO_VALUE, 14, ZERO_VALUE)
        about.setSpan(UnderlineSpan(), 19, 39, ZERO_VALUE)
        tvTermsAndConditions.text = about

        // All three areas share one listener class; only the index tells them apart.
        llTerms.setOnClickListener(TermsClickListener(this, 0))

        linearExit.setOnClickListener(TermsClickListener(this, 1))

        linearAccept.setOnClickListener(TermsClickListener(this, 2))

        return view
    }

    /**
     * Adds the fragment through its own transaction. If commit throws IllegalStateException, for
     * example after state has been saved, the error is printed and the sheet is not shown.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val ft: FragmentTransaction = manager.beginTransaction()
            ft.add(this, tag)
            ft.commit()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }
}
