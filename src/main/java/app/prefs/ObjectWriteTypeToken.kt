/*
 * A TypeToken subclass whose supertype fixes the type argument as List<*>.
 */
package app.prefs

class ObjectWriteTypeToken : TypeToken<List<*>>()
