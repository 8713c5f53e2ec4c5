/*
 * Shows an always-expanded settings sheet with a close button, a post-notification switch, a
 * blocked-users row and a delete-data row. onCreateView checks the layout for its required
 * children and keeps four of them in SettingsBottomSheetBinding. onViewCreated then draws the
 * switch from the stored notification setting and gives each control a SettingsClickListener with
 * a code from 0 to 3. Results of the delete-data flow leave through the static settingsCallback.
 */
package app.bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBindings
import com.andrefrsousa.superbottomsheet.SuperBottomSheetFragment
import com.callavex.princess.fashion.dress.montage.editor.R
import app.binding.SettingsBottomSheetBinding
import app.callback.BooleanCallback
import app.editor.support.AppUtils

class SettingsBottomSheet : SuperBottomSheetFragment() {

    /**
     * Filled in onCreateView and dereferenced with !! both in onViewCreated and by
     * SettingsClickListener, so it must be set while those run.
     */
    var binding: SettingsBottomSheetBinding? = null

    companion object {
        /**
         * Shared by all instances. DeleteDataCallback reports false on refusal and the server's
         * verdict on confirmation through it; nothing is reported when it is null.
         */
        var settingsCallback: BooleanCallback? = null
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, state: Bundle?): View {
        super.onCreateView(inflater, parent, state)
        val root = inflater.inflate(R.layout.bottomsheet_settings, parent, false)
        // Presence checks only: the block icon, delete icon, push row and sign-in text must be in
        // the layout but are not stored.
        ViewBindings.findChildViewById<ImageView>(root, R.id.imageViewBlock)
            ?: throw missingView(root, R.id.imageViewBlock)
        val imageViewClose = ViewBindings.findChildViewById<ImageView>(root, R.id.imageViewClose)
            ?: throw missingView(root, R.id.imageViewClose)
        ViewBindings.findChildViewById<ImageView>(root, R.id.imageViewDeleteData)
            ?: throw missingView(root, R.id.imageViewDeleteData)
        val imageViewSwitch = ViewBindings.findChildViewById<ImageView>(root, R.id.imageViewSwitch)
            ?: throw missingView(root, R.id.imageViewSwitch)
        val linearBlock = ViewBindings.findChildViewById<LinearLayout>(root, R.id.linearBlock)
            ?: throw missingView(root, R.id.linearBlock)
        val linearDeleteData = ViewBindings.findChildViewById<LinearLayout>(root, R.id.linearDeleteData)
            ?: throw missingView(root, R.id.linearDeleteData)
        ViewBindings.findChildViewById<LinearLayout>(root, R.id.linearPush)
            ?: throw missingView(root, R.id.linearPush)
        ViewBindings.findChildViewById<TextView>(root, R.id.textViewSignIn)
            ?: throw missingView(root, R.id.textViewSignIn)

        // The cast throws ClassCastException if the root of bottomsheet_settings is not a
        // RelativeLayout.
        val layout = root as RelativeLayout
        binding = SettingsBottomSheetBinding(layout, imageViewClose, imageViewSwitch, linearBlock, linearDeleteData)
        return layout
    }

    private fun missingView(view: View, id: Int) =
        NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are attached here because onCreateView has already run, so binding is set by
        // this point.
        binding!!.imageViewClose.setOnClickListener(SettingsClickListener(this, 0))

        // The icon is read from the stored setting each time the view is created, so it matches
        // the setting after recreation.
        binding!!.imageViewSwitch.setImageResource(if (AppUtils.isPostNotificationEnabled()) {
            R.drawable.ic_on_notification
        } else {
            R.drawable.ic_off_notification
        })
        binding!!.imageViewSwitch.setOnClickListener(SettingsClickListener(this, 1))
        binding!!.linearBlock.setOnClickListener(SettingsClickListener(this, 2))
        binding!!.linearDeleteData.setOnClickListener(SettingsClickListener(this, 3))
    }

    override fun isSheetAlwaysExpanded() = true

    override fun getExpandedHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    /**
     * Uses the same guarded add-and-commit as the login sheet: a commit after state save is
     * printed and the sheet is not shown.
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
}
