/*
 * Exposes a Gradient through the BookContextMenuDialog interface.
 */
package model

internal class GradientBrush(val gradient: Gradient) : BookContextMenuDialog
