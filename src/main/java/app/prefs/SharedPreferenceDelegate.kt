/*
 * Backs a Kotlin property with a SharedPreferences entry stored under the given key, or under the
 * property's name when the key is null. A Boolean, Float, Int, Long, String or string set is kept
 * as one entry of the matching type. A list is split into a "-length" count plus one "#index"
 * entry per element. getValue picks the type to read from the default value, then from whether a
 * length entry exists, then from the stored entry itself. setValue picks the type from the new
 * value and commits everything through one editor.
 */
package app.prefs

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty as PropertyDelegate
import kotlin.reflect.KClass
import kotlin.reflect.KProperty

/**
 * Every read and write goes to prefs. When key is null, the property's own name is used as the key
 * on each call. defaultValue is returned when nothing is read, and getValue also uses it to choose
 * which stored type to read.
 */
class SharedPreferenceDelegate(private val prefs: SharedPreferences, private val key: String?, private val defaultValue: Any?) : PropertyDelegate<Any?, Any?> {
    /**
     * Returns defaultValue when the entry is absent, when the type matches no getter, or when no
     * list length is stored.
     */
    @Suppress("LocalVariableName")
	override fun getValue(thisRef: Any?, property: KProperty<*>): Any? {
        val pref = prefs
        val key = key ?: property.name
        // For example, a defaultValue of 5 gives Int::class whatever is stored. A null default
        // with "tags-length" present gives List::class. A null default with a String stored under
        // the key gives String::class. With nothing stored and no default the result is
        // Any::class, which no branch reads, so null is returned.
        val T_: KClass<*> = if (defaultValue == null && pref.contains(key + "-length")) List::class else tokenOf(defaultValue ?: pref.all[key])
        var v: Any? = null
        if (T_ != List::class && T_ != kotlin.collections.List::class) {
            // Checking contains first leaves v null for a missing entry, so defaultValue is
            // returned instead of the getter's false, 0 or empty string.
            if (pref.contains(key)) {
                // Each getter expects the stored entry to have the same type as T_.
                // SharedPreferences throws ClassCastException otherwise, for example when the
                // default is 0 but a String is stored.
                when (T_) {
                    Boolean::class  -> v = pref.getBoolean(key, false)
                    Float::class    -> v = pref.getFloat(key, 0.0f)
                    Int::class      -> v = pref.getInt(key,   0)
                    Long::class     -> v = pref.getLong(key,  0L)
                    String::class   -> v = pref.getString(key, "")
                    Set::class,
                    HashSet::class  -> v = pref.getStringSet(key, hashSetOf())
                }
            }
        } else {
            // A list is stored as "<key>-length" plus one "<key>#<index>" entry per element
            val lst = mutableListOf<Any>()
            // A value of -1 means no length entry exists, so v stays null and defaultValue is
            // returned. A stored length of 0 yields an empty list instead.
            val len = pref.getInt(key + "-length", -1)
            if (len != -1) {
                // Visits indexes 0 to len-1. For len 0 the range 0..-1 is empty.
                for (i in 0..len - 1) {
                    val curKey = key + "#" + i
                    // The stored element's own class picks the getter
                    val elem: Any? = when(pref.all[curKey]?.let { it::class.javaPrimitiveType ?: it.javaClass }) {
                        Boolean::class.javaPrimitiveType -> {
                            if(pref.contains(curKey)) {
                                // The subject is the constant Boolean::class, so only the
                                // getBoolean branch is taken. Each typed block below likewise
                                // takes only its own type's getter.
                                when(Boolean::class as KClass<*>) {
                                    Boolean::class -> pref.getBoolean(curKey, false)
                                    Float::class   -> pref.getFloat(curKey, 0.0f) as Boolean
                                    Int::class     -> pref.getInt(curKey,   0) as Boolean
                                    Long::class    -> pref.getLong(curKey,  0) as Boolean
                                    String::class  -> pref.getString(curKey, "") as Boolean
                                    Set::class,
                                    HashSet::class -> pref.getStringSet(curKey, hashSetOf()) as Boolean
                                    else -> null
                                }
                            } else {
                                null
                            }
                        }
                        Float::class.javaPrimitiveType -> {
                            if(pref.contains(curKey)) {
                                when(Float::class as KClass<*>) {
                                    Boolean::class  -> pref.getBoolean(curKey, false) as Float
                                    Float::class    -> pref.getFloat(curKey, 0.0f)
                                    Int::class      -> pref.getInt(curKey,   0 ) as Float
                                    Long::class     -> pref.getLong(curKey,  0 ) as Float
                                    String::class   -> pref.getString(curKey, "") as Float
                                    Set::class,
                                    HashSet::class  -> pref.getStringSet(curKey, hashSetOf()) as Float
                                    else -> null
                                }
                            } else {
                                null
                            }
                        }
                        Int::class.javaPrimitiveType -> {
                            if(pref.contains(curKey)) {
                                when(Int::class as KClass<*>) {
                                    Boolean::class  -> pref.getBoolean(curKey, false) as Int
                                    Float::class    -> pref.getFloat(curKey, 0.0f) as Int
                                    Int::class      -> pref.getInt(curKey,   0)
                                    Long::class     -> pref.getLong(curKey,  0) as Int
                                    String::class   -> pref.getString(curKey, "") as Int
                                    Set::class,
                                    HashSet::class  -> pref.getStringSet(curKey, hashSetOf()) as Int
                                    else -> null
                                }
                            } else {
                                null
                            }
                        }
                        Long::class.javaPrimitiveType -> {
                            if(pref.contains(curKey)) {
                                when(Long::class as KClass<*>) {
                                    Boolean::class  -> pref.getBoolean(curKey, false) as Long
                                    Float::class    -> pref.getFloat(curKey, 0.0f) as Long
                                    Int::class      -> pref.getInt(curKey,   0) as Long
                                    Long::class     -> pref.getLong(curKey,  0)
                                    String::class   -> pref.getString(curKey, "") as Long
                                    Set::class,
                                    HashSet::class  -> pref.getStringSet(curKey, hashSetOf()) as Long
                                    else -> null
                                }
                            } else {
                                null
                            }
                        }
                        String::class.java -> {
                            if(pref.contains(curKey)) {
                                when(String::class as KClass<*>) {
                                    Boolean::class  -> pref.getBoolean(curKey, false) as String
                                    Float::class    -> pref.getFloat(curKey, 0.0f) as String
                                    Int::class      -> pref.getInt(curKey,   0) as String
                                    Long::class     -> pref.getLong(curKey,  0) as String
                                    String::class   -> pref.getString(curKey, "") as String
                                    Set::class,
                                    HashSet::class  -> pref.getStringSet(curKey, hashSetOf()) as String
                                    else -> null
                                }
                            } else {
                                null
                            }
                        }
                        else -> null
                    }
                    // Dropping nulls shortens the list and shifts later items. For example, a
                    // length of 3 with "tags#1" absent reads back as two elements.
                    if(elem != null) {
                        lst += elem
                    }
                }
                // v is set even when the list is empty, so a stored zero-length list is returned
                // instead of defaultValue.
                v = lst
            }
        }
        return v ?: defaultValue
    }

