/*
 * Lets a preference be declared as a delegated property on Context. Reading the property calls get
 * with that Context and assigning it calls put, so an implementation supplies only key, get, put
 * and the default.
 */
package app.prefs

import android.content.Context
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Binds a preference to a Context property, so reading and assigning the property go through get
 * and put.
 */
interface ContextPreferenceDelegate<T>: ReadWriteProperty<Context, T?> {
    val key: String

    fun put(ctx: Context, value: T?)
    fun get(ctx: Context): T?

    fun getDefaultValue(): T?

    override fun getValue(thisRef: Context, property: KProperty<*>): T? = get(thisRef)
    override fun setValue(thisRef: Context, property: KProperty<*>, value: T?) = put(thisRef, value)
}
