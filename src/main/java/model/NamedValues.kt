/*
 * Associates a name with an untyped map of values, which may be null.
 */
package model

internal class NamedValues(val name: String, val values: Map<*, *>?)
