/*
 * Builds Kotlin property delegates that keep a value of the reified type T in Android
 * SharedPreferences, either in a given SharedPreferences or in the default preferences reached
 * from a Dialog, Context, View or Fragment. The five factories that take a
 * ContextPreferenceDelegate each capture the store, the key and the default value once. Each then
 * returns a delegate whose getValue and setValue pick a storage call by comparing T::class with
 * Boolean, Float, Int, Long, String, Set, HashSet and List. A property with a null key is stored
 * under its own name, and a read that finds nothing falls back to the captured default. Lists are
 * spread over a length entry and one entry per index, and every write collects its changes in one
 * editor that ends with apply().
 */
package app.prefs

import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.view.View
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import kotlin.properties.ReadWriteProperty as PropertyDelegate
import kotlin.reflect.KClass
import kotlin.reflect.KProperty
import kotlin.reflect.typeOf

/**
 * Passes the receiver, the key and the default straight to PreferenceProperty and builds no
 * delegate here; both arguments are optional and reach PreferenceProperty as null when the caller
 * leaves them out.
 */
inline fun <reified T : Any> SharedPreferences.getPreference(
        key: String? = null,
        defaultValue: T? = null): PropertyDelegate<Any?, T?> =
        PreferenceProperty(this, key, defaultValue)

/**
 * Reads and writes through the receiving SharedPreferences rather than the default preferences, so
 * the caller picks the file. The function is inline with reified T because the delegate body needs
 * T::class and typeOf<T>() for the concrete property type at each call site.
 */
