/*
 * Holds a script handler's boundary interface behind the T3.d_2 type.
 */
package webkit.compat;

import java.lang.reflect.InvocationHandler;

import org.chromium.support_lib_boundary.ScriptHandlerBoundaryInterface;

public class ScriptHandlerAdapter implements T3.d_2 {
    private final ScriptHandlerBoundaryInterface boundary;

    private ScriptHandlerAdapter(ScriptHandlerBoundaryInterface boundary) {
        this.boundary = boundary;
    }

    /**
     * The constructor is private, so this method is the only way to build one from an
     * InvocationHandler.
     */
    public static ScriptHandlerAdapter wrap(InvocationHandler ihandler) {
        ScriptHandlerBoundaryInterface boundary = (ScriptHandlerBoundaryInterface) Ec.a_2.a(ScriptHandlerBoundaryInterface.class, ihandler);
        return new ScriptHandlerAdapter(boundary);
    }
}
