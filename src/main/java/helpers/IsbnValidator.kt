/*
 * Removes separators and uppercases the input, then applies the weighted-sum check that matches
 * its length.
 */
package helpers

/**
 * Checks an ISBN-10 or ISBN-13 by its check digit; hyphens and spaces are ignored.
 */
object IsbnValidator {
    @JvmStatic
    fun isValid(isbn: String?): Boolean {
        val digits = isbn?.replace("-", "")?.replace(" ", "")?.uppercase() ?: return false
        return when {
            digits.length == 10 && digits.substring(0, 9).all { it.isDigit() } &&
                (digits[9].isDigit() || digits[9] == 'X') ->
                digits.mapIndexed { i, c -> (10 - i) * (if (c == 'X') 10 else c - '0') }.sum() % 11 == 0
            digits.length == 13 && digits.all { it.isDigit() } ->
                digits.mapIndexed { i, c -> (if (i % 2 == 0) 1 else 3) * (c - '0') }.sum() % 10 == 0
            else -> false
        }
    }
}