inline fun <reified T : Any> SharedPreferences.delegatePreference(pref: ContextPreferenceDelegate<T>): PropertyDelegate<Any?, T?> {
    // The receiver is held in a local because inside the object expression below, this refers to
    // the delegate object and no longer to the SharedPreferences.
    val sp = this
    // A null key is allowed here; both accessors then fall back to the name of the delegated
    // property.
    val key = pref.key
    // getDefaultValue() runs once, while the delegate is created, so every later read that finds
    // nothing returns this same captured value rather than asking pref again.
    val defaultValue: T? = pref.getDefaultValue()

    return object : PropertyDelegate<Any?, T?> {
        // IMPLICIT_CAST_TO_ANY is suppressed because the branches of the when below yield Boolean,
        // Float, Int, Long, String, Set or ArrayList and Kotlin widens the result to Any?;
        // UNCHECKED_CAST covers the final cast to T?.
        @Suppress("IMPLICIT_CAST_TO_ANY", "UNCHECKED_CAST")
        override fun getValue(thisRef: Any?, property: KProperty<*>): T? {
            // The key is resolved on every access: with a null key a property named volume is
            // stored under "volume", while with key "vol" it is stored under "vol" whatever the
            // property is called.
            val k = key ?: property.name
            // For a list property this is List::class alone. The element type is not visible from
            // it, so the list branch takes it from T's type argument instead.
            val propertyType = T::class

            // Exactly one branch supplies the raw value: the list layout when T is List, otherwise
            // a typed getter when the key exists, otherwise null, which the return turns into
            // defaultValue.
            val value = when {
                // A list is stored as its size under "<key>-length" and each element under "<key>#<index>".
                propertyType == List::class || propertyType == List::class -> {
                    val listType = object : TypeToken<T>() {}
                    // Collects only the elements actually found, so its size can end up smaller
                    // than the stored length.
                    val listValue = ArrayList<Any>()

                    // The -1 fallback marks an absent list, so a missing length entry gives null
                    // and then defaultValue. A stored length of 0 differs: the loop runs zero
                    // times and an empty list comes back, which is not null and therefore hides
                    // the default. If the length entry holds a value that is not an Int, getInt
                    // throws ClassCastException.
                    val length = sp.getInt(k + "-length", -1)
                    if (length != -1) {
                        for (i in 0 until length) {
                            // Element keys are the base key, a '#', and the decimal index; with
                            // "tags-length" = 3 the loop reads "tags#0", "tags#1" and "tags#2".
                            val listKey = k + "#" + i
                            // Element reads dispatch on the list's element class. An element
                            // class other than the five listed gives null for every index, so the
                            // list comes back empty whatever length is stored.
                            val elementValue = when ((typeOf<T>().arguments.firstOrNull()?.type?.classifier as? KClass<*>)?.let { it.javaPrimitiveType ?: it.java }) {
                                // javaPrimitiveType turns the element class into the primitive
                                // boolean class, which is also what Boolean::class.java gives, so
                                // a List<Boolean> property lands in this branch.
                                Boolean::class.java -> {
                                    // elementType is Boolean in this branch, so a present element
                                    // key is read through getBoolean.
                                    val elementType: KClass<*> = Boolean::class
                                    when {
                                        // An index with no entry of its own yields null, which the
                                        // loop then drops instead of adding a placeholder.
                                        !sp.contains(listKey) -> null
                                        elementType == Boolean::class -> sp.getBoolean(listKey, false)
                                        elementType == Float::class -> sp.getFloat(listKey, 0F) as Boolean
                                        elementType == Int::class -> sp.getInt(listKey, 0) as Boolean
                                        elementType == Long::class -> sp.getLong(listKey, 0L) as Boolean
                                        elementType == String::class -> sp.getString(listKey, "") as Boolean
                                        elementType == Set::class
                                                || elementType == HashSet::class -> sp.getStringSet(listKey, HashSet<String>()) as Boolean
                                        else -> null
                                    }
                                }
                                // A List<Float> property lands here; elementType is Float, so a
                                // present element key is read through getFloat and the 0F fallback
                                // only matters for a key that the contains check has already
                                // turned into null.
                                Float::class.java -> {
                                    val elementType: KClass<*> = Float::class
                                    when {
                                        !sp.contains(listKey) -> null
                                        elementType == Boolean::class -> sp.getBoolean(listKey, false) as Float
                                        elementType == Float::class -> sp.getFloat(listKey, 0F)
                                        elementType == Int::class -> sp.getInt(listKey, 0) as Float
                                        elementType == Long::class -> sp.getLong(listKey, 0L) as Float
                                        elementType == String::class -> sp.getString(listKey, "") as Float
                                        elementType == Set::class
                                                || elementType == HashSet::class -> sp.getStringSet(listKey, HashSet<String>()) as Float
                                        else -> null
                                    }
                                }
                                // For a List<Int> property the selector yields the primitive int
                                // class, matching Int::class.java; a present element key is then
                                // read through getInt.
                                Int::class.java -> {
                                    val elementType: KClass<*> = Int::class
                                    when {
                                        !sp.contains(listKey) -> null
                                        elementType == Boolean::class -> sp.getBoolean(listKey, false) as Int
                                        elementType == Float::class -> sp.getFloat(listKey, 0F) as Int
                                        elementType == Int::class -> sp.getInt(listKey, 0)
                                        elementType == Long::class -> sp.getLong(listKey, 0L) as Int
                                        elementType == String::class -> sp.getString(listKey, "") as Int
                                        elementType == Set::class
                                                || elementType == HashSet::class -> sp.getStringSet(listKey, HashSet<String>()) as Int
                                        else -> null
                                    }
                                }
                                // For a List<Long> property the selector yields the primitive long
                                // class; with elementType set to Long each present element key is
                                // read through getLong.
                                Long::class.java -> {
                                    val elementType: KClass<*> = Long::class
                                    when {
                                        !sp.contains(listKey) -> null
                                        elementType == Boolean::class -> sp.getBoolean(listKey, false) as Long
                                        elementType == Float::class -> sp.getFloat(listKey, 0F) as Long
                                        elementType == Int::class -> sp.getInt(listKey, 0) as Long
                                        elementType == Long::class -> sp.getLong(listKey, 0L)
                                        elementType == String::class -> sp.getString(listKey, "") as Long
                                        elementType == Set::class
                                                || elementType == HashSet::class -> sp.getStringSet(listKey, HashSet<String>()) as Long
                                        else -> null
                                    }
                                }
                                // String has no primitive type, so javaPrimitiveType is null and
                                // the selector keeps String::class.java, which sends a
                                // List<String> property to this branch.
                                String::class.java -> {
                                    val elementType: KClass<*> = String::class
                                    when {
                                        !sp.contains(listKey) -> null
                                        elementType == Boolean::class -> sp.getBoolean(listKey, false) as String
                                        elementType == Float::class -> sp.getFloat(listKey, 0F) as String
                                        elementType == Int::class -> sp.getInt(listKey, 0) as String
                                        elementType == Long::class -> sp.getLong(listKey, 0L) as String
                                        elementType == String::class -> sp.getString(listKey, "") as String
                                        elementType == Set::class
                                                || elementType == HashSet::class -> sp.getStringSet(listKey, HashSet<String>()) as String
                                        else -> null
                                    }
                                }
                                else -> null
                            }

                            // Skipping null elements compacts the list: with length 3, "tags#0" =
                            // "a", "tags#2" = "c" and no "tags#1", the result is ["a", "c"], so
                            // every element after a gap moves down by one position.
                            if (elementValue != null) {
                                listValue.add(elementValue)
                            }
                        }

                        listValue
                    } else {
                        null
                    }
                }
                // The key is checked before any getter so that an absent key yields null and then
                // defaultValue; the getters alone would return their own fallbacks (false, 0F, 0,
                // 0L, "") and defaultValue would not be reached.
                sp.contains(k) -> when {
                    // Each typed getter throws ClassCastException when the key holds a value of
                    // another type, for instance an Int property reading an entry that was written
                    // as a String.
                    propertyType == Boolean::class -> sp.getBoolean(k, false)
                    propertyType == Float::class -> sp.getFloat(k, 0F)
                    propertyType == Int::class -> sp.getInt(k, 0)
                    propertyType == Long::class -> sp.getLong(k, 0L)
                    propertyType == String::class -> sp.getString(k, "")
                    // Set and HashSet properties both read through getStringSet, which returns a
                    // set of strings whatever the declared element type of T.
                    propertyType == Set::class
                            || propertyType == HashSet::class -> sp.getStringSet(k, HashSet<String>())
                    else -> null
                }
                else -> null
            }

            // A found value is returned even when it equals a type's zero: a stored 0 for an Int
            // property comes back as 0, not as defaultValue. Only a null raw value falls back.
            return value as T?
                    ?: defaultValue
        }

        // UNCHECKED_CAST covers the casts to Set<String>, which the runtime can check only as Set
        // because of type erasure.
        @Suppress("UNCHECKED_CAST")
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
            // The same key rule as in getValue, so a write and a later read through this delegate
            // meet the same entry.
            val k = key ?: property.name
            // All changes made by one assignment gather in this editor and reach the store
            // together at the final apply().
            val editor = sp.edit()
            val propertyType = T::class

            // Branch order matters: a null list has to be matched before the list branch, which
            // casts value to List<*> and would throw on null, and the null scalar case has to
            // precede the typed puts, whose casts expect a non-null value.
            when {
                // A null list removes its length, so the next read returns defaultValue.
                propertyType == List::class && value == null -> editor.remove(k + "-length")
                propertyType == List::class || propertyType == List::class -> {
                    val listType = object : TypeToken<T>() {}
                    val listValue = value as List<*>
                    // The length is always the full list size, counting null elements and elements
                    // of another type: writing ["a", null, "c"] under "tags" stores "tags-length"
                    // = 3 and removes "tags#1".
                    editor.putInt(k + "-length", listValue.size)

                    // Writing a shorter list leaves entries above the new size in the store; reads
                    // stop at the stored length, so those entries are not returned.
                    for ((i, v) in listValue.withIndex()) {
                        val listKey = k + "#" + i
                        // An element class other than the five listed writes the length but no
                        // element keys.
                        when ((typeOf<T>().arguments.firstOrNull()?.type?.classifier as? KClass<*>)?.let { it.javaPrimitiveType ?: it.java }) {
                            // v as? Boolean gives null both for a null element and for one of
                            // another type, and either way the element entry is removed instead of
                            // written.
                            Boolean::class.java -> (v as? Boolean)
                                    .let { elementValue ->
                                        val elementType: KClass<*> = Boolean::class
                                        when {
                                            elementValue == null -> editor.remove(listKey)
                                            // elementType is Boolean in this branch, so a Boolean
                                            // element is written with putBoolean under its indexed
                                            // key.
                                            elementType == Boolean::class ->
                                                editor.putBoolean(listKey, elementValue)
                                            elementType == Float::class ->
                                                editor.putFloat(listKey, elementValue as Float)
                                            elementType == Int::class ->
                                                editor.putInt(listKey, elementValue as Int)
                                            elementType == Long::class ->
                                                editor.putLong(listKey, elementValue as Long)
                                            elementType == String::class ->
                                                editor.putString(listKey, elementValue as String)
                                            elementType == Set::class
                                                    || elementType == HashSet::class ->
                                                editor.putStringSet(listKey, elementValue as Set<String>)
                                        }
                                    }
                            // For List<Float> the element is tested with as? Float; a Double
                            // placed in the list is not converted and its indexed entry is
                            // removed.
                            Float::class.java -> (v as? Float)
                                    .let { elementValue ->
                                        val elementType: KClass<*> = Float::class
                                        when {
                                            elementValue == null -> editor.remove(listKey)
                                            elementType == Boolean::class ->
                                                editor.putBoolean(listKey, elementValue as Boolean)
                                            elementType == Float::class ->
                                                editor.putFloat(listKey, elementValue)
                                            elementType == Int::class ->
                                                editor.putInt(listKey, elementValue as Int)
                                            elementType == Long::class ->
                                                editor.putLong(listKey, elementValue as Long)
                                            elementType == String::class ->
                                                editor.putString(listKey, elementValue as String)
                                            elementType == Set::class
                                                    || elementType == HashSet::class ->
                                                editor.putStringSet(listKey, elementValue as Set<String>)
                                        }
                                    }
                            // For List<Int> each element goes through as? Int; a matching element
                            // is written with putInt, anything else removes the indexed entry.
                            Int::class.java -> (v as? Int)
                                    .let { elementValue ->
                                        val elementType: KClass<*> = Int::class
                                        when {
                                            elementValue == null -> editor.remove(listKey)
                                            elementType == Boolean::class ->
                                                editor.putBoolean(listKey, elementValue as Boolean)
                                            elementType == Float::class ->
                                                editor.putFloat(listKey, elementValue as Float)
                                            elementType == Int::class ->
                                                editor.putInt(listKey, elementValue)
                                            elementType == Long::class ->
                                                editor.putLong(listKey, elementValue as Long)
                                            elementType == String::class ->
                                                editor.putString(listKey, elementValue as String)
                                            elementType == Set::class
                                                    || elementType == HashSet::class ->
                                                editor.putStringSet(listKey, elementValue as Set<String>)
                                        }
                                    }
                            // An Int placed in a List<Long> is not widened here: as? Long gives
                            // null for it and its indexed entry is removed.
                            Long::class.java -> (v as? Long)
                                    .let { elementValue ->
                                        val elementType: KClass<*> = Long::class
                                        when {
                                            elementValue == null -> editor.remove(listKey)
                                            elementType == Boolean::class ->
                                                editor.putBoolean(listKey, elementValue as Boolean)
                                            elementType == Float::class ->
                                                editor.putFloat(listKey, elementValue as Float)
                                            elementType == Int::class ->
                                                editor.putInt(listKey, elementValue as Int)
                                            elementType == Long::class ->
                                                editor.putLong(listKey, elementValue)
                                            elementType == String::class ->
                                                editor.putString(listKey, elementValue as String)
                                            elementType == Set::class
                                                    || elementType == HashSet::class ->
                                                editor.putStringSet(listKey, elementValue as Set<String>)
                                        }
                                    }
                            // For List<String> a String element is written with putString; null
                            // elements and elements of other types remove the indexed entry.
                            String::class.java -> (v as? String)
                                    .let { elementValue ->
                                        val elementType: KClass<*> = String::class
                                        when {
                                            elementValue == null -> editor.remove(listKey)
                                            elementType == Boolean::class ->
                                                editor.putBoolean(listKey, elementValue as Boolean)
                                            elementType == Float::class ->
                                                editor.putFloat(listKey, elementValue as Float)
                                            elementType == Int::class ->
                                                editor.putInt(listKey, elementValue as Int)
                                            elementType == Long::class ->
                                                editor.putLong(listKey, elementValue as Long)
                                            elementType == String::class ->
                                                editor.putString(listKey, elementValue)
                                            elementType == Set::class
                                                    || elementType == HashSet::class ->
                                                editor.putStringSet(listKey, elementValue as Set<String>)
                                        }
                                    }
                        }
                    }
                }
                // A null value for a non-list property deletes the key, so the next read finds no
                // entry and returns defaultValue.
                value == null -> editor.remove(k)
                // Each typed put casts value to the class that matched T, so for a non-null value
                // of the property the cast holds.
                propertyType == Boolean::class -> editor.putBoolean(k, value as Boolean)
                propertyType == Float::class -> editor.putFloat(k, value as Float)
                propertyType == Int::class -> editor.putInt(k, value as Int)
                propertyType == Long::class -> editor.putLong(k, value as Long)
                propertyType == String::class -> editor.putString(k, value as String)
                // Set and HashSet properties both go to putStringSet; a property of any other type
                // matches no branch, nothing is put, and apply() still runs on an editor with no
                // changes.
                propertyType == Set::class
                        || propertyType == HashSet::class -> editor.putStringSet(k, value as Set<String>)
                else -> {
                }
            }

            // apply() updates the in-memory store at once and writes to disk in the background, so
            // a read right after the assignment already sees the new value; it reports no write
            // failure to the caller.
            editor.apply()
        }
    }
}

/**
 * Same storage rules, but against PreferenceManager's default preferences for the dialog's
 * context; the Context, View and Fragment variants use that same default store, so one key holds
 * one value across all four.
 */
