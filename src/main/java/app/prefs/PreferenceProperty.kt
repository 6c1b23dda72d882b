/*
 * Typed front for SharedPreferencesDelegate, which does all reading and writing. This class only
 * narrows the value it returns to T and passes assignments straight through.
 */
package app.prefs

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * The delegate SharedPreferences.getPreference hands out: a value of this store under key (the property
 * name when null), defaultValue when nothing usable is stored. The stored type follows the property's
 * declared type (SharedPreferencesDelegate).
 */
class PreferenceProperty<T : Any>(preferences: SharedPreferences, key: String?, defaultValue: T?) : ReadWriteProperty<Any?, T?> {
    private val store = SharedPreferencesDelegate(preferences, key, defaultValue)

    /**
     * The cast is unchecked because T is erased. Nothing is verified here, and the value comes
     * back exactly as the inner delegate produced it.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T? = store.getValue(thisRef, property) as T?

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) = store.setValue(thisRef, property, value)
}
