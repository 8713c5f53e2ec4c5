/*
 * Previews an image file and collects a description for upload. The path comes from the "imageUri"
 * argument in onCreate and is decoded for the preview in onCreateView. Upload sends it with the
 * typed text to the shared SheetCallback, and the close icon calls onDismiss on that same
 * callback.
 */
package app.bottomsheet

import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import callback.SheetCallback
import com.andrefrsousa.superbottomsheet.SuperBottomSheetFragment
import com.google.android.material.textfield.TextInputEditText
import com.callavex.princess.fashion.dress.montage.editor.R

class UploadSheetFragment : SuperBottomSheetFragment() {

    var imageUri: String? = null

    override fun getExpandedHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun isSheetAlwaysExpanded(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // If no arguments are supplied, imageUri stays null.
            imageUri = it.getString("imageUri")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.bottomsheet_upload, container, false)

        val tvTermsAndConditions = view.findViewById<TextView>(R.id.tv_t_and_c)
        val llTerms = view.findViewById<LinearLayout>(R.id.ll_terms)
        val linearUpload = view.findViewById<View>(R.id.linearUpload)
        val imageViewClose = view.findViewById<ImageView>(R.id.imageViewClose)
        val imageView = view.findViewById<ImageView>(R.id.imageView)
        val editTextDescription = view.findViewById<TextInputEditText>(R.id.editTextDescription)

        val about = SpannableString(getString(R.string.privacy_policy) + " and " + getString(R.string.terms_and_conditions))
        // Uses the same fixed underline offsets as the terms sheet: 0 to 14, then 19 to 39.
        about.setSpan(UnderlineSpan(), 0, 14, 0)
        about.setSpan(UnderlineSpan(), 19, 39, 0)
        tvTermsAndConditions.text = about

        llTerms.setOnClickListener {
        }

        imageViewClose.setOnClickListener {
            sharedCallback?.onDismiss()
        }

        try {
            // imageUri is used here as a file-system path. When the file cannot be decoded,
            // decodeFile returns null and the ImageView shows no image.
            val myBitmap = BitmapFactory.decodeFile(imageUri)
            imageView.setImageBitmap(myBitmap) // Display in ImageView
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        linearUpload.setOnClickListener {
            // The description is read at tap time, so the latest text is sent; the path passed
            // along may be null.
            sharedCallback?.onSubmit(imageUri, editTextDescription.text.toString())
        }

        return view
    }

    companion object {
        /**
         * Because this lives in the companion, every instance shares the one callback and it
         * outlives any single sheet; while it is null, Upload and close do nothing.
         */
        var sharedCallback: SheetCallback? = null
    }
}
