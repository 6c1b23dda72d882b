/*
 * A TypeToken subclass whose supertype fixes the type argument as List<*>.
 */
package app.prefs

class ListWriteTypeToken : TypeToken<List<*>>()
