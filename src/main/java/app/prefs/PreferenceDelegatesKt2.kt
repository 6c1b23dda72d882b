/*
 * Builds property delegates that read and write one value of type T in the default
 * SharedPreferences of a given Context, keyed by an explicit name or by the property's own name.
 * The preference function returns a delegate provider (SettingPageBaseView is an import alias for
 * PropertyDelegateProvider) that creates one ContextPreferenceDelegate on its first
 * provideDelegate call and reuses it afterwards. Each put and get fetches the preferences from the
 * Context and branches on the reified T. String, Int, Float, Boolean, Long and string sets use one
 * entry each, while lists are split into a length entry plus one entry per element. Reads fall
 * back to the default when nothing usable is found.
 */
package app.prefs

import android.content.Context
import androidx.preference.PreferenceManager
import kotlin.properties.PropertyDelegateProvider as SettingPageBaseView
import kotlin.reflect.KClass
import kotlin.reflect.KProperty
import kotlin.reflect.typeOf

/**
 * Being inline with a reified T lets the body test T::class and call typeOf<T>() at each call
 * site, which is how put and get pick a storage branch without being passed a class.
 */
inline fun <reified T> preference(name: String? = null, default: T? = null): SettingPageBaseView<Any?, ContextPreferenceDelegate<T>> {
    return object : SettingPageBaseView<Any?, ContextPreferenceDelegate<T>> {
        /**
         * Holds the delegate made by the first provideDelegate call; later calls on this same
         * provider return it unchanged, keeping the key chosen the first time.
         */
        var delegate: ContextPreferenceDelegate<T>? = null

        /**
         * thisRef is never read, so the owner of the property can be any type; the delegate is
         * built only when none is cached yet.
         */
        override fun provideDelegate(thisRef: Any?, property: KProperty<*>): ContextPreferenceDelegate<T> {
            return delegate ?: run {
                object : ContextPreferenceDelegate<T> {
                    /**
                     * An explicit name wins; otherwise the property's name becomes the storage
                     * key, so renaming an unnamed property points it at a different entry.
                     */
                    override val key: String = name ?: property.name
                    /**
                     * Kept only for reads: nothing in put stores it, so an untouched preference
                     * never has an entry of its own.
                     */
                    private val defaultValue: T? = default

                    /**
                     * All writes happen inside one edit block; a null value deletes entries rather
                     * than storing a placeholder, so a later get falls back to the default.
                     */
                    override fun put(ctx: Context, value: T?) {
                        val preferences = PreferenceManager.getDefaultSharedPreferences(ctx)
                        preferences.edit {
                            // Lists are checked first because their elements need keys of their
                            // own; every other T goes to the single-key branch below.
                            when (T::class) {
                                List::class, MutableList::class -> {
                                    // Lists are stored as "<key>-length" plus one "<key>#<index>" entry per element.
                                    val elementType = (typeOf<T>().arguments.firstOrNull()?.type?.classifier as? KClass<*>)?.java
                                    // A null list removes only the length entry, which makes get
                                    // return the default; index entries already stored are left in
                                    // place. A shorter list likewise leaves older entries past its
                                    // end, but get reads only indices below the stored length.
                                    val list = value as List<*>?
                                    if (list == null) remove("${key}-length") else putInt("${key}-length", list.size)
                                    // Example: listOf(1, null, 3) under key ids stores ids-length
                                    // = 3 and ids#0 = 1, removes ids#1, and stores ids#2 = 3.
                                    // Element types other than the five tested below still get the
                                    // length entry but no element entries.
                                    list?.forEachIndexed { index, v_any ->
                                        val v_key = "${key}#${index}"
                                        // Each branch casts the element with as?, so a null
                                        // element, or one not of the expected class, removes its
                                        // index key instead of throwing.
                                        if (elementType == Boolean::class.java) {
                                            val v_v = v_any as? Boolean
                                            if (v_v == null) {
                                                remove(v_key)
                                            } else {
                                                // The when subject is the fixed class
                                                // Boolean::class, so this block stores the element
                                                // with putBoolean; the sibling blocks follow the
                                                // same pattern for Int, Float, Long and String.
                                                when (Boolean::class as KClass<*>) {
                                                    String::class -> putString(v_key, v_v as String)
                                                    Int::class -> putInt(v_key, v_v as Int)
                                                    Float::class -> putFloat(v_key, v_v as Float)
                                                    Boolean::class -> putBoolean(v_key, v_v)
                                                    Long::class -> putLong(v_key, v_v as Long)
                                                    Set::class, HashSet::class -> putStringSet(v_key, v_v as Set<String>)
                                                }
                                            }
                                        } else if (elementType == Int::class.java) {
                                            val v_v = v_any as? Int
                                            if (v_v == null) {
                                                remove(v_key)
                                            } else {
                                                when (Int::class as KClass<*>) {
                                                    String::class -> putString(v_key, v_v as String)
                                                    Int::class -> putInt(v_key, v_v)
                                                    Float::class -> putFloat(v_key, v_v as Float)
                                                    Boolean::class -> putBoolean(v_key, v_v as Boolean)
                                                    Long::class -> putLong(v_key, v_v as Long)
                                                    Set::class, HashSet::class -> putStringSet(v_key, v_v as Set<String>)
                                                }
                                            }
                                        } else if (elementType == Float::class.java) {
                                            val v_v = v_any as? Float
                                            if (v_v == null) {
                                                remove(v_key)
                                            } else {
                                                when (Float::class as KClass<*>) {
                                                    String::class -> putString(v_key, v_v as String)
                                                    Int::class -> putInt(v_key, v_v as Int)
                                                    Float::class -> putFloat(v_key, v_v)
                                                    Boolean::class -> putBoolean(v_key, v_v as Boolean)
                                                    Long::class -> putLong(v_key, v_v as Long)
                                                    Set::class, HashSet::class -> putStringSet(v_key, v_v as Set<String>)
                                                }
                                            }
                                        } else if (elementType == Long::class.java) {
                                            val v_v = v_any as? Long
                                            if (v_v == null) {
                                                remove(v_key)
                                            } else {
                                                when (Long::class as KClass<*>) {
                                                    String::class -> putString(v_key, v_v as String)
                                                    Int::class -> putInt(v_key, v_v as Int)
                                                    Float::class -> putFloat(v_key, v_v as Float)
                                                    Boolean::class -> putBoolean(v_key, v_v as Boolean)
                                                    Long::class -> putLong(v_key, v_v)
                                                    Set::class, HashSet::class -> putStringSet(v_key, v_v as Set<String>)
                                                }
                                            }
                                        } else if (elementType == String::class.java) {
                                            val v_v = v_any as? String
                                            if (v_v == null) {
                                                remove(v_key)
                                            } else {
                                                when (String::class as KClass<*>) {
                                                    String::class -> putString(v_key, v_v)
                                                    Int::class -> putInt(v_key, v_v as Int)
                                                    Float::class -> putFloat(v_key, v_v as Float)
                                                    Boolean::class -> putBoolean(v_key, v_v as Boolean)
                                                    Long::class -> putLong(v_key, v_v as Long)
                                                    Set::class, HashSet::class -> putStringSet(v_key, v_v as Set<String>)
                                                }
                                            }
                                        }
                                    }
                                }
                                else -> if (value == null) {
                                    // Removing the key means get no longer finds it, so the
                                    // default is returned.
                                    remove(key)
                                } else {
                                    // A T outside these six classes, such as Double, matches no
                                    // branch, and nothing is written.
                                    when (T::class) {
                                        String::class -> putString(key, value as String)
                                        Int::class -> putInt(key, value as Int)
                                        Float::class -> putFloat(key, value as Float)
                                        Boolean::class -> putBoolean(key, value as Boolean)
                                        Set::class, HashSet::class -> putStringSet(key, value as Set<String>)
                                        Long::class -> putLong(key, value as Long)
                                    }
                                }
                            }
                        }
                    }

                    /**
                     * Returns the default captured when the delegate was built; get uses it as the
                     * fallback for every missing or unreadable value.
                     */
                    override fun getDefaultValue(): T? {
                        return defaultValue
                    }

                    /**
                     * For an Int preference with default 5, an empty store gives 5, while after
                     * put(ctx, 0) it gives 0, because presence is tested before reading.
                     */
                    override fun get(ctx: Context): T? {
                        val preferences = PreferenceManager.getDefaultSharedPreferences(ctx)
                        var value: T? = when (T::class) {
                            // contains is checked first so that an absent key yields null and then
                            // the default, rather than the placeholder argument passed to the
                            // getter.
                            String::class -> preferences.takeIf { it.contains(key) }?.getString(key, "") as T?
                            Int::class -> preferences.takeIf { it.contains(key) }?.getInt(key, 0) as T?
                            Float::class -> preferences.takeIf { it.contains(key) }?.getFloat(key, 0f) as T?
                            Boolean::class -> preferences.takeIf { it.contains(key) }?.getBoolean(key, false) as T?
                            Set::class, HashSet::class -> preferences.takeIf { it.contains(key) }?.getStringSet(key, HashSet()) as T?
                            Long::class -> preferences.takeIf { it.contains(key) }?.getLong(key, 0L) as T?
                            List::class, MutableList::class -> {
                                // This is the same element-type lookup that put uses, so each read
                                // branch matches the way its elements were written.
                                val elementType = (typeOf<T>().arguments.firstOrNull()?.type?.classifier as? KClass<*>)?.java
                                val listPreferences = arrayListOf<Any?>()
                                val lengthKey = "${key}-length"
                                // -1 marks a missing length entry; put stores list.size, so it
                                // never writes a negative length.
                                val size = preferences.getInt(lengthKey, -1)
                                // A missing length entry means no list was stored, or the list was
                                // set to null, so null falls through to the default.
                                if (size == -1) {
                                    null
                                } else {
                                    (0 until size).forEach {
                                        // Index keys use the same key#index form that put writes.
                                        val v_key = "${key}#${it}"
                                        // Each element class has a branch whose when subject is
                                        // fixed to that class, so only the matching getter runs;
                                        // takeIf turns a missing index key into null.
                                        val v_v = if (elementType == Boolean::class.java) {
                                            preferences.takeIf { it.contains(v_key) }?.run {
                                                when (Boolean::class as KClass<*>) {
                                                    String::class -> getString(v_key, "") as Boolean
                                                    Int::class -> (getInt(v_key, 0)) as Boolean
                                                    Float::class -> (getFloat(v_key, 0f)) as Boolean
                                                    Boolean::class -> (getBoolean(v_key, false))
                                                    Set::class, HashSet::class -> (getStringSet(v_key, HashSet())) as Boolean
                                                    Long::class -> (getLong(v_key, 0L)) as Boolean
                                                    else -> null
                                                }
                                            }
                                        } else if (elementType == Int::class.java) {
                                            preferences.takeIf { it.contains(v_key) }?.run {
                                                when (Int::class as KClass<*>) {
                                                    String::class -> getString(v_key, "") as Int
                                                    Int::class -> getInt(v_key, 0)
                                                    Float::class -> getFloat(v_key, 0f) as Int
                                                    Boolean::class -> getBoolean(v_key, false) as Int
                                                    Set::class, HashSet::class -> getStringSet(v_key, HashSet()) as Int
                                                    Long::class -> getLong(v_key, 0L) as Int
                                                    else -> null
                                                }
                                            }
                                        } else if (elementType == Float::class.java) {
                                            preferences.takeIf { it.contains(v_key) }?.run {
                                                when (Float::class as KClass<*>) {
                                                    String::class -> getString(v_key, "") as Float
                                                    Int::class -> getInt(v_key, 0) as Float
                                                    Float::class -> getFloat(v_key, 0f)
                                                    Boolean::class -> getBoolean(v_key, false) as Float
                                                    Set::class, HashSet::class -> getStringSet(v_key, HashSet()) as Float
                                                    Long::class -> getLong(v_key, 0L) as Float
                                                    else -> null
                                                }
                                            }
                                        } else if (elementType == Long::class.java) {
                                            preferences.takeIf { it.contains(v_key) }?.run {
                                                when (Long::class as KClass<*>) {
                                                    String::class -> getString(v_key, "") as Long
                                                    Int::class -> getInt(v_key, 0) as Long
                                                    Float::class -> getFloat(v_key, 0f) as Long
                                                    Boolean::class -> getBoolean(v_key, false) as Long
                                                    Set::class, HashSet::class -> getStringSet(v_key, HashSet()) as Long
                                                    Long::class -> getLong(v_key, 0L)
                                                    else -> null
                                                }
                                            }
                                        } else if (elementType == String::class.java) {
                                            preferences.takeIf { it.contains(v_key) }?.run {
                                                when (String::class as KClass<*>) {
                                                    String::class -> getString(v_key, "") as String
                                                    Int::class -> getInt(v_key, 0) as String
                                                    Float::class -> getFloat(v_key, 0f) as String
                                                    Boolean::class -> getBoolean(v_key, false) as String
                                                    Set::class, HashSet::class -> getStringSet(v_key, HashSet()) as String
                                                    Long::class -> getLong(v_key, 0L) as String
                                                    else -> null
                                                }
                                            }
                                        } else {
                                            // If the element type has no branch, or is null, every
                                            // element reads as null, so such a list reads back
                                            // empty rather than as the default.
                                            null
                                        }
                                        // Null entries are skipped rather than added, so the
                                        // returned list can be shorter than the stored length: the
                                        // ids example written as [1, null, 3] reads back as [1,
                                        // 3].
                                        v_v?.let {
                                            listPreferences.add(it)
                                        }
                                    }
                                    // The ArrayList is cast to T with as?, so a failed cast gives
                                    // null and then the default. As a reified cast, it checks the
                                    // list class but not the element type.
                                    listPreferences as? T
                                }
                            }
                            else -> null
                        }
                        // Any null at this point, whether from a missing entry, an unhandled T or
                        // a failed list read, is replaced by the default, which may itself be
                        // null.
                        return value ?: getDefaultValue()
                    }
                }
            }.also { delegate = it }
        }
    }
}
