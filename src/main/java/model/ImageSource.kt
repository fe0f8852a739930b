/*
 * Source implementation backed by a single ImageSpec.
 */
package model

internal class ImageSource(val image: ImageSpec) : Source
