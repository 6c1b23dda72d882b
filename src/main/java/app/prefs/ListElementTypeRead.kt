/*
 * Declares an empty subclass of TypeToken over Any that adds no members.
 */
package app.prefs

class ListElementTypeRead : TypeToken<Any>()
