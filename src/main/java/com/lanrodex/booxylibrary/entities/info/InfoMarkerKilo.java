/*
 * Declares an empty abstract class with no fields, methods or constructors inside.
 */
package com.lanrodex.booxylibrary.entities.info;

public abstract class InfoMarkerKilo {}
