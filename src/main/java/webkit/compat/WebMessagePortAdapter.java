/*
 * Keeps a message port handler as its boundary interface, behind the T3.f_2 type.
 */
package webkit.compat;

import java.lang.reflect.InvocationHandler;

import org.chromium.support_lib_boundary.WebMessagePortBoundaryInterface;

public class WebMessagePortAdapter extends T3.f_2 {
    private WebMessagePortBoundaryInterface boundaryPort;

    public WebMessagePortAdapter(InvocationHandler port) {
        boundaryPort = (WebMessagePortBoundaryInterface) Ec.a_2.a(WebMessagePortBoundaryInterface.class, port);
    }
}
