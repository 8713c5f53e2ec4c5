/*
 * Stores values as Java-serialized files, one per key, named "<key>.txt" in an "aisPreferece"
 * folder under the app's external files directory. getInstance keeps one shared instance and
 * points the shared folder at the context it is given. get reads a key back through an
 * ObjectInputStream that accepts only allowed class names. When a Bitmap is asked for, get decodes
 * the PNG bytes that serializeBitmap produces, and clear empties the folder.
 */
package com.callavex.princess.fashion.dress.montage.editor.models

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.callavex.princess.fashion.dress.montage.editor.ApplicationClass
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InvalidClassException
import java.io.ObjectInputStream
import java.io.ObjectStreamClass

class AISPreference private constructor(contextMain: Context) {

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var aisPreference: AISPreference? = null
        private lateinit var prefFile: File

        /**
         * Superclass descriptors are resolved too, so Number and Enum must be allowed for boxed
         * numbers such as Integer or Long, and for any enum value, to load.
         */
        private val storedLangTypes = setOf(
            "java.lang.String",
            "java.lang.Boolean",
            "java.lang.Character",
            "java.lang.Number",
            "java.lang.Byte",
            "java.lang.Short",
            "java.lang.Integer",
            "java.lang.Long",
            "java.lang.Float",
            "java.lang.Double",
            "java.lang.Enum"
        )

        /**
         * For get(key, Bitmap::class.java), the stream holds a byte array named "[B", which passes
         * through the "[" rule rather than the expected name.
         */
        private fun isStoredType(name: String, expected: Class<*>): Boolean {
            // This is the package of ApplicationClass plus a trailing dot, for example
            // "com.callavex.princess.fashion.dress.montage.editor.".
            val appPackage = ApplicationClass::class.java.name.substringBeforeLast('.') + "."
            return name == expected.name ||
                    name.startsWith("[") ||
                    name in storedLangTypes ||
                    name.startsWith("java.util.") ||
                    name.startsWith(appPackage)
        }

        /**
         * The first context given creates the instance, but every call rebuilds the shared folder
         * path from the context passed now. mkdirs does nothing when the folder already exists.
         */
        fun getInstance(con: Context): AISPreference? {
            if (aisPreference == null) aisPreference = AISPreference(con)
            prefFile = File(con.getExternalFilesDir(null), "aisPreferece")
            prefFile.mkdirs()
            return aisPreference
        }
    }

    init {
        prefFile = File(contextMain.getExternalFilesDir(null), "aisPreferece")
        prefFile.mkdirs()
    }


    /**
     * Returns null, with the error printed, for a missing file, a rejected class or an unreadable
     * stream. The object is not checked against classes beyond the filter, so an Integer asked for
     * as a String comes back as an Integer.
     */
    fun get(key: String, classes: Class<*>): Any? {
        var result: Any? = null
        val file = File(prefFile, "$key.txt")
        try {
            // resolveClass runs for every class in the stream, including nested ones, so a single
            // unexpected type rejects the whole read.
            // The file stream is closed even when the object stream's header can't be read.
            FileInputStream(file).use { fileInputStream ->
                object : ObjectInputStream(fileInputStream) {
                    override fun resolveClass(desc: ObjectStreamClass): Class<*> {
                        if (!isStoredType(desc.name, classes)) {
                            throw InvalidClassException(desc.name, "Unexpected stored type")
                        }
                        return super.resolveClass(desc)
                    }
                }.use { objectInputStream ->
                    result = objectInputStream.readObject()
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        }
        // Bitmaps are stored as PNG bytes from serializeBitmap and decoded here. A null result
        // stays null.
        if (classes == Bitmap::class.java) result =
            deserializeBitmap(result as ByteArray?)
        return result
    }


    /**
     * Deletes every stored key; the folder itself stays.
     */
    fun clear() {
        for (file in prefFile.listFiles()!!) {
            file.delete()
        }
    }

    /**
     * Null for no bytes or bytes that are no image.
     */
    fun deserializeBitmap(bitmapByteArray: ByteArray?): Bitmap? {
        if (bitmapByteArray == null) return null
        return BitmapFactory.decodeByteArray(bitmapByteArray, 0, bitmapByteArray.size)
    }
    /**
     * PNG keeps every pixel and ignores the quality of 100. These bytes are what get decodes when
     * asked for a Bitmap.
     */
    fun serializeBitmap(bitmap: Bitmap): ByteArray {
        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
        return stream.toByteArray()
    }
}
