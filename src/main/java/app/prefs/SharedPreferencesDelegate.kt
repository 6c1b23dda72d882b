/*
 * Backs a property with SharedPreferences entries, acting as a read-write property delegate. Both
 * accessors take the key from the constructor, or from the property name when that is null. They
 * then branch on the property's declared class. Boolean, Float, Int, Long, String and Set
 * properties each map to one entry. A List is spread over a length entry plus one entry per index,
 * with the element class taken from a type token. Reads fall back to defaultValue when nothing is
 * produced, and writes are staged on one editor that is applied at the end.
 */
package app.prefs

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty as PropertyDelegate
import kotlin.reflect.KProperty

/**
 * preferences is read or written on every access; nothing is cached here. defaultValue is only
 * ever returned by getValue and never written.
 */
class SharedPreferencesDelegate(val preferences: SharedPreferences, val key: String?, val defaultValue: Any?) :
    PropertyDelegate<Any?, Any?> {

    /**
     * Both branches yield a value or null, and the trailing elvis turns null into defaultValue. An
     * empty list is not null, so it is returned as is.
     */
    override operator fun getValue(thisRef: Any?, property: KProperty<*>): Any? {
        val preferences = preferences
        // With key null, a property named tags uses the entry tags, and list entries tags-length,
        // tags#0, tags#1 and so on.
        val key = key ?: property.name

        // classifier drops nullability and type arguments, so String? and String, or List<Int> and
        // List<String>, take the same branch.
        return when (val classifier = property.returnType.classifier) {
            List::class, List::class -> {
                // Each element's class comes from this token's rawType, not from the property's
                // type arguments, and is compared by equality with the Java classes below.
                val type = ObjectReadTypeToken().rawType

                // A list is stored as its length plus one entry per index.
                ArrayList<Any>().let { list ->
                    val length = preferences.getInt("$key-length", -1)

                    // A missing length entry reads as -1 and makes this branch null, so
                    // defaultValue is returned. A stored length of 0 gives an empty list.
                    if (length != -1) {
                        for (index in 0 until length) {
                            val it = key + "#" + index

                            // If rawType equals none of the five classes, every element is null
                            // and the result is an empty list rather than the default.
                            when (type) {
                                // An absent index key gives null and is skipped. The inner subject
                                // is the constant Boolean::class, so its getBoolean branch
                                // supplies the value; getBoolean throws ClassCastException if the
                                // entry holds another type.
                                Boolean::class.java -> if (it !in preferences) null else {
                                    @Suppress("UNCHECKED_CAST")
                                    when (Boolean::class) {
                                        Boolean::class -> preferences.getBoolean(it, false)
                                        Float::class -> preferences.getFloat(it, 0f) as Boolean
                                        Int::class -> preferences.getInt(it, 0) as Boolean
                                        Long::class -> preferences.getLong(it, 0.toLong()) as Boolean
                                        String::class -> preferences.getString(it, "") as Boolean
                                        Set::class, HashSet::class -> preferences.getStringSet(it, HashSet<String>()) as Boolean
                                        else -> null
                                    }
                                }
                                Float::class.java -> if (it !in preferences) null else {
                                    @Suppress("UNCHECKED_CAST")
                                    when (Float::class) {
                                        Boolean::class -> preferences.getBoolean(it, false) as Float
                                        Float::class -> preferences.getFloat(it, 0f)
                                        Int::class -> preferences.getInt(it, 0) as Float
                                        Long::class -> preferences.getLong(it, 0.toLong()) as Float
                                        String::class -> preferences.getString(it, "") as Float
                                        Set::class, HashSet::class -> preferences.getStringSet(it, HashSet<String>()) as Float
                                        else -> null
                                    }
                                }
                                Int::class.java -> if (it !in preferences) null else {
                                    @Suppress("UNCHECKED_CAST")
                                    when (Int::class) {
                                        Boolean::class -> preferences.getBoolean(it, false) as Int
                                        Float::class -> preferences.getFloat(it, 0f) as Int
                                        Int::class -> preferences.getInt(it, 0)
                                        Long::class -> preferences.getLong(it, 0.toLong()) as Int
                                        String::class -> preferences.getString(it, "") as Int
                                        Set::class, HashSet::class -> preferences.getStringSet(it, HashSet<String>()) as Int
                                        else -> null
                                    }
                                }
                                Long::class.java -> if (it !in preferences) null else {
                                    @Suppress("UNCHECKED_CAST")
                                    when (Long::class) {
                                        Boolean::class -> preferences.getBoolean(it, false) as Long
                                        Float::class -> preferences.getFloat(it, 0f) as Long
                                        Int::class -> preferences.getInt(it, 0) as Long
                                        Long::class -> preferences.getLong(it, 0.toLong())
                                        String::class -> preferences.getString(it, "") as Long
                                        Set::class, HashSet::class -> preferences.getStringSet(it, HashSet<String>()) as Long
                                        else -> null
                                    }
                                }
                                String::class.java -> if (it !in preferences) null else {
                                    @Suppress("UNCHECKED_CAST")
                                    when (String::class) {
                                        Boolean::class -> preferences.getBoolean(it, false) as String
                                        Float::class -> preferences.getFloat(it, 0f) as String
                                        Int::class -> preferences.getInt(it, 0) as String
                                        Long::class -> preferences.getLong(it, 0.toLong()) as String
                                        String::class -> preferences.getString(it, "") as String
                                        Set::class, HashSet::class -> preferences.getStringSet(it, HashSet<String>()) as String
                                        else -> null
                                    }
                                }
                                else -> null
                            }?.also {
                                // Only non-null elements are appended, so a skipped index shortens
                                // the list and shifts later items down. With length 3 and tags#1
                                // absent, the result is two items.
                                list += it
                            }
                        }
                        // A new list is built on every read, so changing it saves nothing until
                        // the property is assigned again.
                        list
                    } else null
                }
            }
            else -> if (key !in preferences) null else when (classifier) {
                // Presence is checked first, so these fallback arguments never become the result.
                // A missing key, or a classifier outside these branches such as Double, yields
                // null and so defaultValue.
                Boolean::class -> preferences.getBoolean(key, false)
                Float::class -> preferences.getFloat(key, 0f)
                Int::class -> preferences.getInt(key, 0)
                Long::class -> preferences.getLong(key, 0.toLong())
                String::class -> preferences.getString(key, "")
                Set::class, HashSet::class -> preferences.getStringSet(key, HashSet<String>())
                else -> null
            }
        }
            ?:
            defaultValue
    }

    /**
     * Stages all changes on one editor, so a list's length and its elements are applied together.
     * The stored form depends on both the declared class and the runtime type of value.
     */
    override operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Any?) {
        val preferences = preferences
        val key = key ?: property.name
        val editor = preferences.edit()

        when (val classifier = property.returnType.classifier) {
            List::class, List::class -> {
                // Reads compare against ObjectReadTypeToken instead. The two rawTypes must agree
                // for elements to be read back with the matching getter.
                val type = ObjectWriteTypeToken().rawType
                // A null value fails this cast with an exception before anything is applied. A
                // list property therefore cannot be cleared by assigning null.
                val list = value as List<*>

                // The length counts every item, including ones not stored. Shrinking tags from 5
                // items to 2 leaves tags#2 to tags#4 in place, but reads stop at the new length.
                editor.putInt("$key-length", list.size)

                for ((index, item) in list.withIndex()) {
                    val it = key + "#" + index

                    // Items not of the token's class are removed by index. With an Int token, [1,
                    // "a", 3] stores tags#0 and tags#2, and a later read returns [1, 3]. Each
                    // inner when has a constant subject, so its same-class put runs.
                    when (type) {
                        Boolean::class.java -> when (item) {
                            is Boolean -> item
                            else -> null
                        }.also { element ->
                            if (element == null) editor.remove(it) else when (Boolean::class) {
                                Boolean::class -> editor.putBoolean(it, element)
                                Float::class -> editor.putFloat(it, element as Float)
                                Int::class -> editor.putInt(it, element as Int)
                                Long::class -> editor.putLong(it, element as Long)
                                String::class -> editor.putString(it, element as String)
                                Set::class, HashSet::class -> editor.putStringSet(it, element as Set<String>)
                            }
                        }
                        Float::class.java -> when (item) {
                            is Float -> item
                            else -> null
                        }.also { element ->
                            if (element == null) editor.remove(it) else when (Float::class) {
                                Boolean::class -> editor.putBoolean(it, element as Boolean)
                                Float::class -> editor.putFloat(it, element)
                                Int::class -> editor.putInt(it, element as Int)
                                Long::class -> editor.putLong(it, element as Long)
                                String::class -> editor.putString(it, element as String)
                                Set::class, HashSet::class -> editor.putStringSet(it, element as Set<String>)
                            }
                        }
                        Int::class.java -> when (item) {
                            is Int -> item
                            else -> null
                        }.also { element ->
                            if (element == null) editor.remove(it) else when (Int::class) {
                                Boolean::class -> editor.putBoolean(it, element as Boolean)
                                Float::class -> editor.putFloat(it, element as Float)
                                Int::class -> editor.putInt(it, element)
                                Long::class -> editor.putLong(it, element as Long)
                                String::class -> editor.putString(it, element as String)
                                Set::class, HashSet::class -> editor.putStringSet(it, element as Set<String>)
                            }
                        }
                        Long::class.java -> when (item) {
                            is Long -> item
                            else -> null
                        }.also { element ->
                            if (element == null) editor.remove(it) else when (Long::class) {
                                Boolean::class -> editor.putBoolean(it, element as Boolean)
                                Float::class -> editor.putFloat(it, element as Float)
                                Int::class -> editor.putInt(it, element as Int)
                                Long::class -> editor.putLong(it, element)
                                String::class -> editor.putString(it, element as String)
                                Set::class, HashSet::class -> editor.putStringSet(it, element as Set<String>)
                            }
                        }
                        String::class.java -> when (item) {
                            is String -> item
                            else -> null
                        }.also { element ->
                            if (element == null) editor.remove(it) else when (String::class) {
                                Boolean::class -> editor.putBoolean(it, element as Boolean)
                                Float::class -> editor.putFloat(it, element as Float)
                                Int::class -> editor.putInt(it, element as Int)
                                Long::class -> editor.putLong(it, element as Long)
                                String::class -> editor.putString(it, element)
                                Set::class, HashSet::class -> editor.putStringSet(it, element as Set<String>)
                            }
                        }
                    }
                }
            }
            else -> if (value == null) editor.remove(key) else when (classifier) {
                // A null value removes the key, so the next read returns defaultValue. A runtime
                // type that differs from the declared class throws ClassCastException, and an
                // unlisted classifier stages nothing.
                Boolean::class -> editor.putBoolean(key, value as Boolean)
                Float::class -> editor.putFloat(key, value as Float)
                Int::class -> editor.putInt(key, value as Int)
                Long::class -> editor.putLong(key, value as Long)
                String::class -> editor.putString(key, value as String)
                Set::class, HashSet::class -> editor.putStringSet(key, value as Set<String>)
                else -> Unit
            }
        }

        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following getValue sees the change. Nothing is applied if a cast above threw.
        editor.apply()
    }
}
