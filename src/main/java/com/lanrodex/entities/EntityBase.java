/*
 * Empty abstract base type with no fields or methods of its own.
 */
package com.lanrodex.entities;

public abstract class EntityBase {
}
