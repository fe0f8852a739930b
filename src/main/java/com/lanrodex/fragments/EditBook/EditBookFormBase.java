/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.lanrodex.fragments.EditBook;

public abstract class EditBookFormBase {
}
