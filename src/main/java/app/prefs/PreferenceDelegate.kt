/*
 * Backs a Kotlin delegated property with SharedPreferences, under the given key or else the
 * property name. Reading picks a type from the default value, then the stored value, then the
 * presence of a length entry, and returns the stored value or the default. A list is spread over a
 * "key-length" entry holding its size and one "key#i" entry per element. Scalars and string sets
 * use the single key. Writing picks the type from the assigned value and batches all changes in
 * one editor.
 */
package app.prefs

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty as PropertyDelegate
import kotlin.reflect.KClass
import kotlin.reflect.KProperty

/**
 * defaultValue does two jobs: it is returned when nothing usable is stored, and when non-null it
 * decides which type is read.
 */
class PreferenceDelegate(
    private val preferences: SharedPreferences,
    private val key: String?,
    private val defaultValue: Any?,
) : PropertyDelegate<Any?, Any?> {
    override fun getValue(thisRef: Any?, property: KProperty<*>): Any? {
        // A null key falls back to the property name, so the same property always maps to the same
        // preference key.
        val key = key ?: property.name
        // The delegated value type, taken from the default value or else from the stored value
        val valueType: KClass<*> = typeOf(
            defaultValue ?: preferences.all[key]
                ?: emptyList<Any>().takeIf { "$key-length" in preferences }
        )
        // A stored list has no entry at the bare key, so only the length-entry check marks it as a
        // list. With a null default and nothing stored, typeOf gives Any::class and the else
        // branch yields null.
        val value: Any? = when (valueType) {
            List::class, MutableList::class -> {
                // -1 stands for a missing length, since a stored list length is never negative.
                val size = preferences.getInt("$key-length", -1)

                // A missing length means no list was stored
                if (size == -1) {
                    null
                } else {
                    mutableListOf<Any>().apply {
                        // With a length of 3, this reads "key#0", "key#1" and "key#2" in order.
                        for (listIndex in 0 until size) {
                            val prefKey = "$key#$listIndex"

                            // The stored element's own class picks the getter
                            val value: Any? = when (preferences.all[prefKey]?.let { it::class.javaPrimitiveType ?: it.javaClass }) {
                                Boolean::class.javaPrimitiveType -> when {
                                    prefKey !in preferences -> null
                                    else -> preferences.getBoolean(prefKey, false)
                                }
                                Float::class.javaPrimitiveType -> when {
                                    prefKey !in preferences -> null
                                    else -> preferences.getFloat(prefKey, 0F)
                                }
                                Int::class.javaPrimitiveType -> when {
                                    prefKey !in preferences -> null
                                    else -> preferences.getInt(prefKey, 0)
                                }
                                Long::class.javaPrimitiveType -> when {
                                    prefKey !in preferences -> null
                                    else -> preferences.getLong(prefKey, 0L)
                                }
                                String::class.java -> when {
                                    prefKey !in preferences -> null
                                    else -> preferences.getString(prefKey, "")!!
                                }
                                else -> null
                            }

                            // Missing or unsupported elements are dropped rather than kept as
                            // null. Example: [1, null, 3] is written with length 3 and no "key#1"
                            // entry, so it reads back as [1, 3].
                            if (value != null) {
                                add(value)
                            }
                        }
                    }
                }
            }
            else ->
                if (key !in preferences) {
                    null
                } else {
                    // The key is known to exist here, so the getters' fallback arguments are never
                    // returned. A type with no branch, such as Double, yields null and so the
                    // default.
                    when (valueType) {
                        Boolean::class -> preferences.getBoolean(key, false)
                        Float::class -> preferences.getFloat(key, 0F)
                        Int::class -> preferences.getInt(key, 0)
                        Long::class -> preferences.getLong(key, 0L)
                        String::class -> preferences.getString(key, "")
                        Set::class, HashSet::class ->
                            preferences.getStringSet(key, HashSet())
                        else -> null
                    }
                }
        }
        // Only null falls back to the default. An empty list stored with length 0 is returned as
        // the empty list.
        return value ?: defaultValue
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: Any?) {
        val key = key ?: property.name
        // Every put and remove below goes through this one editor, so a write becomes visible only
        // when apply runs at the end.
        val editor = preferences.edit()
        // The delegated value type, taken from the assigned value
        val valueType: KClass<*> = typeOf(value)

        when (valueType) {
            List::class, MutableList::class -> {
                val list = (value as List<*>)

                // Entries past the new size from an earlier, longer list stay stored but are never
                // read, because reading stops at this length.
                editor.putInt("$key-length", list.size)

                list.forEachIndexed { listIndex, item ->
                    val prefKey = "$key#$listIndex"
                    // The element's own class picks the putter; a null item removes its slot
                    when (item?.let { it::class.javaPrimitiveType ?: it.javaClass }) {
                        null -> editor.remove(prefKey)
                        Boolean::class.javaPrimitiveType -> {
                            val value = item as? Boolean
                            if (value == null) {
                                editor.remove(prefKey)
                            } else {
                                editor.putBoolean(prefKey, value)
                            }
                        }
                        Float::class.javaPrimitiveType -> {
                            val value = item as? Float
                            if (value == null) {
                                editor.remove(prefKey)
                            } else {
                                editor.putFloat(prefKey, value)
                            }
                        }
                        Int::class.javaPrimitiveType -> {
                            val value = item as? Int
                            if (value == null) {
                                editor.remove(prefKey)
                            } else {
                                editor.putInt(prefKey, value)
                            }
                        }
                        Long::class.javaPrimitiveType -> {
                            val value = item as? Long
                            if (value == null) {
                                editor.remove(prefKey)
                            } else {
                                editor.putLong(prefKey, value)
                            }
                        }
                        String::class.java -> {
                            val value = item as? String
                            if (value == null) {
                                editor.remove(prefKey)
                            } else {
                                editor.putString(prefKey, value)
                            }
                        }
                    }
                }
            }
            else -> {
                // A null assignment reaches this branch because typeOf(null) is Any::class. It
                // removes only the bare key, not any "-length" or "#i" list entries.
                if (value == null) {
                    editor.remove(key)
                } else {
                    // A type with no branch writes nothing, and apply still runs with an empty
                    // batch.
                    when (valueType) {
                        Boolean::class -> editor.putBoolean(key, value as Boolean)
                        Float::class -> editor.putFloat(key, value as Float)
                        Int::class -> editor.putInt(key, value as Int)
                        Long::class -> editor.putLong(key, value as Long)
                        String::class -> editor.putString(key, value as String)
                        Set::class, HashSet::class ->
                            editor.putStringSet(key, value as Set<String>)
                    }
                }
            }
        }

        // apply updates the in-memory preferences at once and writes them to disk asynchronously.
        editor.apply()
    }

    /**
     * Collapses every List implementation to List::class and every Set to Set::class so the when
     * branches match, for example arrayListOf(1) gives List::class. Null maps to Any::class.
     */
    private fun typeOf(value: Any?): KClass<*> = when (value) {
        null -> Any::class
        is List<*> -> List::class
        is Set<*> -> Set::class
        else -> value::class
    }
}
