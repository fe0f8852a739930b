/*
 * Exposes the shared suspended-state marker through a static accessor.
 */
package coroutines;

abstract class CoroutineIntrinsics2 extends CoroutineIntrinsicsBase {
    
    public static Object getCoroutineSuspended() {
        return CoroutineSingletons.COROUTINE_SUSPENDED;
    }
}
