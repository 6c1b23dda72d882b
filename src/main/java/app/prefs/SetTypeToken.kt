/*
 * Declares an empty subclass of TypeToken whose type argument is Set<*>.
 */
package app.prefs

public class SetTypeToken : TypeToken<Set<*>>()