inline fun <reified T : Any> Dialog.dialogPreference(pref: ContextPreferenceDelegate<T>): PropertyDelegate<Any?, T?> {
    // The dialog's context is looked up once, when the delegate is created, and the resulting
    // store is kept for the delegate's lifetime.
    val sp = PreferenceManager.getDefaultSharedPreferences(context)
    val key = pref.key
    // A null default makes a read of an absent key return null.
    val defaultValue: T? = pref.getDefaultValue()

    return object : PropertyDelegate<Any?, T?> {
        @Suppress("IMPLICIT_CAST_TO_ANY", "UNCHECKED_CAST")
        override fun getValue(thisRef: Any?, property: KProperty<*>): T? {
            // Resolved per access, so a single delegate instance used for two properties with a
            // null key stores them under two different names.
            val k = key ?: property.name
            val propertyType = T::class

            // List properties never reach the scalar check below, because the list branch comes
            // first and returns either a list or null.
            val value = when {
                // A list is stored as its size under "<key>-length" and each element under "<key>#<index>".
                propertyType == List::class || propertyType == List::class -> {
                    val listType = object : TypeToken<T>() {}
                    val listValue = ArrayList<Any>()

                    // Only the "-length" entry decides whether a list exists; indexed entries left
                    // without it are ignored.
                    val length = sp.getInt(k + "-length", -1)
                    if (length != -1) {
                        // Runs once per stored index; for "items-length" = 2 it reads "items#0"
                        // and "items#1".
                        for (i in 0 until length) {
                            val listKey = k + "#" + i
                            // The first type argument of T names the element class: List<Long>
                            // gives Long, while a star-projected List<*> has a null type here, so
                            // the selector is null and no element branch matches.
                            val elementValue = when ((typeOf<T>().arguments.firstOrNull()?.type?.classifier as? KClass<*>)?.let { it.javaPrimitiveType ?: it.java }) {
                                // Boolean elements: elementType is Boolean in this branch, so a
                                // present indexed entry is read with getBoolean.
                                Boolean::class.java -> {
                                    val elementType: KClass<*> = Boolean::class
                                    when {
                                        !sp.contains(listKey) -> null
                                        elementType == Boolean::class -> sp.getBoolean(listKey, false)
                                        elementType == Float::class -> sp.getFloat(listKey, 0F) as Boolean
                                        elementType == Int::class -> sp.getInt(listKey, 0) as Boolean
                                        elementType == Long::class -> sp.getLong(listKey, 0L) as Boolean
                                        elementType == String::class -> sp.getString(listKey, "") as Boolean
                                        elementType == Set::class
                                                || elementType == HashSet::class -> sp.getStringSet(listKey, HashSet<String>()) as Boolean
                                        else -> null
                                    }
                                }
                                // Float elements: a present indexed entry is read with getFloat;
                                // an absent one becomes null before any getter is called.
                                Float::class.java -> {
                                    val elementType: KClass<*> = Float::class
                                    when {
                                        !sp.contains(listKey) -> null
                                        elementType == Boolean::class -> sp.getBoolean(listKey, false) as Float
                                        elementType == Float::class -> sp.getFloat(listKey, 0F)
                                        elementType == Int::class -> sp.getInt(listKey, 0) as Float
                                        elementType == Long::class -> sp.getLong(listKey, 0L) as Float
                                        elementType == String::class -> sp.getString(listKey, "") as Float
                                        elementType == Set::class
                                                || elementType == HashSet::class -> sp.getStringSet(listKey, HashSet<String>()) as Float
                                        else -> null
                                    }
                                }
                                // Int elements: each present indexed entry is read with getInt; an
                                // entry written as another type makes getInt throw
                                // ClassCastException.
                                Int::class.java -> {
                                    val elementType: KClass<*> = Int::class
                                    when {
                                        !sp.contains(listKey) -> null
                                        elementType == Boolean::class -> sp.getBoolean(listKey, false) as Int
                                        elementType == Float::class -> sp.getFloat(listKey, 0F) as Int
                                        elementType == Int::class -> sp.getInt(listKey, 0)
                                        elementType == Long::class -> sp.getLong(listKey, 0L) as Int
                                        elementType == String::class -> sp.getString(listKey, "") as Int
                                        elementType == Set::class
                                                || elementType == HashSet::class -> sp.getStringSet(listKey, HashSet<String>()) as Int
                                        else -> null
                                    }
                                }
                                // Long elements: the selector yields the primitive long class for
                                // List<Long>, and each present indexed entry is read with getLong.
                                Long::class.java -> {
                                    val elementType: KClass<*> = Long::class
                                    when {
                                        !sp.contains(listKey) -> null
                                        elementType == Boolean::class -> sp.getBoolean(listKey, false) as Long
                                        elementType == Float::class -> sp.getFloat(listKey, 0F) as Long
                                        elementType == Int::class -> sp.getInt(listKey, 0) as Long
                                        elementType == Long::class -> sp.getLong(listKey, 0L)
                                        elementType == String::class -> sp.getString(listKey, "") as Long
                                        elementType == Set::class
                                                || elementType == HashSet::class -> sp.getStringSet(listKey, HashSet<String>()) as Long
                                        else -> null
                                    }
                                }
                                // String elements: the selector keeps String::class.java because
                                // String has no primitive form, and each present entry is read
                                // with getString.
                                String::class.java -> {
                                    val elementType: KClass<*> = String::class
                                    when {
                                        !sp.contains(listKey) -> null
                                        elementType == Boolean::class -> sp.getBoolean(listKey, false) as String
                                        elementType == Float::class -> sp.getFloat(listKey, 0F) as String
                                        elementType == Int::class -> sp.getInt(listKey, 0) as String
                                        elementType == Long::class -> sp.getLong(listKey, 0L) as String
                                        elementType == String::class -> sp.getString(listKey, "") as String
                                        elementType == Set::class
                                                || elementType == HashSet::class -> sp.getStringSet(listKey, HashSet<String>()) as String
                                        else -> null
                                    }
                                }
                                else -> null
                            }

                            // A null element adds nothing, so the returned size counts only the
                            // indices whose entry exists.
                            if (elementValue != null) {
                                listValue.add(elementValue)
                            }
                        }

                        // When the stored length is 0 this is an empty ArrayList, and defaultValue
                        // is then not used.
                        listValue
                    } else {
                        // No length entry: the branch yields null and the read ends at
                        // defaultValue.
                        null
                    }
                }
                // Scalar path: a present key is read with the getter that matches T, and an
                // unlisted type such as Double gives null, then defaultValue.
                sp.contains(k) -> when {
                    propertyType == Boolean::class -> sp.getBoolean(k, false)
                    propertyType == Float::class -> sp.getFloat(k, 0F)
                    propertyType == Int::class -> sp.getInt(k, 0)
                    propertyType == Long::class -> sp.getLong(k, 0L)
                    propertyType == String::class -> sp.getString(k, "")
                    propertyType == Set::class
                            || propertyType == HashSet::class -> sp.getStringSet(k, HashSet<String>())
                    else -> null
                }
                else -> null
            }

            // The elvis operator replaces only a missing value; a stored false, 0 or "" is
            // returned as it is.
            return value as T?
                    ?: defaultValue
        }

        @Suppress("UNCHECKED_CAST")
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
            // Computed exactly as in getValue, so both accessors address the same entry.
            val k = key ?: property.name
            // One editor per assignment, so a list's length and its elements are applied in a
            // single step.
            val editor = sp.edit()
            val propertyType = T::class

            // The null-list case precedes the list branch because that branch casts value to
            // List<*>, which fails on null.
            when {
                // A null list removes its length, so the next read returns defaultValue.
                propertyType == List::class && value == null -> editor.remove(k + "-length")
                // For a non-null list the length is put first, then one put or remove per index,
                // all in the same editor.
                propertyType == List::class || propertyType == List::class -> {
                    val listType = object : TypeToken<T>() {}
                    // value is non-null here because the null-list case was matched by the branch
                    // before.
                    val listValue = value as List<*>
                    // Example: [1L, 2L] under key "ids" puts "ids-length" = 2, "ids#0" = 1 and
                    // "ids#1" = 2.
                    editor.putInt(k + "-length", listValue.size)

                    for ((i, v) in listValue.withIndex()) {
                        // Indexed keys follow the same "<key>#<index>" form that getValue reads,
                        // so positions match between write and read.
                        val listKey = k + "#" + i
                        // The element class is derived from typeOf<T>() exactly as in getValue, so
                        // a list written here is decoded by the matching read branch.
                        when ((typeOf<T>().arguments.firstOrNull()?.type?.classifier as? KClass<*>)?.let { it.javaPrimitiveType ?: it.java }) {
                            // A Boolean element is put under its indexed key; a null or
                            // non-Boolean element removes that key instead.
                            Boolean::class.java -> (v as? Boolean)
                                    .let { elementValue ->
                                        val elementType: KClass<*> = Boolean::class
                                        when {
                                            elementValue == null -> editor.remove(listKey)
                                            elementType == Boolean::class ->
                                                editor.putBoolean(listKey, elementValue)
                                            elementType == Float::class ->
                                                editor.putFloat(listKey, elementValue as Float)
                                            elementType == Int::class ->
                                                editor.putInt(listKey, elementValue as Int)
                                            elementType == Long::class ->
                                                editor.putLong(listKey, elementValue as Long)
                                            elementType == String::class ->
                                                editor.putString(listKey, elementValue as String)
                                            elementType == Set::class
                                                    || elementType == HashSet::class ->
                                                editor.putStringSet(listKey, elementValue as Set<String>)
                                        }
                                    }
                            // For List<Float> a Float element goes to putFloat; an element that
                            // fails the as? Float test has its indexed entry removed.
                            Float::class.java -> (v as? Float)
                                    .let { elementValue ->
                                        val elementType: KClass<*> = Float::class
                                        when {
                                            elementValue == null -> editor.remove(listKey)
                                            elementType == Boolean::class ->
                                                editor.putBoolean(listKey, elementValue as Boolean)
                                            elementType == Float::class ->
                                                editor.putFloat(listKey, elementValue)
                                            elementType == Int::class ->
                                                editor.putInt(listKey, elementValue as Int)
                                            elementType == Long::class ->
                                                editor.putLong(listKey, elementValue as Long)
                                            elementType == String::class ->
                                                editor.putString(listKey, elementValue as String)
                                            elementType == Set::class
                                                    || elementType == HashSet::class ->
                                                editor.putStringSet(listKey, elementValue as Set<String>)
                                        }
                                    }
                            // For List<Int> an Int element goes to putInt; a Long in the list is
                            // not narrowed and its indexed entry is removed.
                            Int::class.java -> (v as? Int)
                                    .let { elementValue ->
                                        val elementType: KClass<*> = Int::class
                                        when {
                                            elementValue == null -> editor.remove(listKey)
                                            elementType == Boolean::class ->
                                                editor.putBoolean(listKey, elementValue as Boolean)
                                            elementType == Float::class ->
                                                editor.putFloat(listKey, elementValue as Float)
                                            elementType == Int::class ->
                                                editor.putInt(listKey, elementValue)
                                            elementType == Long::class ->
                                                editor.putLong(listKey, elementValue as Long)
                                            elementType == String::class ->
                                                editor.putString(listKey, elementValue as String)
                                            elementType == Set::class
                                                    || elementType == HashSet::class ->
                                                editor.putStringSet(listKey, elementValue as Set<String>)
                                        }
                                    }
                            // For List<Long> a Long element goes to putLong; an Int in the list
                            // fails as? Long and its indexed entry is removed.
                            Long::class.java -> (v as? Long)
                                    .let { elementValue ->
                                        val elementType: KClass<*> = Long::class
                                        when {
                                            elementValue == null -> editor.remove(listKey)
                                            elementType == Boolean::class ->
                                                editor.putBoolean(listKey, elementValue as Boolean)
                                            elementType == Float::class ->
                                                editor.putFloat(listKey, elementValue as Float)
                                            elementType == Int::class ->
                                                editor.putInt(listKey, elementValue as Int)
                                            elementType == Long::class ->
                                                editor.putLong(listKey, elementValue)
                                            elementType == String::class ->
                                                editor.putString(listKey, elementValue as String)
                                            elementType == Set::class
                                                    || elementType == HashSet::class ->
                                                editor.putStringSet(listKey, elementValue as Set<String>)
                                        }
                                    }
                            // For List<String> a String element goes to putString; a null element
                            // removes the indexed entry, which the next read then skips.
                            String::class.java -> (v as? String)
                                    .let { elementValue ->
                                        val elementType: KClass<*> = String::class
                                        when {
                                            elementValue == null -> editor.remove(listKey)
                                            elementType == Boolean::class ->
                                                editor.putBoolean(listKey, elementValue as Boolean)
                                            elementType == Float::class ->
                                                editor.putFloat(listKey, elementValue as Float)
                                            elementType == Int::class ->
                                                editor.putInt(listKey, elementValue as Int)
                                            elementType == Long::class ->
                                                editor.putLong(listKey, elementValue as Long)
                                            elementType == String::class ->
                                                editor.putString(listKey, elementValue)
                                            elementType == Set::class
                                                    || elementType == HashSet::class ->
                                                editor.putStringSet(listKey, elementValue as Set<String>)
                                        }
                                    }
                        }
                    }
                }
                // Removing the key on null makes a later read return defaultValue instead of the
                // last written value.
                value == null -> editor.remove(k)
                // The put is chosen by comparing T::class, so an Int property always uses putInt
                // and reads back through getInt.
                propertyType == Boolean::class -> editor.putBoolean(k, value as Boolean)
                propertyType == Float::class -> editor.putFloat(k, value as Float)
                propertyType == Int::class -> editor.putInt(k, value as Int)
                propertyType == Long::class -> editor.putLong(k, value as Long)
                propertyType == String::class -> editor.putString(k, value as String)
                // Set and HashSet properties share putStringSet; other property types put nothing.
                propertyType == Set::class
                        || propertyType == HashSet::class -> editor.putStringSet(k, value as Set<String>)
                else -> {
                }
            }

            // The single apply() covers every change above; the editor holds them until this call.
            editor.apply()
        }
    }
}

