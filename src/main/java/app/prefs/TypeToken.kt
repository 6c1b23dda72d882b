/*
 * Recovers an element class from an anonymous subclass such as TypeToken<List<Int>> by reading the
 * superclass's first type argument and its first wildcard's upper bound.
 */
package app.prefs

import java.lang.reflect.ParameterizedType
import java.lang.reflect.WildcardType

abstract class TypeToken<T> : Comparable<TypeToken<T>> {
    val parameterizedType = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments.first() as ParameterizedType
    val rawType: Class<*> = (parameterizedType.actualTypeArguments.first() as WildcardType).upperBounds.first() as Class<*>

    override fun compareTo(other: TypeToken<T>) = 0
}
