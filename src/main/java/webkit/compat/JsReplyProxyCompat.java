/*
 * Wraps a reply proxy handed over as an InvocationHandler in its boundary interface and attaches a
 * JsReplyProxyCompat to it as its peer.
 */
package webkit.compat;

import java.lang.reflect.InvocationHandler;

import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;

public class JsReplyProxyCompat extends T3.a_2 {
    private final JsReplyProxyBoundaryInterface boundary;

    public JsReplyProxyCompat(JsReplyProxyBoundaryInterface boundary) {
        this.boundary = boundary;
    }

    /**
     * getOrCreatePeer receives createPeer as the factory for a new wrapper around the same
     * boundary; whatever it returns is cast to this class.
     */
    public static JsReplyProxyCompat wrap(InvocationHandler ihandler) {
        JsReplyProxyBoundaryInterface boundary = (JsReplyProxyBoundaryInterface) Ec.a_2.a(JsReplyProxyBoundaryInterface.class, ihandler);
        return (JsReplyProxyCompat) boundary.getOrCreatePeer(() -> createPeer(boundary));
    }

    private static Object createPeer(JsReplyProxyBoundaryInterface boundary) {
        return new JsReplyProxyCompat(boundary);
    }
}
