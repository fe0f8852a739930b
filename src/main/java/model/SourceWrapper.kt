/*
 * Wraps a single Source value in its own holder type.
 */
package model

internal class SourceWrapper(val source: Source)