/**
 * Binds to the default preferences of the receiving Context, so any Context, such as an Activity
 * or a Service, can hold these properties.
 */
inline fun <reified T : Any> Context.contextPreference(pref: ContextPreferenceDelegate<T>): PropertyDelegate<Any?, T?> {
    // The store is fetched while the delegate is built, so the Context has to be usable at that
    // moment.
    val sp = PreferenceManager.getDefaultSharedPreferences(this)
    val key = pref.key
    // pref.getDefaultValue() runs once; the captured value serves every read of an absent key.
    val defaultValue: T? = pref.getDefaultValue()

    return object : PropertyDelegate<Any?, T?> {
        @Suppress("IMPLICIT_CAST_TO_ANY", "UNCHECKED_CAST")
        override fun getValue(thisRef: Any?, property: KProperty<*>): T? {
            // With a null key the entry is named after the property, so renaming the property
            // moves it to a different entry.
            val k = key ?: property.name
            val propertyType = T::class

            // The list layout applies only when T::class equals List::class; all other types go
            // through the scalar branch.
            val value = when {
                // A list is stored as its size under "<key>-length" and each element under "<key>#<index>".
                propertyType == List::class || propertyType == List::class -> {
                    val listType = object : TypeToken<T>() {}
                    val listValue = ArrayList<Any>()

                    // A missing "-length" entry reads as -1 and means that no list has been
                    // stored.
                    val length = sp.getInt(k + "-length", -1)
                    if (length != -1) {
                        // The loop trusts the stored length; indices whose entry is missing are
                        // skipped rather than ending the loop.
                        for (i in 0 until length) {
                            val listKey = k + "#" + i
                            // The selector is recomputed for each index, and it is the same on
                            // every pass because it depends only on T.
                            val elementValue = when ((typeOf<T>().arguments.firstOrNull()?.type?.classifier as? KClass<*>)?.let { it.javaPrimitiveType ?: it.java }) {
                                // For List<Boolean>, getBoolean reads each indexed entry that the
                                // contains check finds.
                                Boolean::class.java -> {
                                    val elementType: KClass<*> = Boolean::class
                                    when {
                                        !sp.contains(listKey) -> null
                                        elementType == Boolean::class -> sp.getBoolean(listKey, false)
                                        elementType == Float::class -> sp.getFloat(listKey, 0F) as Boolean
                                        elementType == Int::class -> sp.getInt(listKey, 0) as Boolean
                                        elementType == Long::class -> sp.getLong(listKey, 0L) as Boolean
                                        elementType == String::class -> sp.getString(listKey, "") as Boolean
                                        elementType == Set::class
                                                || elementType == HashSet::class -> sp.getStringSet(listKey, HashSet<String>()) as Boolean
                                        else -> null
                                    }
                                }
                                // For List<Float>, getFloat reads each indexed entry that is
                                // present.
                                Float::class.java -> {
                                    val elementType: KClass<*> = Float::class
                                    when {
                                        !sp.contains(listKey) -> null
                                        elementType == Boolean::class -> sp.getBoolean(listKey, false) as Float
                                        elementType == Float::class -> sp.getFloat(listKey, 0F)
                                        elementType == Int::class -> sp.getInt(listKey, 0) as Float
                                        elementType == Long::class -> sp.getLong(listKey, 0L) as Float
                                        elementType == String::class -> sp.getString(listKey, "") as Float
                                        elementType == Set::class
                                                || elementType == HashSet::class -> sp.getStringSet(listKey, HashSet<String>()) as Float
                                        else -> null
                                    }
                                }
                                // For List<Int>, getInt reads each indexed entry that is present;
                                // absent entries give null.
                                Int::class.java -> {
                                    val elementType: KClass<*> = Int::class
                                    when {
                                        !sp.contains(listKey) -> null
                                        elementType == Boolean::class -> sp.getBoolean(listKey, false) as Int
                                        elementType == Float::class -> sp.getFloat(listKey, 0F) as Int
                                        elementType == Int::class -> sp.getInt(listKey, 0)
                                        elementType == Long::class -> sp.getLong(listKey, 0L) as Int
                                        elementType == String::class -> sp.getString(listKey, "") as Int
                                        elementType == Set::class
                                                || elementType == HashSet::class -> sp.getStringSet(listKey, HashSet<String>()) as Int
                                        else -> null
                                    }
                                }
                                // For List<Long>, getLong reads each indexed entry that is
                                // present.
                                Long::class.java -> {
                                    val elementType: KClass<*> = Long::class
                                    when {
                                        !sp.contains(listKey) -> null
                                        elementType == Boolean::class -> sp.getBoolean(listKey, false) as Long
                                        elementType == Float::class -> sp.getFloat(listKey, 0F) as Long
                                        elementType == Int::class -> sp.getInt(listKey, 0) as Long
                                        elementType == Long::class -> sp.getLong(listKey, 0L)
                                        elementType == String::class -> sp.getString(listKey, "") as Long
                                        elementType == Set::class
                                                || elementType == HashSet::class -> sp.getStringSet(listKey, HashSet<String>()) as Long
                                        else -> null
                                    }
                                }
                                // For List<String>, getString reads each indexed entry that is
                                // present.
                                String::class.java -> {
                                    val elementType: KClass<*> = String::class
                                    when {
                                        !sp.contains(listKey) -> null
                                        elementType == Boolean::class -> sp.getBoolean(listKey, false) as String
                                        elementType == Float::class -> sp.getFloat(listKey, 0F) as String
                                        elementType == Int::class -> sp.getInt(listKey, 0) as String
                                        elementType == Long::class -> sp.getLong(listKey, 0L) as String
                                        elementType == String::class -> sp.getString(listKey, "") as String
                                        elementType == Set::class
                                                || elementType == HashSet::class -> sp.getStringSet(listKey, HashSet<String>()) as String
                                        else -> null
                                    }
                                }
                                else -> null
                            }

                            // Only non-null elements are added; with "n-length" = 2 and only "n#1"
                            // = 5 stored, the result is [5].
                            if (elementValue != null) {
                                listValue.add(elementValue)
                            }
                        }

                        // An existing list, even an empty one, is returned as it is and does not
                        // fall back to defaultValue.
                        listValue
                    } else {
                        null
                    }
                }
                // Scalar read: the contains check lets an absent key produce null so that
                // defaultValue can take over.
                sp.contains(k) -> when {
                    propertyType == Boolean::class -> sp.getBoolean(k, false)
                    propertyType == Float::class -> sp.getFloat(k, 0F)
                    propertyType == Int::class -> sp.getInt(k, 0)
                    propertyType == Long::class -> sp.getLong(k, 0L)
                    propertyType == String::class -> sp.getString(k, "")
                    // Both Set and HashSet properties read through getStringSet.
                    propertyType == Set::class
                            || propertyType == HashSet::class -> sp.getStringSet(k, HashSet<String>())
                    else -> null
                }
                else -> null
            }

            // Returns the stored value when one was produced, otherwise the default captured when
            // the delegate was created.
            return value as T?
                    ?: defaultValue
        }

        @Suppress("UNCHECKED_CAST")
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
            // The same key resolution as in getValue, so reads and writes meet the same entry.
            val k = key ?: property.name
            // Every put and remove of this call is held in the editor until apply().
            val editor = sp.edit()
            val propertyType = T::class

            // Order of branches: null list, non-null list, null scalar, then typed puts; moving
            // the list branch ahead of the null-list case would make a null assignment throw.
            when {
                // A null list removes its length, so the next read returns defaultValue.
                propertyType == List::class && value == null -> editor.remove(k + "-length")
                // A non-null list rewrites the length and every index from 0 to size-1.
                propertyType == List::class || propertyType == List::class -> {
                    val listType = object : TypeToken<T>() {}
                    val listValue = value as List<*>
                    // Example: ["x", "y"] under key "names" puts "names-length" = 2, "names#0" =
                    // "x" and "names#1" = "y".
                    editor.putInt(k + "-length", listValue.size)

                    // withIndex pairs each element with its position, which becomes the suffix
                    // after '#'.
                    for ((i, v) in listValue.withIndex()) {
                        val listKey = k + "#" + i
                        // Elements are dispatched on the class taken from T's first type argument,
                        // the same selector that getValue uses.
                        when ((typeOf<T>().arguments.firstOrNull()?.type?.classifier as? KClass<*>)?.let { it.javaPrimitiveType ?: it.java }) {
                            // A Boolean element is put with putBoolean; a null element removes its
                            // indexed entry.
                            Boolean::class.java -> (v as? Boolean)
                                    .let { elementValue ->
                                        val elementType: KClass<*> = Boolean::class
                                        when {
                                            elementValue == null -> editor.remove(listKey)
                                            elementType == Boolean::class ->
                                                editor.putBoolean(listKey, elementValue)
                                            elementType == Float::class ->
                                                editor.putFloat(listKey, elementValue as Float)
                                            elementType == Int::class ->
                                                editor.putInt(listKey, elementValue as Int)
                                            elementType == Long::class ->
                                                editor.putLong(listKey, elementValue as Long)
                                            elementType == String::class ->
                                                editor.putString(listKey, elementValue as String)
                                            elementType == Set::class
                                                    || elementType == HashSet::class ->
                                                editor.putStringSet(listKey, elementValue as Set<String>)
                                        }
                                    }
                            // For List<Float> a Float element is put with putFloat; other elements
                            // remove the indexed entry.
                            Float::class.java -> (v as? Float)
                                    .let { elementValue ->
                                        val elementType: KClass<*> = Float::class
                                        when {
                                            elementValue == null -> editor.remove(listKey)
                                            elementType == Boolean::class ->
                                                editor.putBoolean(listKey, elementValue as Boolean)
                                            elementType == Float::class ->
                                                editor.putFloat(listKey, elementValue)
                                            elementType == Int::class ->
                                                editor.putInt(listKey, elementValue as Int)
                                            elementType == Long::class ->
                                                editor.putLong(listKey, elementValue as Long)
                                            elementType == String::class ->
                                                editor.putString(listKey, elementValue as String)
                                            elementType == Set::class
                                                    || elementType == HashSet::class ->
                                                editor.putStringSet(listKey, elementValue as Set<String>)
                                        }
                                    }
                            // For List<Int> an Int element is put with putInt; other elements
                            // remove the indexed entry.
                            Int::class.java -> (v as? Int)
                                    .let { elementValue ->
                                        val elementType: KClass<*> = Int::class
                                        when {
                                            elementValue == null -> editor.remove(listKey)
                                            elementType == Boolean::class ->
                                                editor.putBoolean(listKey, elementValue as Boolean)
                                            elementType == Float::class ->
                                                editor.putFloat(listKey, elementValue as Float)
                                            elementType == Int::class ->
                                                editor.putInt(listKey, elementValue)
                                            elementType == Long::class ->
                                                editor.putLong(listKey, elementValue as Long)
                                            elementType == String::class ->
                                                editor.putString(listKey, elementValue as String)
                                            elementType == Set::class
                                                    || elementType == HashSet::class ->
                                                editor.putStringSet(listKey, elementValue as Set<String>)
                                        }
                                    }
                            // For List<Long> a Long element is put with putLong; other elements
                            // remove the indexed entry.
                            Long::class.java -> (v as? Long)
                                    .let { elementValue ->
                                        val elementType: KClass<*> = Long::class
                                        when {
                                            elementValue == null -> editor.remove(listKey)
                                            elementType == Boolean::class ->
                                                editor.putBoolean(listKey, elementValue as Boolean)
                                            elementType == Float::class ->
                                                editor.putFloat(listKey, elementValue as Float)
                                            elementType == Int::class ->
                                                editor.putInt(listKey, elementValue as Int)
                                            elementType == Long::class ->
                                                editor.putLong(listKey, elementValue)
                                            elementType == String::class ->
                                                editor.putString(listKey, elementValue as String)
                                            elementType == Set::class
                                                    || elementType == HashSet::class ->
                                                editor.putStringSet(listKey, elementValue as Set<String>)
                                        }
                                    }
                            // For List<String> a String element is put with putString; other
                            // elements remove the indexed entry.
                            String::class.java -> (v as? String)
                                    .let { elementValue ->
                                        val elementType: KClass<*> = String::class
                                        when {
                                            elementValue == null -> editor.remove(listKey)
                                            elementType == Boolean::class ->
                                                editor.putBoolean(listKey, elementValue as Boolean)
                                            elementType == Float::class ->
                                                editor.putFloat(listKey, elementValue as Float)
                                            elementType == Int::class ->
                                                editor.putInt(listKey, elementValue as Int)
                                            elementType == Long::class ->
                                                editor.putLong(listKey, elementValue as Long)
                                            elementType == String::class ->
                                                editor.putString(listKey, elementValue)
                                            elementType == Set::class
                                                    || elementType == HashSet::class ->
                                                editor.putStringSet(listKey, elementValue as Set<String>)
                                        }
                                    }
                        }
                    }
                }
                // Deleting on null lets the next read fall back to defaultValue.
                value == null -> editor.remove(k)
                // Typed puts mirror the typed getters, so a value written here is read back by the
                // getter for the same T.
                propertyType == Boolean::class -> editor.putBoolean(k, value as Boolean)
                propertyType == Float::class -> editor.putFloat(k, value as Float)
                propertyType == Int::class -> editor.putInt(k, value as Int)
                propertyType == Long::class -> editor.putLong(k, value as Long)
                propertyType == String::class -> editor.putString(k, value as String)
                // Set and HashSet values are put as string sets; other property types put nothing.
                propertyType == Set::class
                        || propertyType == HashSet::class -> editor.putStringSet(k, value as Set<String>)
                else -> {
                }
            }

            // Applies the collected changes in one step; the in-memory store reflects them as soon
            // as this returns.
            editor.apply()
        }
    }
}

