/*
 * Holds one F0_2, built once when the class loads by LocalFactory.create, and returns that same
 * instance from getDefaultLocal.
 */
package compose.ui;

import androidx.compose.runtime.F0_2;

public abstract class LocalHolder {
   private static final F0_2 defaultLocal;

   public static final F0_2 getDefaultLocal() {
      return defaultLocal;
   }

   static {
      defaultLocal = LocalFactory.create(null, 1, null);
   }
}
