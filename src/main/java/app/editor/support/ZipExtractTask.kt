/*
 * Runs as a coroutine block that reads the zip one entry at a time from a single buffered stream,
 * which use closes even if a write throws.
 */
package app.editor.support

import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipInputStream
import kotlinx.coroutines.CoroutineScope

/**
 * Unpacks a downloaded feature zip into outPath, keeping the entries' relative paths. Entries that
 * would land outside outPath are skipped.
 */
class ZipExtractTask(
    private val zipFile: File,
    private val outPath: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val outDir = File(outPath)
        ZipInputStream(zipFile.inputStream().buffered()).use { zip ->
            var entry = zip.nextEntry
            while (entry != null) {
                val target = File(outDir, entry.name)
                // The trailing separator keeps a sibling folder such as outDir-old from passing
                // the prefix test.
                if (target.canonicalPath.startsWith(outDir.canonicalPath + File.separator)) {
                    if (entry.isDirectory) {
                        target.mkdirs()
                    } else {
                        // A file entry may come before any entry for its folder, so its parents
                        // are made here.
                        target.parentFile?.mkdirs()
                        FileOutputStream(target).use { zip.copyTo(it) }
                    }
                }
                entry = zip.nextEntry
            }
        }
    }
}
