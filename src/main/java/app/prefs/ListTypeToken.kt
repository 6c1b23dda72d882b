/*
 * Declares an empty subclass of TypeToken whose type argument is List<*>.
 */
package app.prefs

public class ListTypeToken : TypeToken<List<*>>()
