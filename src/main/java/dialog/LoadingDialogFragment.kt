/*
 * Shows a full-screen dialog that cannot be cancelled, whose only content is an animated loading
 * drawable over a transparent window.
 */
package dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import app.editor.support.AppUtils
import com.callavex.princess.fashion.dress.montage.editor.R

class LoadingDialogFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.progress_dialog_fragment_layout, container, false)

        // The dialog is not dismissed by back presses or by touches outside it.
        isCancelable = false

        view?.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        // A transparent window background leaves only the layout's own content visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val imageView = view.findViewById<ImageView>(R.id.imageView)
        AppUtils.playAnimatedDrawable(requireActivity(),imageView,R.drawable.anim_loader)

        // Stretches the window to fill the screen, matching the view's MATCH_PARENT params set
        // above.
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)

        return view
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
