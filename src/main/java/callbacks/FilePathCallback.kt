package callbacks

/**
 * Receives the path of the picked or cropped image.
 */
interface FilePathCallback {
    fun onFilePath(filePath: String?)
}
