/*
 * Display implementation that carries a single ImageSpec.
 */
package model

internal class ImageDisplay(val image: ImageSpec) : Display
