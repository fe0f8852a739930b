/*
 * Static helpers that each return their single argument unchanged.
 */
package identity;

public abstract class IdentityUtils {
   public static final Object identity(Object input) {
      return input;
   }

   public static final Object passThrough(Object item) {
      return item;
   }
}