    /**
     * Stores the value under the resolved key. The stored type follows the runtime type of value,
     * not defaultValue. A null value removes the single entry under the key.
     */
    @Suppress("LocalVariableName", "UNCHECKED_CAST")
    override fun setValue(thisRef: Any?, property: KProperty<*>, value: Any?) {
        val pref = prefs
        val key = key ?: property.name
        // One editor collects the length and every element entry, so the single apply at the end
        // commits them together.
        val edit = pref.edit()
        val T_: KClass<*> = tokenOf(value)
        if(T_ == List::class || T_ == kotlin.collections.List::class) {
            val lst = value as List<*>
            // Only indexes below the new size are written. getValue reads only those indexes, so
            // entries left over from a longer earlier list are not returned.
            edit.putInt(key + "-length", lst.size)
            // For example, listOf(true, 3, "a") under "flags" stores flags-length 3, flags#0 as a
            // boolean, flags#1 as an int and flags#2 as a string. Each element picks its own
            // putter, so lists of mixed types are kept.
            lst.forEachIndexed { i, elem ->
                val curKey = key + "#" + i
                // The element's own class picks the putter; a null element removes its slot
                when(elem?.let { it::class.javaPrimitiveType ?: it.javaClass }) {
                    null -> edit.remove(curKey)
                    // A boxed Boolean maps to its primitive and lands here. Elements that match no
                    // branch, such as a Double or a Set, write nothing for their slot.
                    Boolean::class.javaPrimitiveType -> {
                        val tVal = elem as? Boolean
                        if (tVal != null) {
                            // The subject is constant, so only putBoolean runs. Each typed block
                            // below likewise takes only the putter for its own type.
                            when(Boolean::class as KClass<*>) {
                                Boolean::class -> edit.putBoolean(curKey, tVal)
                                Float::class   -> edit.putFloat(curKey, tVal as Float)
                                Int::class     -> edit.putInt(curKey,   tVal as Int)
                                Long::class    -> edit.putLong(curKey,  tVal as Long)
                                String::class  -> edit.putString(curKey, tVal as String)
                                Set::class,
                                HashSet::class -> edit.putStringSet(curKey, tVal as Set<String>)
                            }
                        } else {
                            edit.remove(curKey)
                        }
                    }
                    Float::class.javaPrimitiveType -> {
                        val tVal = elem as? Float
                        if (tVal != null) {
                            when(Float::class as KClass<*>) {
                                Boolean::class  -> edit.putBoolean(curKey, tVal as Boolean)
                                Float::class    -> edit.putFloat(curKey, tVal)
                                Int::class      -> edit.putInt(curKey, tVal as Int)
                                Long::class     -> edit.putLong(curKey, tVal as Long)
                                String::class   -> edit.putString(curKey, tVal as String)
                                Set::class,
                                HashSet::class  -> edit.putStringSet(curKey, tVal as Set<String>)
                            }
                        } else {
                            edit.remove(curKey)
                        }
                    }
                    Int::class.javaPrimitiveType -> {
                        val tVal = elem as? Int
                        if (tVal != null) {
                            when(Int::class as KClass<*>) {
                                Boolean::class  -> edit.putBoolean(curKey, tVal as Boolean)
                                Float::class    -> edit.putFloat(curKey, tVal as Float)
                                Int::class      -> edit.putInt(curKey, tVal)
                                Long::class     -> edit.putLong(curKey, tVal as Long)
                                String::class   -> edit.putString(curKey, tVal as String)
                                Set::class,
                                HashSet::class  -> edit.putStringSet(curKey, tVal as Set<String>)
                            }
                        } else {
                            edit.remove(curKey)
                        }
                    }
                    Long::class.javaPrimitiveType -> {
                        val tVal = elem as? Long
                        if (tVal != null) {
                            when(Long::class as KClass<*>) {
                                Boolean::class  -> edit.putBoolean(curKey, tVal as Boolean)
                                Float::class    -> edit.putFloat(curKey, tVal as Float)
                                Int::class      -> edit.putInt(curKey, tVal as Int)
                                Long::class     -> edit.putLong(curKey, tVal)
                                String::class   -> edit.putString(curKey, tVal as String)
                                Set::class,
                                HashSet::class  -> edit.putStringSet(curKey, tVal as Set<String>)
                            }
                        } else {
                            edit.remove(curKey)
                        }
                    }
                    // String is matched by its Java class because it has no primitive type.
                    String::class.java -> {
                        val tVal = elem as? String
                        if (tVal != null) {
                            when(String::class as KClass<*>) {
                                Boolean::class  -> edit.putBoolean(curKey, tVal as Boolean)
                                Float::class    -> edit.putFloat(curKey, tVal as Float)
                                Int::class      -> edit.putInt(curKey, tVal as Int)
                                Long::class     -> edit.putLong(curKey, tVal as Long)
                                String::class   -> edit.putString(curKey, tVal)
                                Set::class,
                                HashSet::class  -> edit.putStringSet(curKey, tVal as Set<String>)
                            }
                        } else {
                            edit.remove(curKey)
                        }
                    }
                }
            }
        } else {
            // Removing the entry makes the next getValue return defaultValue.
            if (value == null) {
                edit.remove(key)
            } else {
                // A value whose token is Any::class, such as a Double, matches no branch, so
                // nothing is written, though apply still runs. The elements of a Set are cast to
                // String without a check.
                when (T_) {
                    Boolean::class -> edit.putBoolean(key, value as Boolean)
                    Float::class   -> edit.putFloat(key, value as Float)
                    Int::class     -> edit.putInt(key, value as Int)
                    Long::class    -> edit.putLong(key, value as Long)
                    String::class  -> edit.putString(key, value as String)
                    Set::class,
                    HashSet::class -> edit.putStringSet(key, value as Set<String>)
                }
            }
        }
        // apply updates the in-memory preferences at once and writes to disk in the background
        // without reporting failure.
        edit.apply()
    }

    /**
     * Maps a runtime value to one of the tokens the when blocks compare against. Any Set,
     * including a HashSet, becomes Set::class, and null or any other type becomes Any::class.
     */
    private fun tokenOf(value: Any?): KClass<*> = when (value) {
        is Boolean -> Boolean::class
        is Float -> Float::class
        is Int -> Int::class
        is Long -> Long::class
        is String -> String::class
        is Set<*> -> Set::class
        is List<*> -> List::class
        else -> Any::class
    }
}
