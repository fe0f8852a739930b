/*
 * Inherits ConnectionActivity's request queue and keyboard handling unchanged.
 */
package com.lanrodex.booxylibrary.app;

public class BasicActivity extends ConnectionActivity {
}
