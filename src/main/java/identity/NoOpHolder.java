/*
 * Holds one eagerly created instance and a method that does nothing.
 */
package identity;

public final class NoOpHolder {
   public static final NoOpHolder instance;

   public static final void doNothing() {
   }

   private NoOpHolder() {
   }

   static {
      instance = new NoOpHolder();
   }
}
