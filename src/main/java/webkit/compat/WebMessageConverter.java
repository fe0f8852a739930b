/*
 * Converts a boundary web message into a T3.e_2 message, turning each port handler into a
 * WebMessagePortAdapter.
 */
package webkit.compat;

import java.lang.reflect.InvocationHandler;

import org.chromium.support_lib_boundary.WebMessageBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessagePayloadBoundaryInterface;

public abstract class WebMessageConverter implements WebMessageBoundaryInterface {
    private static final String[] supportedFeatures = {"WEB_MESSAGE_ARRAY_BUFFER"};

    /**
     * One adapter per port, in the same order; an empty array gives an empty array.
     */
    private static T3.f_2[] wrapPorts(InvocationHandler[] ports) {
        int i;
        T3.f_2[] sdkPorts = new T3.f_2[ports.length];
        for (i = 0; i < ports.length; i++) {
            sdkPorts[i] = new WebMessagePortAdapter(ports[i]);
        }
        return sdkPorts;
    }

    /**
     * When U3.D_2.C.c() is true the payload type decides: 0 keeps the string, 1 the array buffer,
     * and any other type returns null; otherwise the plain data string from getData is used.
     */
    public static T3.e_2 toWebMessage(WebMessageBoundaryInterface rep) {
        T3.f_2[] sdkPorts = wrapPorts(rep.getPorts());
        if (U3.D_2.C.c()) {
            WebMessagePayloadBoundaryInterface payload = (WebMessagePayloadBoundaryInterface) Ec.a_2.a(WebMessagePayloadBoundaryInterface.class, rep.getMessagePayload());
            switch (payload.getType()) {
                case 0:
                    return new T3.e_2(payload.getAsString(), sdkPorts);
                case 1:
                    return new T3.e_2(payload.getAsArrayBuffer(), sdkPorts);
                default:
                    return null;
            }
        }
        return new T3.e_2(rep.getData(), sdkPorts);
    }
}
