/*
 * Wraps one SharedPreferences file in typed getters and put methods, and each put commits its
 * change at once. Subclasses choose the file name and list the keys with their types; allValues
 * reads those keys back into an ordered map, and putAll writes such a map back. A Gson instance
 * with a Date adapter lets putObject store any object as a JSON string.
 */
package name.sydalia.base

import com.orhanobut.logger.Logger

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import name.sydalia.base.entity.ParamType
import java.util.Date

open class PreferenceStore {

    val context: Context = BaseApp.appContext

    /**
     * getPreferencesName() runs while the base class is being built, before a subclass's own
     * fields are set, so an override must not depend on them.
     */
    val preferences: SharedPreferences =
            context.getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE)!!

    val gson: Gson = GsonBuilder()
            .registerTypeAdapter(Date::class.java, DateAdapter())
            .create()

    /**
     * Each read of this property creates a new Editor, so every put or remove below is committed
     * on its own.
     */
    private val editor: SharedPreferences.Editor
        get() = preferences.edit()

    open fun getPreferencesName(): String =
        context.packageName + "_preferences"

    open fun getParams(): List<Pair<String, ParamType>> =
        ArrayList()

    val allValues: Map<String, Any>
        get() {
            val map = LinkedHashMap<String, Any>()
            // Entries follow the order of getParams(). A key whose read throws is left out of the
            // map, and the keys after it are still read.
            for ((key, type) in getParams()) {
                try {
                    map[key] = readValue(key, type)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            return map
        }


    private fun readValue(key: String, type: ParamType): Any {
        var result: Any
        try {
            // A missing key gives false, "" or -1. A key stored as a different type makes
            // SharedPreferences throw ClassCastException.
            result = when(type) {
                ParamType.Boolean -> preferences.getBoolean(key, false)
                ParamType.String -> preferences.getString(key, "")!!

                ParamType.Int -> preferences.getInt(key, -1)
                ParamType.Long -> preferences.getLong(key, -1)
                ParamType.Float -> preferences.getFloat(key, -1f)
            }
        } catch (e: Exception) {
            Logger.t("DebugBckup").e("key is $key")
            e.printStackTrace()
            // rethrow so the caller leaves out a key whose stored type does not match
            throw e
        }

        return result
    }

    fun getString3(key: String, default: String): String {
        return preferences.getString(key, default)!!
    }

    fun getString(key: String, default: String) = getString3(key, default)

    fun getLong(key: String, def: Long): Long {
        return preferences.getLong(key, def)
    }

    fun getBoolean(key: String, def: Boolean): Boolean {
        return preferences.getBoolean(key, def)
    }

    fun putBoolean2(key: String, vaule: Boolean) {
        editor.putBoolean(key, vaule).commit()
    }

    fun putBoolean(key: String, value: Boolean) = putBoolean2(key, value)

    fun <T> putObject(key: String, list: T) {
        editor.putString(key, gson.toJson(list)).commit()
    }

    fun putFloat2(key: String, f: Float) {
        editor.putFloat(key, f).commit()
    }

    fun putInt2(key: String, i: Int) {
        editor.putInt(key, i).commit()
    }

    fun putLong2(key: String, l: Long) {
        editor.putLong(key, l).commit()
    }

    fun putString2(key: String, content: String) {
        editor.putString(key, content).commit()
    }

    fun putString(key: String, content: String) = putString2(key, content)

    fun putAll(map: Map<String, Any>) {
        for ((key, value) in map) {
            // Each entry is committed separately. A Double is cut down to a Long, so 2.9 is stored
            // as 2. Values of any other type are skipped.
            when (value) {
                is String -> putString2(key, value)
                is Int -> putInt2(key, value)
                is Boolean -> putBoolean2(key, value)
                is Long -> putLong2(key, value)
                is Double -> putLong2(key, value.toLong())
                is Float -> putFloat2(key, value)
            }
        }
    }

    fun remove2(key: String) {
        editor.remove(key).commit()
    }

    fun remove(key: String) = remove2(key)
}
