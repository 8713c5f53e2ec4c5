/*
 * Full-screen DialogFragment where the user types text and picks its colour and typeface before
 * the result goes back through OnTextSubmitListener. TextEditorFactory builds the argument bundle,
 * stores the typeface in the companion and shows the fragment. onViewCreated then reads the text
 * and colour back, applies the shared typeface, shows the keyboard and wires the two buttons to
 * TextEditorButtonListener. The typeface lives in the companion rather than the instance, so every
 * dialog shares it and the submit button reads it from there. loadFonts fills the font list, and
 * showLoadError hides its progress bar with a message.
 */
package app.download

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.editor.support.AppUtils
import app.typeface.TypefaceAdapter
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity
import kotlinx.coroutines.launch

class TextEditorDialog : DialogFragment() {
    var editText: EditText? = null
    private var colorButton: TextView? = null
    private var nextCardView: CardView? = null
    var inputMethodManager: InputMethodManager? = null
    /**
     * Text colour as an ARGB int; starts from the EXTRA_COLOR_CODE argument and is replaced when a
     * colour is picked.
     */
    var colorCode = 0
    var listener: OnTextSubmitListener? = null
    private var fontAdapter: TypefaceAdapter? = null
    private var fontProgressBar: ProgressBar? = null
    private var fontRecyclerView: RecyclerView? = null
    fun interface OnTextSubmitListener {
        fun onTextSubmitted(text: String?, colorCode: Int, typeface: Typeface?)
    }

    fun setOnTextSubmitListener(listener: OnTextSubmitListener) {
        this.listener = listener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try{
            editText = view.findViewById(R.id.add_text_edit_text)
            fontProgressBar = view.findViewById(R.id.pb_fonts)
            colorButton = view.findViewById(R.id.tv_add_color)
            inputMethodManager =
                requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            nextCardView = view.findViewById(R.id.cardViewNext)
            fontRecyclerView = view.findViewById(R.id.add_text_color_picker_recycler_view)
            fontRecyclerView?.layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false)
            fontRecyclerView?.setHasFixedSize(true)
            // Storage permission is requested only while MainActivity.pendingFiles holds entries;
            // FontPermissionCallback receives the result.
            if (MainActivity.pendingFiles.isNotEmpty()) AppUtils.requestStoragePermission(
                requireContext(),FontPermissionCallback(this))
            editText?.setText(arguments?.getString(EXTRA_INPUT_TEXT))
            // getInt gives 0 when the key is absent, but a missing bundle throws here, and the
            // catch below then skips all remaining setup, including the button listeners.
            colorCode = arguments?.getInt(EXTRA_COLOR_CODE)!!
            editText?.setTextColor(colorCode)

            editText?.setTypeface(typeface)

            if (editText != null) {
                editText!!.requestFocus()
                // The keyboard request is posted 200 ms after focus is requested and is skipped if
                // no InputMethodManager was obtained.
                editText!!.postDelayed({
                    if (inputMethodManager != null) {
                        // show the keyboard for the edit text
                        inputMethodManager!!.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
                    }
                }, 200)
            }
            nextCardView?.setOnClickListener(TextEditorButtonListener(this,0))

            colorButton?.setOnClickListener(TextEditorButtonListener(this,1))

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.add_text_dialog, container, false)
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            val width = LinearLayoutCompat.LayoutParams.MATCH_PARENT
            val height = LinearLayoutCompat.LayoutParams.MATCH_PARENT
            // Stretching the window to match its parent and clearing its background lets the
            // inflated layout cover the whole screen.
            dialog.window!!.setLayout(width, height)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    object TextEditorFactory {
        fun newInstance(
            activity: FragmentActivity,
            text: String,
            @ColorInt colorInput: Int,
            typeface: Typeface?
        ): TextEditorDialog {
            val args = Bundle()
            args.putString(EXTRA_INPUT_TEXT, text)
            args.putInt(EXTRA_COLOR_CODE, colorInput)
            // Stored before the fragment exists, so onViewCreated of the new instance picks it up;
            // it replaces whatever an earlier dialog left there.
            TextEditorDialog.typeface = typeface
            val fragment = TextEditorDialog()
            fragment.arguments = args
           // The fragment is shown under TAG before it is returned, so the caller only needs to
           // attach a listener.
           fragment.show(activity.supportFragmentManager, TAG)
           return fragment
        }
    }

    companion object {
        val TAG = TextEditorDialog::class.java.simpleName
        private const val EXTRA_INPUT_TEXT = "extra_input_text"
        private const val EXTRA_COLOR_CODE = "extra_color_code"
        var typeface: Typeface? = null
        /**
         * Makes a typeface of every font file and lists them; picking one sets the shared
         * typeface, which starts at the first font. Files that are no font are left out.
         */
        fun loadFonts(dialog: TextEditorDialog, list: List<String>) {
            try {
                // lifecycleScope runs on the main thread by default, so every
                // Typeface.createFromFile call here runs there, and the job is cancelled if the
                // fragment's lifecycle is destroyed first.
                dialog.lifecycleScope.launch{
                    val typefaces = ArrayList<Typeface>()
                    for (path in list) {
                        try {
                            typefaces.add(Typeface.createFromFile(path))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    dialog.fontProgressBar?.visibility = View.GONE
                    // The first loaded font becomes the default only when no typeface was passed
                    // in, so a typeface given to newInstance stays selected.
                    if (typeface == null && typefaces.isNotEmpty()) typeface = typefaces[0]
                    dialog.editText?.typeface = typeface
                    dialog.fontAdapter = TypefaceAdapter(dialog.requireActivity(), typefaces)
                    // Selecting a font updates, at the same time, the companion typeface that
                    // submission reads and the edit text's preview.
                    dialog.fontAdapter!!.listener = object : TypefaceAdapter.OnTypefaceClickListener {
                        override fun onTypefaceSelected(typeface: Typeface?) {
                            TextEditorDialog.typeface = typeface
                            dialog.editText?.typeface = typeface
                        }
                    }
                    dialog.fontRecyclerView?.adapter = dialog.fontAdapter
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun showLoadError(dialog: TextEditorDialog) {
            // getString and requireActivity throw when the fragment is not added. fontProgressBar
            // must already be set by onViewCreated.
            if (dialog.isAdded) {
                val error = dialog.getString(R.string.something_went_wrong)
                dialog.fontProgressBar!!.visibility = View.GONE
                AppUtils.showToast(dialog.requireActivity(), error)
            }
        }
    }
}
