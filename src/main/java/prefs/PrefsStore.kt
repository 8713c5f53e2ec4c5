package prefs

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's settings over one SharedPreferences file. Values are read and written by a type tag
 * ("type_string", "type_boolean", "type_int") and a key. ApplicationClass calls [init] at start and
 * keeps this object as settingsHelper and [pref] as sharedPreferences.
 */
object PrefsStore {
    lateinit var pref: SharedPreferences
    lateinit var editor: SharedPreferences.Editor

    fun init(context: Context) {
        pref = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
        editor = pref.edit()
    }

    fun putValue(type: String, key: String, value: Any?) {
        when (type) {
            "type_string" -> editor.putString(key, value as String?)
            "type_boolean" -> editor.putBoolean(key, value as Boolean)
            "type_int" -> editor.putInt(key, value as Int)
        }
        editor.apply()
    }

    fun getValue(type: String, key: String, defaultValue: Any?): Any? {
        return when (type) {
            "type_string" -> pref.getString(key, defaultValue as String?)
            "type_boolean" -> pref.getBoolean(key, defaultValue as Boolean)
            "type_int" -> pref.getInt(key, defaultValue as Int)
            else -> defaultValue
        }
    }
}
