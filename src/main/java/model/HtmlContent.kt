/*
 * Content implementation that carries a raw HTML string.
 */
package model

internal class HtmlContent(val html: String): Content
