package app.gallery

import com.callavex.princess.fashion.dress.montage.editor.ApplicationClass
import com.callavex.princess.fashion.dress.montage.editor.models.FilesData
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

// Fetches the file list into filesRef; leaves it null when the API is missing or the call fails
class FilesDataLoader(
    private val filesRef: Ref.ObjectRef<FilesData?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        var result: FilesData? = null
        try {
            result = ApplicationClass.apiClient?.fetchFiles(
                HashMap<String, String>().also {
                    // The only parameter sent; its value is fixed.
                    it["appName"] = "princesssuit"
                }
            )
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        // Always overwrites the ref, so an earlier value becomes null on failure.
        filesRef.element = result
    }
}
