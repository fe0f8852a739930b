/*
 * Declares another empty final class implementing BazaarSelectDialog with no members.
 */
package repository;

public final class NullSource implements BazaarSelectDialog {}
