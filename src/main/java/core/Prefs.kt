package core

import android.content.Context
import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * The app's preferences as property delegates. The file is opened on first use, so an activity
 * may declare its delegates before its context is attached.
 */
class Prefs(private val context: Context) {

    private val prefs by lazy { context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE) }

    /**
     * getString can return null for a stored null, so the default covers that too.
     */
    fun stringPref(key: String, default: String) =
        pref(key, { getString(key, default) ?: default }, { putString(key, it) })

    fun longPref(key: String, default: Long) = pref(key, { getLong(key, default) }, { putLong(key, it) })

    fun intPref(key: String, default: Int) = pref(key, { getInt(key, default) }, { putInt(key, it) })

    fun booleanPref(key: String, default: Boolean) = pref(key, { getBoolean(key, default) }, { putBoolean(key, it) })

    private fun <T> pref(
        key: String,
        read: SharedPreferences.() -> T,
        write: SharedPreferences.Editor.(T) -> Unit,
    ) = object : ReadWriteProperty<Any?, T> {
        // Reads on every access, with nothing cached in the delegate.
        override fun getValue(thisRef: Any?, property: KProperty<*>) = prefs.read()

        // apply writes in the background, but a read right after already sees the new value in
        // memory.
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) = prefs.edit().apply { write(value) }.apply()
    }
}
