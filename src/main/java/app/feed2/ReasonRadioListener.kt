package app.feed2

import android.view.View
import android.widget.RadioGroup
import app.binding.DialogReportBinding
import com.callavex.princess.fashion.dress.montage.editor.R

/**
 * index is compared with host.TYPE_REPORT to decide whether the reason field stays open.
 */
class ReasonRadioListener(
    val index: Int,
    val host: PostAdapter,
    val dialogBinding: DialogReportBinding
) : RadioGroup.OnCheckedChangeListener {
    /**
     * i is the id of the radio button just checked.
     */
    override fun onCheckedChanged(radioGroup: RadioGroup, i: Int) {
        // The reason field is shown for "other" and for the report type that needs a written reason
        dialogBinding.linearReason
            .setVisibility(if (i != R.id.radioOther && index != host.TYPE_REPORT) View.GONE else View.VISIBLE)
    }
}
