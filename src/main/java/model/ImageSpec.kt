/*
 * Pairs a ScaleType with the HtmlSource resource that describes one image.
 */
package model

internal class ImageSpec(
    val scaleType: ScaleType,
    val resource: HtmlSource,
)
