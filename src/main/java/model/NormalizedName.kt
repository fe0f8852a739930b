/*
 * Stores the given name lowercased under English locale rules, so the result does not depend on
 * the device locale.
 */
package model

import java.util.Locale

class NormalizedName(name: String) {
    val name: String = name.lowercase(Locale.ENGLISH)
}