/**
 * Uses the default preferences of the view's context, so a view's properties share entries with
 * the Context, Dialog and Fragment variants under the same key.
 */
inline fun <reified T : Any> View.viewPreference(pref: ContextPreferenceDelegate<T>): PropertyDelegate<Any?, T?> {
    // View.context is read once at creation, and the delegate keeps using the store obtained from
    // it.
    val sp = PreferenceManager.getDefaultSharedPreferences(context)
    val key = pref.key
    // Captured once; a later read of an absent key returns this value.
    val defaultValue: T? = pref.getDefaultValue()

    return object : PropertyDelegate<Any?, T?> {
        @Suppress("IMPLICIT_CAST_TO_ANY", "UNCHECKED_CAST")
        override fun getValue(thisRef: Any?, property: KProperty<*>): T? {
            // The key rule is applied on every get, so a null key always means the property's
            // name.
            val k = key ?: property.name
            val propertyType = T::class

            // List properties are decided here, before any contains check on the base key, because
            // a list keeps no entry under the base key itself.
            val value = when {
                // A list is stored as its size under "<key>-length" and each element under "<key>#<index>".
                propertyType == List::class || propertyType == List::class -> {
                    val listType = object : TypeToken<T>() {}
                    val listValue = ArrayList<Any>()

                    // -1 is the marker for no stored list; the read then ends at defaultValue.
                    val length = sp.getInt(k + "-length", -1)
                    if (length != -1) {
                        // Visits every index below the stored length, whether or not its entry
                        // exists.
                        for (i in 0 until length) {
                            val listKey = k + "#" + i
                            // The element class comes from typeOf<T>(), since T::class for a list
                            // property only says List.
                            val elementValue = when ((typeOf<T>().arguments.firstOrNull()?.type?.classifier as? KClass<*>)?.let { it.javaPrimitiveType ?: it.java }) {
                                // Boolean element branch: a present entry is returned through
                                // getBoolean.
                                Boolean::class.java -> {
                                    val elementType: KClass<*> = Boolean::class
                                    when {
                                        !sp.contains(listKey) -> null
                                        elementType == Boolean::class -> sp.getBoolean(listKey, false)
                                        elementType == Float::class -> sp.getFloat(listKey, 0F) as Boolean
                                        elementType == Int::class -> sp.getInt(listKey, 0) as Boolean
                                        elementType == Long::class -> sp.getLong(listKey, 0L) as Boolean
                                        elementType == String::class -> sp.getString(listKey, "") as Boolean
                                        elementType == Set::class
                                                || elementType == HashSet::class -> sp.getStringSet(listKey, HashSet<String>()) as Boolean
                                        else -> null
                                    }
                                }
                                // Float element branch: a present entry is returned through
                                // getFloat.
                                Float::class.java -> {
                                    val elementType: KClass<*> = Float::class
                                    when {
                                        !sp.contains(listKey) -> null
                                        elementType == Boolean::class -> sp.getBoolean(listKey, false) as Float
                                        elementType == Float::class -> sp.getFloat(listKey, 0F)
                                        elementType == Int::class -> sp.getInt(listKey, 0) as Float
                                        elementType == Long::class -> sp.getLong(listKey, 0L) as Float
                                        elementType == String::class -> sp.getString(listKey, "") as Float
                                        elementType == Set::class
                                                || elementType == HashSet::class -> sp.getStringSet(listKey, HashSet<String>()) as Float
                                        else -> null
                                    }
                                }
                                // Int element branch: a present entry is returned through getInt.
                                Int::class.java -> {
                                    val elementType: KClass<*> = Int::class
                                    when {
                                        !sp.contains(listKey) -> null
                                        elementType == Boolean::class -> sp.getBoolean(listKey, false) as Int
                                        elementType == Float::class -> sp.getFloat(listKey, 0F) as Int
                                        elementType == Int::class -> sp.getInt(listKey, 0)
                                        elementType == Long::class -> sp.getLong(listKey, 0L) as Int
                                        elementType == String::class -> sp.getString(listKey, "") as Int
                                        elementType == Set::class
                                                || elementType == HashSet::class -> sp.getStringSet(listKey, HashSet<String>()) as Int
                                        else -> null
                                    }
                                }
                                // Long element branch: a present entry is returned through
                                // getLong.
                                Long::class.java -> {
                                    val elementType: KClass<*> = Long::class
                                    when {
                                        !sp.contains(listKey) -> null
                                        elementType == Boolean::class -> sp.getBoolean(listKey, false) as Long
                                        elementType == Float::class -> sp.getFloat(listKey, 0F) as Long
                                        elementType == Int::class -> sp.getInt(listKey, 0) as Long
                                        elementType == Long::class -> sp.getLong(listKey, 0L)
                                        elementType == String::class -> sp.getString(listKey, "") as Long
                                        elementType == Set::class
                                                || elementType == HashSet::class -> sp.getStringSet(listKey, HashSet<String>()) as Long
                                        else -> null
                                    }
                                }
                                // String element branch: a present entry is returned through
                                // getString.
                                String::class.java -> {
                                    val elementType: KClass<*> = String::class
                                    when {
                                        !sp.contains(listKey) -> null
                                        elementType == Boolean::class -> sp.getBoolean(listKey, false) as String
                                        elementType == Float::class -> sp.getFloat(listKey, 0F) as String
                                        elementType == Int::class -> sp.getInt(listKey, 0) as String
                                        elementType == Long::class -> sp.getLong(listKey, 0L) as String
                                        elementType == String::class -> sp.getString(listKey, "") as String
                                        elementType == Set::class
                                                || elementType == HashSet::class -> sp.getStringSet(listKey, HashSet<String>()) as String
                                        else -> null
                                    }
                                }
                                else -> null
                            }

                            // A missing or unreadable element is left out, so the list can come
                            // back shorter than its stored length.
                            if (elementValue != null) {
                                listValue.add(elementValue)
                            }
                        }

                        // The collected list is the raw value, and because it is not null
                        // defaultValue is not used.
                        listValue
                    } else {
                        null
                    }
                }
                // Non-list properties: a read happens only when the key exists, otherwise null
                // leads to defaultValue.
                sp.contains(k) -> when {
                    propertyType == Boolean::class -> sp.getBoolean(k, false)
                    propertyType == Float::class -> sp.getFloat(k, 0F)
                    propertyType == Int::class -> sp.getInt(k, 0)
                    propertyType == Long::class -> sp.getLong(k, 0L)
                    propertyType == String::class -> sp.getString(k, "")
                    // Set and HashSet properties are read through getStringSet.
                    propertyType == Set::class
                            || propertyType == HashSet::class -> sp.getStringSet(k, HashSet<String>())
                    else -> null
                }
                else -> null
            }

            // Returns the stored value, or the captured default when nothing was found.
            return value as T?
                    ?: defaultValue
        }

        @Suppress("UNCHECKED_CAST")
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
            // Same key as the getter, so an assignment is visible to the next read of the
            // property.
            val k = key ?: property.name
            // Changes wait in this editor until the apply() at the end of the method.
            val editor = sp.edit()
            val propertyType = T::class

            // The null-list case comes first because the list branch casts value to List<*> and
            // would fail on null.
            when {
                // A null list removes its length, so the next read returns defaultValue.
                propertyType == List::class && value == null -> editor.remove(k + "-length")
                // A non-null list writes its size and then each element under its index.
                propertyType == List::class || propertyType == List::class -> {
                    val listType = object : TypeToken<T>() {}
                    val listValue = value as List<*>
                    // Example: [true, false] under key "flags" puts "flags-length" = 2, "flags#0"
                    // = true and "flags#1" = false.
                    editor.putInt(k + "-length", listValue.size)

                    // An element's position becomes the index in its key, so list order is kept
                    // across a write and a read.
                    for ((i, v) in listValue.withIndex()) {
                        val listKey = k + "#" + i
                        // The element class is taken from T's first type argument, matching the
                        // selector used when reading.
                        when ((typeOf<T>().arguments.firstOrNull()?.type?.classifier as? KClass<*>)?.let { it.javaPrimitiveType ?: it.java }) {
                            // Boolean element: putBoolean for a Boolean, remove for null or
                            // another type.
                            Boolean::class.java -> (v as? Boolean)
                                    .let { elementValue ->
                                        val elementType: KClass<*> = Boolean::class
                                        when {
                                            elementValue == null -> editor.remove(listKey)
                                            elementType == Boolean::class ->
                                                editor.putBoolean(listKey, elementValue)
                                            elementType == Float::class ->
                                                editor.putFloat(listKey, elementValue as Float)
                                            elementType == Int::class ->
                                                editor.putInt(listKey, elementValue as Int)
                                            elementType == Long::class ->
                                                editor.putLong(listKey, elementValue as Long)
                                            elementType == String::class ->
                                                editor.putString(listKey, elementValue as String)
                                            elementType == Set::class
                                                    || elementType == HashSet::class ->
                                                editor.putStringSet(listKey, elementValue as Set<String>)
                                        }
                                    }
                            // Float element: putFloat for a Float, remove for null or another
                            // type.
                            Float::class.java -> (v as? Float)
                                    .let { elementValue ->
                                        val elementType: KClass<*> = Float::class
                                        when {
                                            elementValue == null -> editor.remove(listKey)
                                            elementType == Boolean::class ->
                                                editor.putBoolean(listKey, elementValue as Boolean)
                                            elementType == Float::class ->
                                                editor.putFloat(listKey, elementValue)
                                            elementType == Int::class ->
                                                editor.putInt(listKey, elementValue as Int)
                                            elementType == Long::class ->
                                                editor.putLong(listKey, elementValue as Long)
                                            elementType == String::class ->
                                                editor.putString(listKey, elementValue as String)
                                            elementType == Set::class
                                                    || elementType == HashSet::class ->
                                                editor.putStringSet(listKey, elementValue as Set<String>)
                                        }
                                    }
                            // Int element: putInt for an Int, remove for null or another type.
                            Int::class.java -> (v as? Int)
                                    .let { elementValue ->
                                        val elementType: KClass<*> = Int::class
                                        when {
                                            elementValue == null -> editor.remove(listKey)
                                            elementType == Boolean::class ->
                                                editor.putBoolean(listKey, elementValue as Boolean)
                                            elementType == Float::class ->
                                                editor.putFloat(listKey, elementValue as Float)
                                            elementType == Int::class ->
                                                editor.putInt(listKey, elementValue)
                                            elementType == Long::class ->
                                                editor.putLong(listKey, elementValue as Long)
                                            elementType == String::class ->
                                                editor.putString(listKey, elementValue as String)
                                            elementType == Set::class
                                                    || elementType == HashSet::class ->
                                                editor.putStringSet(listKey, elementValue as Set<String>)
                                        }
                                    }
                            // Long element: putLong for a Long, remove for null or another type.
                            Long::class.java -> (v as? Long)
                                    .let { elementValue ->
                                        val elementType: KClass<*> = Long::class
                                        when {
                                            elementValue == null -> editor.remove(listKey)
                                            elementType == Boolean::class ->
                                                editor.putBoolean(listKey, elementValue as Boolean)
                                            elementType == Float::class ->
                                                editor.putFloat(listKey, elementValue as Float)
                                            elementType == Int::class ->
                                                editor.putInt(listKey, elementValue as Int)
                                            elementType == Long::class ->
                                                editor.putLong(listKey, elementValue)
                                            elementType == String::class ->
                                                editor.putString(listKey, elementValue as String)
                                            elementType == Set::class
                                                    || elementType == HashSet::class ->
                                                editor.putStringSet(listKey, elementValue as Set<String>)
                                        }
                                    }
                            // String element: putString for a String, remove for null or another
                            // type.
                            String::class.java -> (v as? String)
                                    .let { elementValue ->
                                        val elementType: KClass<*> = String::class
                                        when {
                                            elementValue == null -> editor.remove(listKey)
                                            elementType == Boolean::class ->
                                                editor.putBoolean(listKey, elementValue as Boolean)
                                            elementType == Float::class ->
                                                editor.putFloat(listKey, elementValue as Float)
                                            elementType == Int::class ->
                                                editor.putInt(listKey, elementValue as Int)
                                            elementType == Long::class ->
                                                editor.putLong(listKey, elementValue as Long)
                                            elementType == String::class ->
                                                editor.putString(listKey, elementValue)
                                            elementType == Set::class
                                                    || elementType == HashSet::class ->
                                                editor.putStringSet(listKey, elementValue as Set<String>)
                                        }
                                    }
                        }
                    }
                }
                // Assigning null to a scalar property deletes its entry, and the next read returns
                // defaultValue.
                value == null -> editor.remove(k)
                // The put is picked by T's class, matching the getter that getValue uses for the
                // same T.
                propertyType == Boolean::class -> editor.putBoolean(k, value as Boolean)
                propertyType == Float::class -> editor.putFloat(k, value as Float)
                propertyType == Int::class -> editor.putInt(k, value as Int)
                propertyType == Long::class -> editor.putLong(k, value as Long)
                propertyType == String::class -> editor.putString(k, value as String)
                // String sets are stored with putStringSet for both Set and HashSet properties.
                propertyType == Set::class
                        || propertyType == HashSet::class -> editor.putStringSet(k, value as Set<String>)
                else -> {
                }
            }

            // One apply() publishes the whole assignment, list length and elements together.
            editor.apply()
        }
    }
}

