/*
 * Supplies HeaderFieldsSource header fields straight from the given URLConnection's headerFields
 * property.
 */
package app.net

import java.net.URLConnection

class HeaderFieldsReader : HeaderFieldsSource {
    override fun readHeaderFields(urlConnection: URLConnection): Map<String, List<String>> {
        return urlConnection.headerFields
    }
}
