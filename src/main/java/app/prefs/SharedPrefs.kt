/*
 * Stores and reads typed values in SharedPreferences, choosing the getter or putter from the
 * reified type. Lists are flattened into an Int entry under "$key-length" plus one entry per
 * element under "$key#index". The set function writes that layout and get reads it back, with
 * TypeToken supplying the element class and getPrimitive and putPrimitive handling each element.
 */
package app.prefs

import android.content.SharedPreferences

@Suppress("UNCHECKED_CAST")
inline fun SharedPreferences.edit(block: SharedPreferences.Editor.() -> Unit) = edit().apply(block).apply()

inline fun <reified T : Any> SharedPreferences.get(key: String): T? {
    if (T::class == List::class || T::class == MutableList::class) {
        val rawType = object : TypeToken<T>() {}.rawType
        return ArrayList<Any>().apply {
            // -1 marks a list that was never written, so key "ids" with no "ids-length" entry
            // returns null rather than an empty list.
            val length = getInt("$key-length", -1)
            if (length == -1) {
                return null
            }
            for (i in 0 until length) {
                val thisKey = "$key#$i"
                // rawType is always a boxed class, so it is matched by its Kotlin class
                val singleElement: Any? = when (rawType.kotlin) {
                    Boolean::class -> getPrimitive<Boolean>(thisKey)
                    Float::class -> getPrimitive<Float>(thisKey)
                    Int::class -> getPrimitive<Int>(thisKey)
                    Long::class -> getPrimitive<Long>(thisKey)
                    String::class -> getPrimitive<String>(thisKey)
                    else -> null
                }
                // Missing entries and unsupported element types are skipped, so a stored length of
                // 3 with no "$key#1" entry yields a two-element list.
                if (singleElement != null) {
                    add(singleElement)
                }
            }
        } as? T
    }
    // A missing key gives null, not the fallback default.
    if (key in this) {
        return when (T::class) {
            Boolean::class -> getBoolean(key, false)
            Float::class -> getFloat(key, 0f)
            Int::class -> getInt(key, 0)
            Long::class -> getLong(key, 0L)
            String::class -> getString(key, "")
            Set::class, HashSet::class -> getStringSet(key, HashSet())
            else -> null
        } as T?
    }
    return null
}


inline fun <reified T : Any> SharedPreferences.getPrimitive(key: String): T? {
    return if (key in this) {
        when (T::class) {
            Boolean::class -> getBoolean(key, false) as T
            Float::class -> getFloat(key, 0f) as T
            Int::class -> getInt(key, 0) as T
            Long::class -> getLong(key, 0L) as T
            String::class -> getString(key, "") as T
            // A set is always read as a String set.
            Set::class, HashSet::class -> getStringSet(key, HashSet()) as T
            else -> null
        }
    } else null
}

inline fun <reified T : Any> SharedPreferences.Editor.putPrimitive(key: String, value: T?) {
    // A null value deletes the key, which is how set clears a scalar.
    if (value == null) {
        remove(key)
    } else {
        // Types outside this list write nothing.
        when (T::class) {
            Boolean::class -> putBoolean(key, value as Boolean)
            Float::class -> putFloat(key, value as Float)
            Int::class -> putInt(key, value as Int)
            Long::class -> putLong(key, value as Long)
            String::class -> putString(key, value as String)
            Set::class, HashSet::class -> putStringSet(key, value as Set<String>)
        }
    }
}

inline operator fun <reified T : Any> SharedPreferences.set(key: String, value: T?) {
    edit {
        if (T::class == List::class || T::class == MutableList::class) {
            val rawType = object : TypeToken<T>() {}.rawType
            val thisList = value as List<*>?
            // A null list removes its length and every stored element.
            if (thisList == null) {
                // The stored length, defaulting to 0, bounds the removal, so a key that never held
                // a list removes no elements.
                for (i in 0 until this@set.getInt("$key-length", 0)) remove("$key#$i")
                remove("$key-length")
                return@edit
            }
            putInt("$key-length", thisList.size)
            thisList.forEachIndexed { index, item ->
                val thisKey = "$key#$index"
                // rawType is always a boxed class, so it is matched by its Kotlin class
                when (rawType.kotlin) {
                    // An item that fails the cast, such as a null element, turns into a remove of
                    // its index key, while the length still counts it.
                    Boolean::class -> putPrimitive(thisKey, item as? Boolean)
                    Float::class -> putPrimitive(thisKey, item as? Float)
                    Int::class -> putPrimitive(thisKey, item as? Int)
                    Long::class -> putPrimitive(thisKey, item as? Long)
                    String::class -> putPrimitive(thisKey, item as? String)
                }
            }
        } else putPrimitive<T>(key, value)
    }
}
