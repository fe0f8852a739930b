/*
 * Declares an empty abstract class; it has no members and cannot be instantiated directly.
 */
package com.lanrodex.booxylibrary.entities;

public abstract class EmptyEntityC {

}
