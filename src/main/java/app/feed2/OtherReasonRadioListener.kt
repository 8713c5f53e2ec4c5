/*
 * Shows the report dialog's reason row only while radioOther is the checked button, and hides it
 * for any other choice.
 */
package app.feed2

import android.view.View
import android.widget.RadioGroup
import app.binding.DialogReportBinding
import com.callavex.princess.fashion.dress.montage.editor.R

class OtherReasonRadioListener(val dialogBinding: DialogReportBinding) :
    RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(radioGroup: RadioGroup, i: Int) {
        dialogBinding.linearReason
            .setVisibility(if (i == R.id.radioOther) View.VISIBLE else View.GONE)
    }
}