/**
 * Binds to the default preferences reached through the fragment's context, the same store the
 * Context, Dialog and View variants use.
 */
inline fun <reified T : Any> Fragment.fragmentPreference(pref: ContextPreferenceDelegate<T>): PropertyDelegate<Any?, T?> {
    // requireContext() throws IllegalStateException when the fragment has no context, so this
    // delegate must be created while the fragment is attached.
    val sp = PreferenceManager.getDefaultSharedPreferences(requireContext())
    val key = pref.key
    // The default is captured once, at creation.
    val defaultValue: T? = pref.getDefaultValue()

    return object : PropertyDelegate<Any?, T?> {
        @Suppress("IMPLICIT_CAST_TO_ANY", "UNCHECKED_CAST")
        override fun getValue(thisRef: Any?, property: KProperty<*>): T? {
            // The property name is the key whenever pref gives a null key.
            val k = key ?: property.name
            val propertyType = T::class

            // Lists take the first branch; scalar types need their key to exist before a getter
            // runs.
            val value = when {
                // A list is stored as its size under "<key>-length" and each element under "<key>#<index>".
                propertyType == List::class || propertyType == List::class -> {
                    val listType = object : TypeToken<T>() {}
                    val listValue = ArrayList<Any>()

                    // A length of -1 means no stored list, which gives null and then defaultValue.
                    val length = sp.getInt(k + "-length", -1)
                    if (length != -1) {
                        // Each index below the stored length is tried once, in order.
                        for (i in 0 until length) {
                            val listKey = k + "#" + i
                            // The element class is resolved through javaPrimitiveType so that it
                            // matches the Boolean, Float, Int, Long and String class literals used
                            // by the branches.
                            val elementValue = when ((typeOf<T>().arguments.firstOrNull()?.type?.classifier as? KClass<*>)?.let { it.javaPrimitiveType ?: it.java }) {
                                // Boolean elements are read with getBoolean when their indexed
                                // entry exists.
                                Boolean::class.java -> {
                                    val elementType: KClass<*> = Boolean::class
                                    when {
                                        !sp.contains(listKey) -> null
                                        elementType == Boolean::class -> sp.getBoolean(listKey, false)
                                        elementType == Float::class -> sp.getFloat(listKey, 0F) as Boolean
                                        elementType == Int::class -> sp.getInt(listKey, 0) as Boolean
                                        elementType == Long::class -> sp.getLong(listKey, 0L) as Boolean
                                        elementType == String::class -> sp.getString(listKey, "") as Boolean
                                        elementType == Set::class
                                                || elementType == HashSet::class -> sp.getStringSet(listKey, HashSet<String>()) as Boolean
                                        else -> null
                                    }
                                }
                                // Float elements are read with getFloat when their indexed entry
                                // exists.
                                Float::class.java -> {
                                    val elementType: KClass<*> = Float::class
                                    when {
                                        !sp.contains(listKey) -> null
                                        elementType == Boolean::class -> sp.getBoolean(listKey, false) as Float
                                        elementType == Float::class -> sp.getFloat(listKey, 0F)
                                        elementType == Int::class -> sp.getInt(listKey, 0) as Float
                                        elementType == Long::class -> sp.getLong(listKey, 0L) as Float
                                        elementType == String::class -> sp.getString(listKey, "") as Float
                                        elementType == Set::class
                                                || elementType == HashSet::class -> sp.getStringSet(listKey, HashSet<String>()) as Float
                                        else -> null
                                    }
                                }
                                // Int elements are read with getInt when their indexed entry
                                // exists.
                                Int::class.java -> {
                                    val elementType: KClass<*> = Int::class
                                    when {
                                        !sp.contains(listKey) -> null
                                        elementType == Boolean::class -> sp.getBoolean(listKey, false) as Int
                                        elementType == Float::class -> sp.getFloat(listKey, 0F) as Int
                                        elementType == Int::class -> sp.getInt(listKey, 0)
                                        elementType == Long::class -> sp.getLong(listKey, 0L) as Int
                                        elementType == String::class -> sp.getString(listKey, "") as Int
                                        elementType == Set::class
                                                || elementType == HashSet::class -> sp.getStringSet(listKey, HashSet<String>()) as Int
                                        else -> null
                                    }
                                }
                                // Long elements are read with getLong when their indexed entry
                                // exists.
                                Long::class.java -> {
                                    val elementType: KClass<*> = Long::class
                                    when {
                                        !sp.contains(listKey) -> null
                                        elementType == Boolean::class -> sp.getBoolean(listKey, false) as Long
                                        elementType == Float::class -> sp.getFloat(listKey, 0F) as Long
                                        elementType == Int::class -> sp.getInt(listKey, 0) as Long
                                        elementType == Long::class -> sp.getLong(listKey, 0L)
                                        elementType == String::class -> sp.getString(listKey, "") as Long
                                        elementType == Set::class
                                                || elementType == HashSet::class -> sp.getStringSet(listKey, HashSet<String>()) as Long
                                        else -> null
                                    }
                                }
                                // String elements are read with getString when their indexed entry
                                // exists.
                                String::class.java -> {
                                    val elementType: KClass<*> = String::class
                                    when {
                                        !sp.contains(listKey) -> null
                                        elementType == Boolean::class -> sp.getBoolean(listKey, false) as String
                                        elementType == Float::class -> sp.getFloat(listKey, 0F) as String
                                        elementType == Int::class -> sp.getInt(listKey, 0) as String
                                        elementType == Long::class -> sp.getLong(listKey, 0L) as String
                                        elementType == String::class -> sp.getString(listKey, "") as String
                                        elementType == Set::class
                                                || elementType == HashSet::class -> sp.getStringSet(listKey, HashSet<String>()) as String
                                        else -> null
                                    }
                                }
                                else -> null
                            }

                            // Absent elements are dropped, so a gap in the stored indices shortens
                            // the returned list.
                            if (elementValue != null) {
                                listValue.add(elementValue)
                            }
                        }

                        // Returns the list found, even an empty one.
                        listValue
                    } else {
                        null
                    }
                }
                // Scalar read through the getter that matches T, only when the key exists.
                sp.contains(k) -> when {
                    propertyType == Boolean::class -> sp.getBoolean(k, false)
                    propertyType == Float::class -> sp.getFloat(k, 0F)
                    propertyType == Int::class -> sp.getInt(k, 0)
                    propertyType == Long::class -> sp.getLong(k, 0L)
                    propertyType == String::class -> sp.getString(k, "")
                    propertyType == Set::class
                            || propertyType == HashSet::class -> sp.getStringSet(k, HashSet<String>())
                    else -> null
                }
                else -> null
            }

            // Falls back to the captured default only when no value was found.
            return value as T?
                    ?: defaultValue
        }

        @Suppress("UNCHECKED_CAST")
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
            // Same key as the getter uses.
            val k = key ?: property.name
            // Collects all changes of this assignment for a single apply().
            val editor = sp.edit()
            val propertyType = T::class

            // The null-list case is matched before the list branch, which casts value to List<*>.
            when {
                // A null list removes its length, so the next read returns defaultValue.
                propertyType == List::class && value == null -> editor.remove(k + "-length")
                // A non-null list writes its length and one entry per index.
                propertyType == List::class || propertyType == List::class -> {
                    val listType = object : TypeToken<T>() {}
                    val listValue = value as List<*>
                    // The stored length counts every element, including those whose entries are
                    // removed below.
                    editor.putInt(k + "-length", listValue.size)

                    for ((i, v) in listValue.withIndex()) {
                        val listKey = k + "#" + i
                        // The same element selector as in getValue, so each element type is
                        // written and read by matching calls.
                        when ((typeOf<T>().arguments.firstOrNull()?.type?.classifier as? KClass<*>)?.let { it.javaPrimitiveType ?: it.java }) {
                            // Boolean: putBoolean, or remove for a null or mismatched element.
                            Boolean::class.java -> (v as? Boolean)
                                    .let { elementValue ->
                                        val elementType: KClass<*> = Boolean::class
                                        when {
                                            elementValue == null -> editor.remove(listKey)
                                            elementType == Boolean::class ->
                                                editor.putBoolean(listKey, elementValue)
                                            elementType == Float::class ->
                                                editor.putFloat(listKey, elementValue as Float)
                                            elementType == Int::class ->
                                                editor.putInt(listKey, elementValue as Int)
                                            elementType == Long::class ->
                                                editor.putLong(listKey, elementValue as Long)
                                            elementType == String::class ->
                                                editor.putString(listKey, elementValue as String)
                                            elementType == Set::class
                                                    || elementType == HashSet::class ->
                                                editor.putStringSet(listKey, elementValue as Set<String>)
                                        }
                                    }
                            // Float: putFloat, or remove for a null or mismatched element.
                            Float::class.java -> (v as? Float)
                                    .let { elementValue ->
                                        val elementType: KClass<*> = Float::class
                                        when {
                                            elementValue == null -> editor.remove(listKey)
                                            elementType == Boolean::class ->
                                                editor.putBoolean(listKey, elementValue as Boolean)
                                            elementType == Float::class ->
                                                editor.putFloat(listKey, elementValue)
                                            elementType == Int::class ->
                                                editor.putInt(listKey, elementValue as Int)
                                            elementType == Long::class ->
                                                editor.putLong(listKey, elementValue as Long)
                                            elementType == String::class ->
                                                editor.putString(listKey, elementValue as String)
                                            elementType == Set::class
                                                    || elementType == HashSet::class ->
                                                editor.putStringSet(listKey, elementValue as Set<String>)
                                        }
                                    }
                            // Int: putInt, or remove for a null or mismatched element.
                            Int::class.java -> (v as? Int)
                                    .let { elementValue ->
                                        val elementType: KClass<*> = Int::class
                                        when {
                                            elementValue == null -> editor.remove(listKey)
                                            elementType == Boolean::class ->
                                                editor.putBoolean(listKey, elementValue as Boolean)
                                            elementType == Float::class ->
                                                editor.putFloat(listKey, elementValue as Float)
                                            elementType == Int::class ->
                                                editor.putInt(listKey, elementValue)
                                            elementType == Long::class ->
                                                editor.putLong(listKey, elementValue as Long)
                                            elementType == String::class ->
                                                editor.putString(listKey, elementValue as String)
                                            elementType == Set::class
                                                    || elementType == HashSet::class ->
                                                editor.putStringSet(listKey, elementValue as Set<String>)
                                        }
                                    }
                            // Long: putLong, or remove for a null or mismatched element.
                            Long::class.java -> (v as? Long)
                                    .let { elementValue ->
                                        val elementType: KClass<*> = Long::class
                                        when {
                                            elementValue == null -> editor.remove(listKey)
                                            elementType == Boolean::class ->
                                                editor.putBoolean(listKey, elementValue as Boolean)
                                            elementType == Float::class ->
                                                editor.putFloat(listKey, elementValue as Float)
                                            elementType == Int::class ->
                                                editor.putInt(listKey, elementValue as Int)
                                            elementType == Long::class ->
                                                editor.putLong(listKey, elementValue)
                                            elementType == String::class ->
                                                editor.putString(listKey, elementValue as String)
                                            elementType == Set::class
                                                    || elementType == HashSet::class ->
                                                editor.putStringSet(listKey, elementValue as Set<String>)
                                        }
                                    }
                            // String: putString, or remove for a null or mismatched element.
                            String::class.java -> (v as? String)
                                    .let { elementValue ->
                                        val elementType: KClass<*> = String::class
                                        when {
                                            elementValue == null -> editor.remove(listKey)
                                            elementType == Boolean::class ->
                                                editor.putBoolean(listKey, elementValue as Boolean)
                                            elementType == Float::class ->
                                                editor.putFloat(listKey, elementValue as Float)
                                            elementType == Int::class ->
                                                editor.putInt(listKey, elementValue as Int)
                                            elementType == Long::class ->
                                                editor.putLong(listKey, elementValue as Long)
                                            elementType == String::class ->
                                                editor.putString(listKey, elementValue)
                                            elementType == Set::class
                                                    || elementType == HashSet::class ->
                                                editor.putStringSet(listKey, elementValue as Set<String>)
                                        }
                                    }
                        }
                    }
                }
                // A null scalar deletes its entry so that the next read returns the default.
                value == null -> editor.remove(k)
                // Each typed put matches the typed getter for the same T.
                propertyType == Boolean::class -> editor.putBoolean(k, value as Boolean)
                propertyType == Float::class -> editor.putFloat(k, value as Float)
                propertyType == Int::class -> editor.putInt(k, value as Int)
                propertyType == Long::class -> editor.putLong(k, value as Long)
                propertyType == String::class -> editor.putString(k, value as String)
                // Set and HashSet values are stored as string sets.
                propertyType == Set::class
                        || propertyType == HashSet::class -> editor.putStringSet(k, value as Set<String>)
                else -> {
                }
            }

            // Applies every change of this assignment at once.
            editor.apply()
        }
    }
}
