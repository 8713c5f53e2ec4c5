/*
 * Handles the two buttons of the text editor dialog, chosen by mode: 0 closes the dialog and
 * submits the text, and any other value opens a colour picker. Submission hides the keyboard,
 * dismisses the dialog and calls the dialog's listener with the text, the chosen colour and the
 * typeface shared through TextEditorDialog's companion. Empty text closes the dialog without a
 * callback.
 */
package app.download

import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import app.editing.colorpick.ColorTargetListener
import com.flask.colorpicker.ColorPickerView
import com.flask.colorpicker.builder.ColorPickerDialogBuilder
import com.callavex.princess.fashion.dress.montage.editor.R

class TextEditorButtonListener(val dialog: TextEditorDialog,private val mode:Int) : View.OnClickListener{


    override fun onClick(v: View) {
        when(mode){
            0 -> {
                dialog.inputMethodManager!!.hideSoftInputFromWindow(v.windowToken, 0)
                dialog.dismiss()
                val text = dialog.editText?.text.toString()
                if (!TextUtils.isEmpty(text)) dialog.listener?.onTextSubmitted(text, dialog.colorCode, TextEditorDialog.typeface)

            }
            else -> {
                try {
                    // Failures while building or showing the picker are printed and the editor
                    // stays open; the cancel lambda's parameter is the picker's own dialog, so
                    // cancel closes only the picker.
                    ColorPickerDialogBuilder
                        .with(dialog.requireActivity())
                        .setTitle("Choose color")
                        .initialColor(ContextCompat.getColor(dialog.requireContext(), R.color.textLightIndigo))
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setOnColorSelectedListener(ColorTargetListener(2))
                        .setPositiveButton(
                            dialog.getString(R.string.ok)
                        ) { _, selectedColor, _ -> dialog.colorCode = selectedColor
                            // Picking a colour updates both the value submitted later and the
                            // preview colour of the edit text.
                            dialog.editText!!.setTextColor(selectedColor)
                        }
                        .setNegativeButton(
                            dialog.getString(R.string.cancel)
                        ) { dialog, _ -> dialog.dismiss() }
                        .build()
                        .show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    }
}
