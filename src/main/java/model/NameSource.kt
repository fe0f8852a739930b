/*
 * Source implementation identified only by a name string.
 */
package model

internal class NameSource(val name: String) : Source
