/*
 * Declares an empty final class that implements BazaarSelectDialog and adds no members.
 */
package repository;

public final class EmptySource implements BazaarSelectDialog {}
