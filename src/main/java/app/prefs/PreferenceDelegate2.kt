/*
 * Builds a property delegate that keeps a nullable value in SharedPreferences under the given key,
 * or under the property name when the key is null. Both accessors branch on the reified type T.
 * Boolean, Float, Int, Long, String and string sets each map to one preference entry. Lists are
 * spread over a length entry plus one entry per index, with the element type taken from T's first
 * type argument. getValue falls back to defaultValue whenever nothing usable is stored. setValue
 * collects every change in one editor and applies it at the end, using the same key scheme that
 * getValue reads.
 */
package app.prefs

import kotlin.properties.ReadWriteProperty as PropertyDelegate
import android.content.SharedPreferences
import kotlin.reflect.KClass
import kotlin.reflect.KProperty
import kotlin.reflect.typeOf

/**
 * The function must be inline with a reified T so that T::class and typeOf<T>() can be evaluated
 * inside the anonymous delegate. Each call site therefore gets its own copy with the concrete type
 * filled in.
 */
internal inline fun <reified T> PreferenceDelegate2(
        preferences : SharedPreferences,
        key : String?,
        defaultValue : T?
) : PropertyDelegate<Any?, T?> = object : PropertyDelegate<Any?, T?> {

    // The suppression covers the final cast of the stored value to T?, which the compiler cannot
    // fully check for generic types such as List<Int>.
    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef : Any?, property: KProperty<*>): T? {
        // An explicit key wins. With a null key, a property called volume reads and writes the
        // entry volume, and list entries become volume-length, volume#0 and so on.
        val name = key ?: property.name

        // List element classes are compared in their primitive Java form where one exists, so
        // these four values are what the list branch matches against. The cast only drops the
        // nullable type, since each of these four has a primitive class.
        val booleanPrimitive = Boolean::class.javaPrimitiveType as Class<*>
        val floatPrimitive = Float::class.javaPrimitiveType as Class<*>
        val intPrimitive = Int::class.javaPrimitiveType as Class<*>
        val longPrimitive = Long::class.javaPrimitiveType as Class<*>

        // This stays null when nothing is stored or when T matches no branch, which lets the final
        // elvis return defaultValue.
        var pref : Any? = null

        when (T::class) {
            // Lists are stored as a "-length" entry plus one "#index" entry per element
            List::class, MutableList::class -> {
                // Reads the first type argument of T. For List<Int> this gives Int, which maps to
                // the primitive int class. List<String> has no primitive form and keeps
                // String::class.java. A star projection or a non-class argument yields null and
                // matches no branch below.
                val type = (typeOf<T>().arguments.firstOrNull()?.type?.classifier as? KClass<*>)?.let { it.javaPrimitiveType ?: it.java }
                val list = ArrayList<Any?>()
                // A result of -1 means no length entry exists, so pref stays null and defaultValue
                // is returned. A stored length of 0 gives an empty list rather than the default.
                val size = preferences.getInt("$name-length",-1)
                if (size != -1) {
                    for (i in 0 until size) {
                        // Element keys follow name#index, for example scores#0 and scores#1 for a
                        // list of length 2 stored under scores.
                        val elementName = "$name#$i"
                        var value : Any? = null
                        // Element types outside these five branches, such as sets or Double, leave
                        // value null and add nothing, so the result is an empty list even when a
                        // length is stored.
                        when (type) {
                            booleanPrimitive ->
                                if (preferences.contains(elementName)) {
                                    // With the subject fixed to Boolean, only the getBoolean
                                    // branch runs for boolean elements.
                                    when (Boolean::class as KClass<*>) {
                                        Boolean::class ->
                                            value = preferences.getBoolean(elementName, false)
                                        Float::class ->
                                            value = preferences.getFloat(elementName, 0f)
                                        Int::class ->
                                            value = preferences.getInt(elementName, 0)
                                        Long::class ->
                                            value = preferences.getLong(elementName, 0)
                                        String::class ->
                                            value = preferences.getString(elementName, "") ?: throw NullPointerException()
                                        Set::class, MutableSet::class, HashSet::class ->
                                            value = preferences.getStringSet(elementName, HashSet()) ?: throw NullPointerException()
                                    }
                                }
                            floatPrimitive ->
                                if (preferences.contains(elementName)) {
                                    // With the subject fixed to Float, only the getFloat branch
                                    // runs for float elements.
                                    when (Float::class as KClass<*>) {
                                        Boolean::class ->
                                            value = preferences.getBoolean(elementName, false)
                                        Float::class ->
                                            value = preferences.getFloat(elementName, 0f)
                                        Int::class ->
                                            value = preferences.getInt(elementName, 0)
                                        Long::class ->
                                            value = preferences.getLong(elementName, 0)
                                        String::class ->
                                            value = preferences.getString(elementName, "") ?: throw NullPointerException()
                                        Set::class, MutableSet::class, HashSet::class ->
                                            value = preferences.getStringSet(elementName, HashSet()) ?: throw NullPointerException()
                                    }
                                }
                            intPrimitive ->
                                if (preferences.contains(elementName)) {
                                    // With the subject fixed to Int, only the getInt branch runs
                                    // for int elements.
                                    when (Int::class as KClass<*>) {
                                        Boolean::class ->
                                            value = preferences.getBoolean(elementName, false)
                                        Float::class ->
                                            value = preferences.getFloat(elementName, 0f)
                                        Int::class ->
                                            value = preferences.getInt(elementName, 0)
                                        Long::class ->
                                            value = preferences.getLong(elementName, 0)
                                        String::class ->
                                            value = preferences.getString(elementName, "") ?: throw NullPointerException()
                                        Set::class, MutableSet::class, HashSet::class ->
                                            value = preferences.getStringSet(elementName, HashSet()) ?: throw NullPointerException()
                                    }
                                }
                            longPrimitive ->
                                if (preferences.contains(elementName)) {
                                    // With the subject fixed to Long, only the getLong branch runs
                                    // for long elements.
                                    when (Long::class as KClass<*>) {
                                        Boolean::class ->
                                            value = preferences.getBoolean(elementName, false)
                                        Float::class ->
                                            value = preferences.getFloat(elementName, 0f)
                                        Int::class ->
                                            value = preferences.getInt(elementName, 0)
                                        Long::class ->
                                            value = preferences.getLong(elementName, 0)
                                        String::class ->
                                            value = preferences.getString(elementName, "") ?: throw NullPointerException()
                                        Set::class, MutableSet::class, HashSet::class ->
                                            value = preferences.getStringSet(elementName, HashSet()) ?: throw NullPointerException()
                                    }
                                }
                            String::class.java ->
                                if (preferences.contains(elementName)) {
                                    // With the subject fixed to String, only the getString branch
                                    // runs for string elements.
                                    when (String::class as KClass<*>) {
                                        Boolean::class ->
                                            value = preferences.getBoolean(elementName, false)
                                        Float::class ->
                                            value = preferences.getFloat(elementName, 0f)
                                        Int::class ->
                                            value = preferences.getInt(elementName, 0)
                                        Long::class ->
                                            value = preferences.getLong(elementName, 0)
                                        String::class ->
                                            value = preferences.getString(elementName, "") ?: throw NullPointerException()
                                        Set::class, MutableSet::class, HashSet::class ->
                                            value = preferences.getStringSet(elementName, HashSet()) ?: throw NullPointerException()
                                    }
                                }
                        }
                        // Absent indices leave value null and are skipped, so the result can be
                        // shorter than the stored length and later elements move down. For
                        // example, with length 3 and only #0 and #2 present, the list holds two
                        // items.
                        if (value != null) {
                            list.add(value)
                        }
                    }
                    pref = list
                }
            }
            else ->
                if (preferences.contains(name)) {
                    // The contains check above means the fallback arguments below are not what
                    // comes back. A missing key keeps pref null so the default applies.
                    when (T::class) {
                        Boolean::class ->
                            pref = preferences.getBoolean(name, false)
                        Float::class ->
                            pref = preferences.getFloat(name, 0f)
                        Int::class ->
                            pref = preferences.getInt(name, 0)
                        Long::class ->
                            pref = preferences.getLong(name, 0)
                        String::class ->
                            pref = preferences.getString(name, "")
                        Set::class, MutableSet::class, HashSet::class ->
                            pref = preferences.getStringSet(name, HashSet())
                    }
                }
        }

        // The cast is checked only against the erased class, so a List<Int> result is verified as
        // a List and nothing more. When pref is null, defaultValue is returned unchanged.
        return (pref ?: defaultValue) as T?
    }

    // Uses the same key choice, element type resolution and list layout as getValue, so whatever
    // is written here is read back by getValue.
    override fun setValue(thisRef : Any?, property: KProperty<*>, value : T?) {
        val name = key ?: property.name

        val booleanPrimitive = Boolean::class.javaPrimitiveType as Class<*>
        val floatPrimitive = Float::class.javaPrimitiveType as Class<*>
        val intPrimitive = Int::class.javaPrimitiveType as Class<*>
        val longPrimitive = Long::class.javaPrimitiveType as Class<*>

        // All puts and removes for one assignment go into this single editor and take effect
        // together when apply runs at the end.
        val editor = preferences.edit()

        when (T::class) {
            List::class, MutableList::class -> {
                // Resolved exactly as in getValue, so both sides pick the same element branch for
                // a given T.
                val type = (typeOf<T>().arguments.firstOrNull()?.type?.classifier as? KClass<*>)?.let { it.javaPrimitiveType ?: it.java }
                // Assigning null removes the stored length, so the next read returns defaultValue.
                val list = value as? List<*> ?: run { editor.remove("$name-length"); editor.apply(); return }
                // The length counts every element, including those whose entry is removed below.
                // For example, [4, 9] under scores writes scores-length=2, scores#0=4 and
                // scores#1=9.
                editor.putInt("$name-length", list.size)
                list.forEachIndexed { i, v ->
                    val elementName = "$name#$i"
                    // An element type outside these five branches writes only the length, and a
                    // later read of the same type then returns an empty list.
                    when (type) {
                        booleanPrimitive ->
                            when (Boolean::class as KClass<*>) {
                                // A null or wrongly typed element removes its index entry and
                                // moves on to the next index. With [1, null, 3], the entries are
                                // #0=1 and #2=3 under length 3, which getValue reads back as [1,
                                // 3].
                                Boolean::class ->
                                    editor.putBoolean(elementName, v as? Boolean ?: run { editor.remove(elementName) ; return@forEachIndexed })
                                Float::class ->
                                    editor.putFloat(elementName, v as? Float ?: run { editor.remove(elementName) ; return@forEachIndexed })
                                Int::class ->
                                    editor.putInt(elementName, v as? Int ?: run { editor.remove(elementName) ; return@forEachIndexed })
                                Long::class ->
                                    editor.putLong(elementName, v as? Long ?: run { editor.remove(elementName) ; return@forEachIndexed })
                                String::class ->
                                    editor.putString(elementName, v as? String ?: run { editor.remove(elementName) ; return@forEachIndexed })
                                Set::class, MutableSet::class, HashSet::class ->
                                    editor.putStringSet(elementName, v as? Set<String> ?: run { editor.remove(elementName) ; return@forEachIndexed })
                            }
                        // Float elements follow the same rule: only putFloat runs, and an element
                        // that is not a Float clears its entry.
                        floatPrimitive ->
                            when (Float::class as KClass<*>) {
                                Boolean::class ->
                                    editor.putBoolean(elementName, v as? Boolean ?: run { editor.remove(elementName) ; return@forEachIndexed })
                                Float::class ->
                                    editor.putFloat(elementName, v as? Float ?: run { editor.remove(elementName) ; return@forEachIndexed })
                                Int::class ->
                                    editor.putInt(elementName, v as? Int ?: run { editor.remove(elementName) ; return@forEachIndexed })
                                Long::class ->
                                    editor.putLong(elementName, v as? Long ?: run { editor.remove(elementName) ; return@forEachIndexed })
                                String::class ->
                                    editor.putString(elementName, v as? String ?: run { editor.remove(elementName) ; return@forEachIndexed })
                                Set::class, MutableSet::class, HashSet::class ->
                                    editor.putStringSet(elementName, v as? Set<String> ?: run { editor.remove(elementName) ; return@forEachIndexed })
                            }
                        // Int elements follow the same rule: only putInt runs, and an element that
                        // is not an Int clears its entry.
                        intPrimitive ->
                            when (Int::class as KClass<*>) {
                                Boolean::class ->
                                    editor.putBoolean(elementName, v as? Boolean ?: run { editor.remove(elementName) ; return@forEachIndexed })
                                Float::class ->
                                    editor.putFloat(elementName, v as? Float ?: run { editor.remove(elementName) ; return@forEachIndexed })
                                Int::class ->
                                    editor.putInt(elementName, v as? Int ?: run { editor.remove(elementName) ; return@forEachIndexed })
                                Long::class ->
                                    editor.putLong(elementName, v as? Long ?: run { editor.remove(elementName) ; return@forEachIndexed })
                                String::class ->
                                    editor.putString(elementName, v as? String ?: run { editor.remove(elementName) ; return@forEachIndexed })
                                Set::class, MutableSet::class, HashSet::class ->
                                    editor.putStringSet(elementName, v as? Set<String> ?: run { editor.remove(elementName) ; return@forEachIndexed })
                            }
                        // Long elements follow the same rule: only putLong runs, and an element
                        // that is not a Long clears its entry.
                        longPrimitive ->
                            when (Long::class as KClass<*>) {
                                Boolean::class ->
                                    editor.putBoolean(elementName, v as? Boolean ?: run { editor.remove(elementName) ; return@forEachIndexed })
                                Float::class ->
                                    editor.putFloat(elementName, v as? Float ?: run { editor.remove(elementName) ; return@forEachIndexed })
                                Int::class ->
                                    editor.putInt(elementName, v as? Int ?: run { editor.remove(elementName) ; return@forEachIndexed })
                                Long::class ->
                                    editor.putLong(elementName, v as? Long ?: run { editor.remove(elementName) ; return@forEachIndexed })
                                String::class ->
                                    editor.putString(elementName, v as? String ?: run { editor.remove(elementName) ; return@forEachIndexed })
                                Set::class, MutableSet::class, HashSet::class ->
                                    editor.putStringSet(elementName, v as? Set<String> ?: run { editor.remove(elementName) ; return@forEachIndexed })
                            }
                        // String elements follow the same rule: only putString runs, and an
                        // element that is not a String clears its entry.
                        String::class.java ->
                            when (String::class as KClass<*>) {
                                Boolean::class ->
                                    editor.putBoolean(elementName, v as? Boolean ?: run { editor.remove(elementName) ; return@forEachIndexed })
                                Float::class ->
                                    editor.putFloat(elementName, v as? Float ?: run { editor.remove(elementName) ; return@forEachIndexed })
                                Int::class ->
                                    editor.putInt(elementName, v as? Int ?: run { editor.remove(elementName) ; return@forEachIndexed })
                                Long::class ->
                                    editor.putLong(elementName, v as? Long ?: run { editor.remove(elementName) ; return@forEachIndexed })
                                String::class ->
                                    editor.putString(elementName, v as? String ?: run { editor.remove(elementName) ; return@forEachIndexed })
                                Set::class, MutableSet::class, HashSet::class ->
                                    editor.putStringSet(elementName, v as? Set<String> ?: run { editor.remove(elementName) ; return@forEachIndexed })
                            }
                    }
                }
            }
            else ->
                if (value == null)
                    // Assigning null to a scalar property removes its entry, so the next read
                    // returns defaultValue.
                    editor.remove(name)
                else
                    when (T::class) {
                        // Here T matches the value's class, so these casts hold. A T outside these
                        // types writes nothing but still reaches apply.
                        Boolean::class ->
                            editor.putBoolean(name, value as Boolean)
                        Float::class ->
                            editor.putFloat(name, value as Float)
                        Int::class ->
                            editor.putInt(name, value as Int)
                        Long::class ->
                            editor.putLong(name, value as Long)
                        String::class ->
                            editor.putString(name, value as String)
                        Set::class, MutableSet::class, HashSet::class ->
                            editor.putStringSet(name, value as Set<String>)
                    }
        }

        // apply updates the in-memory preferences at once and writes to disk in the background,
        // without reporting whether the write succeeded.
        editor.apply()
    }
}
