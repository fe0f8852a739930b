/*
 * An Intent subclass that adds no fields or behavior of its own.
 */
package com.lanrodex.booxylibrary.connection;

import android.content.Intent;

public class RequestIntent extends Intent {
}
