package app.editor.support

import java.io.File

/**
 * Orders image paths by the number after the last '_' of their file names, as listPngFiles does.
 */
class ImageNameComparator : Comparator<String> {
    override fun compare(first: String, second: String): Int {
        return AppUtils.parseImageNumber(File(first).name) - AppUtils.parseImageNumber(File(second).name)
    }
}
