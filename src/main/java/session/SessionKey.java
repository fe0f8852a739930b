/*
 * Empty marker interface that user identities implement as session keys.
 */
package session;

interface SessionKey {
}
