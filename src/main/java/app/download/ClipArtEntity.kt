/*
 * Serializable record of one sticker: its layout params, relative position and size, rotation,
 * flip state and image. The image is kept as bytes so the record can be serialized and restored.
 */
package app.download

import android.content.Context
import android.graphics.Bitmap
import android.widget.RelativeLayout
import com.callavex.princess.fashion.dress.montage.editor.models.AISPreference
import java.io.Serializable

class ClipArtEntity : Serializable {
    companion object {
        private const val serialVersionUID = 1L
    }
    var params: SavedLayoutParams? = null
    var x = 0f
    var y = 0f
    var width = 0f
    var height = 0f
    var rotation = 0f
    var flipState = 0
    var imageBytes: ByteArray? = null
    /**
     * Converts the bitmap to bytes through AISPreference. Context and bitmap must be non-null.
     */
    fun saveBitmap(context: Context?, bitmap: Bitmap?) {
        imageBytes = AISPreference.getInstance(context!!)!!.serializeBitmap(bitmap!!)
    }

    /**
     * Copies the live params into a SavedLayoutParams, which this class can serialize in their
     * place.
     */
    fun saveLayoutParams(params: RelativeLayout.LayoutParams?) {
        this.params = SavedLayoutParams()
        this.params!!.fromLayoutParams(params!!)
    }
}
