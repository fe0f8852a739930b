/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.lanrodex.ui.dialog;

public abstract class RemoveMode {}
