/*
 * Returns a new DefaultSource, typed as Source, on every create call.
 */
package repository;

public abstract class SourceFactory {
   public static final Source create() {
      return new DefaultSource();
   }
}
