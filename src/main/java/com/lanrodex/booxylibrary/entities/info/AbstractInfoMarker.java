/*
 * Declares an empty abstract class; it has no fields or methods.
 */
package com.lanrodex.booxylibrary.entities.info;

public abstract class AbstractInfoMarker {

}
