/*
 * Declares an abstract class with no members.
 */
package com.lanrodex.booxylibrary.ui.widget;

public abstract class WidgetBase {
}
