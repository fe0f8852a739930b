/*
 * Describes a gradient by its type, its direction and a list of colors.
 */
package model

internal class Gradient(
    val type: GradientType,
    val direction: GradientDirection,
    val colors: List<Any?>,
)
