/*
 * Shows a login bottom sheet, always expanded at wrap-content height, with a consent checkbox, an
 * underlined privacy-and-terms link and three sign-in rows. onCreateView looks up each required
 * child view and fails fast with an exception naming any missing resource. It keeps the views used
 * later in LoginBottomSheetBinding and gives each clickable view a LoginClickListener carrying an
 * integer code. checkAndLogin takes a login type and passes it to the shared static loginCallback
 * only when there is network and the consent box is ticked.
 */
package app.bottomsheet

import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBindings
import com.andrefrsousa.superbottomsheet.SuperBottomSheetFragment
import com.callavex.princess.fashion.dress.montage.editor.R
import app.binding.LoginBottomSheetBinding
import app.callback.LoginCallback
import app.editor.support.AppUtils

class LoginBottomSheet : SuperBottomSheetFragment() {

    /**
     * Set in onCreateView and null before that, so the !! in checkAndLogin assumes the view has
     * been created.
     */
    var binding: LoginBottomSheetBinding? = null

    companion object {
        /**
         * Static, so it is shared by every sheet instance. If it is null, checkAndLogin still
         * dismisses the sheet but reports nothing.
         */
        var loginCallback: LoginCallback? = null
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, state: Bundle?): View {
        super.onCreateView(inflater, parent, state)
        val root = inflater.inflate(R.layout.bottomsheet_login, parent, false)
        // Each lookup throws if the layout lacks the view. The Facebook, Google and Twitter icons
        // and the two sign-in texts are only checked for presence and are not kept.
        val checkbox = ViewBindings.findChildViewById<CheckBox>(root, R.id.checkbox)
            ?: throw missingView(root, R.id.checkbox)
        val imageViewClose = ViewBindings.findChildViewById<ImageView>(root, R.id.imageViewClose)
            ?: throw missingView(root, R.id.imageViewClose)
        ViewBindings.findChildViewById<ImageView>(root, R.id.imageViewFacebook)
            ?: throw missingView(root, R.id.imageViewFacebook)
        ViewBindings.findChildViewById<ImageView>(root, R.id.imageViewGoogle)
            ?: throw missingView(root, R.id.imageViewGoogle)
        ViewBindings.findChildViewById<ImageView>(root, R.id.imageViewTwitter)
            ?: throw missingView(root, R.id.imageViewTwitter)
        val linearTNC = ViewBindings.findChildViewById<LinearLayout>(root, R.id.linearTNC)
            ?: throw missingView(root, R.id.linearTNC)
        val relativeFacebook = ViewBindings.findChildViewById<LinearLayout>(root, R.id.relativeFacebook)
            ?: throw missingView(root, R.id.relativeFacebook)
        val relativeGoogle = ViewBindings.findChildViewById<LinearLayout>(root, R.id.relativeGoogle)
            ?: throw missingView(root, R.id.relativeGoogle)
        val relativeTwitter = ViewBindings.findChildViewById<LinearLayout>(root, R.id.relativeTwitter)
            ?: throw missingView(root, R.id.relativeTwitter)
        ViewBindings.findChildViewById<TextView>(root, R.id.textViewSignIn)
            ?: throw missingView(root, R.id.textViewSignIn)
        ViewBindings.findChildViewById<TextView>(root, R.id.textViewSignInMessage)
            ?: throw missingView(root, R.id.textViewSignInMessage)
        val textViewTNC = ViewBindings.findChildViewById<TextView>(root, R.id.textViewTNC)
            ?: throw missingView(root, R.id.textViewTNC)

        val binding = LoginBottomSheetBinding(
            root as ConstraintLayout, checkbox, imageViewClose, linearTNC,
            relativeFacebook, relativeGoogle, relativeTwitter, textViewTNC
        )
        this.binding = binding
        // The consent box starts unticked each time the view is created, so consent is asked again
        // for every new view.
        binding.checkbox.isChecked = false

        val temp = "${getString(R.string.privacy_policy)} and ${getString(R.string.terms_and_conditions)}"
        val spanText = SpannableString(temp)
        // Underline the privacy policy and the terms parts of the text
        spanText.setSpan(UnderlineSpan(), 0, 14, 0)
        // The fixed offsets assume the first string is 14 characters, followed by the 5-character
        // " and " (14 to 19), then a 20-character second string (19 to 39). Other lengths shift
        // the underlines, and an end past the text length makes setSpan throw.
        spanText.setSpan(UnderlineSpan(), 19, 39, 0)
        binding.textViewTNC.text = spanText

        // The integer is all LoginClickListener gets to tell the taps apart: 0 close, 1 terms row,
        // 2 Google row, 3 Facebook row, 4 Twitter row.
        binding.imageViewClose.setOnClickListener(LoginClickListener(this, 0))
        binding.linearTNC.setOnClickListener(LoginClickListener(this, 1))
        binding.relativeGoogle.setOnClickListener(LoginClickListener(this, 2))
        binding.relativeFacebook.setOnClickListener(LoginClickListener(this, 3))
        binding.relativeTwitter.setOnClickListener(LoginClickListener(this, 4))

        return binding.root
    }

    /**
     * Only builds the exception; the callers throw it, with the full resource name of the missing
     * id in the message.
     */
    private fun missingView(view: View, id: Int) =
        NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

    override fun isSheetAlwaysExpanded() = true

    override fun getExpandedHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    /**
     * Uses a plain add-and-commit instead of the base show. A commit after the host has saved its
     * state throws IllegalStateException, which is printed here, and the sheet then does not
     * appear.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val transaction = manager.beginTransaction()
            transaction.add(this, tag)
            transaction.commit()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    /**
     * Returns at once when the fragment is not added, since requireActivity would throw. With no
     * network only a toast is shown. With network but no consent, the privacy dialog gets a
     * LoginConsentCallback holding the same type.
     */
    fun checkAndLogin(type: Int) {
        if (!isAdded) return
        if (AppUtils.isNetworkAvailable(requireActivity())) {
            if (binding!!.checkbox.isChecked) {
                loginCallback?.onLogin(type)
                dismiss()
            } else {
                AppUtils.showPrivacyPolicyDialog(requireActivity(), LoginConsentCallback(this, type))
            }
        } else {
            AppUtils.showToast(requireActivity(),
                getString(R.string.no_internet))
        }
    }
}
