/*
 * Wraps one private SharedPreferences file behind typed put and get calls with defaults. The file
 * is fetched again from CommonApplication on every access. Writes pass through savePreference,
 * which stores only String, Boolean and Int values. Both put methods apply their editor in
 * finally, so entries written before an exception are still saved asynchronously. Reads return the
 * given default when the application instance is null. getInstance hands out a lazily created
 * shared instance.
 */
package com.drasalio.university.android.utils

import android.content.Context
import android.content.SharedPreferences

import com.drasalio.university.android.CommonApplication

class SharedPrefManager {

    val SHARED_PREF_FILE = "finalrevise_pref"

    private val systemSharedPreference: SharedPreferences?
        get() = CommonApplication.getApplication()?.getSharedPreferences(SHARED_PREF_FILE, Context.MODE_PRIVATE)


    // For saving shared preferences
    val sharedPreferenceEditor: SharedPreferences.Editor?
        get() = systemSharedPreference?.edit()


    /**
     * Values of any other type, such as Long or Float, are skipped without error, and a null
     * editor writes nothing.
     */
    private fun savePreference(editor: SharedPreferences.Editor?, key: String, pref: Any?) {
        if (editor != null) {
            if (pref is String) {
                editor.putString(key, pref.toString())
            } else if (pref is Boolean) {
                editor.putBoolean(key, pref)
            } else if (pref is Int) {
                editor.putInt(key, pref)
            }
        }

    }

    fun putPreference(key: String, value: Any?) {
        var value = value
        // A null value is stored as an empty string, so the key is still written rather than left
        // unchanged.
        if (value == null) {
            value = ""
        }
        val editor = sharedPreferenceEditor
        try {
            savePreference(editor, key, value)

        } catch (ex: Exception) {
            Logger.e("Error saving shared pref -> @key - $key with Value - $value", ex)
        } finally {
            editor?.apply()
        }
    }

    fun putMap(values: HashMap<String, Any>?) {
        // A null or empty map is rejected with IllegalArgumentException, while null entries inside
        // a non-empty map are simply skipped.
        if (values == null || values.size == 0) {
            throw IllegalArgumentException("Nothing to be saved.")
        }
        val editor = sharedPreferenceEditor
        try {
            for (key in values.keys) {
                val value = values[key]
                if (value != null) {
                    savePreference(editor, key, value)
                }
            }
        } catch (ex: Exception) {
            Logger.e("Error saving map in shared pref", ex)
        } finally {
            editor?.apply()
        }
    }

    fun getString(key: String): String? {
        return getString(key, "")
    }

    fun getString(key: String?, def: String): String? {
        if (key == null) {
            throw IllegalArgumentException("Shared Pref key can't be NULL")
        }
        val pref = systemSharedPreference
        // When the application instance is null, pref is null and def is returned.
        return pref?.getString(key, def) ?: def
    }

    fun getInteger(key: String): Int {
        // With -1 as the default, a stored -1 cannot be told apart from a missing key.
        return getInteger(key, -1)
    }

    fun getInteger(key: String?, def: Int): Int {
        if (key == null) {
            throw IllegalArgumentException("Shared Pref key can't be NULL")
        }
        val pref = systemSharedPreference
        return pref?.getInt(key, def) ?: def
    }

    fun getBoolean(key: String): Boolean {
        return getBoolean(key, false)
    }

    fun getBoolean(key: String?, def: Boolean): Boolean {
        if (key == null) {
            throw IllegalArgumentException("Shared Pref key can't be NULL")
        }
        val pref = systemSharedPreference
        return pref?.getBoolean(key, def) ?: def
    }

    companion object {

        private var mInstance: SharedPrefManager? = null

        fun getInstance(): SharedPrefManager? {
            if (mInstance == null) {
                synchronized(SharedPrefManager::class.java) {
                    // The second null check inside the lock stops two threads that both saw null
                    // from each creating an instance.
                    if (mInstance == null) {
                        mInstance = SharedPrefManager()
                    }
                }
            }
            return mInstance
        }
    }

}
