/*
 * Exposes a T3.j_2.a_2 listener to the boundary side: each posted message is converted with
 * WebMessageConverter and passed on together with a wrapped reply proxy.
 */
package webkit.compat;

import android.net.Uri;
import android.webkit.WebView;

import java.lang.reflect.InvocationHandler;

import org.chromium.support_lib_boundary.WebMessageBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface;
import org.json.JSONException;

public class WebMessageListenerAdapter implements WebMessageListenerBoundaryInterface {
    private final T3.j_2.a_2 listener;

    public WebMessageListenerAdapter(T3.j_2.a_2 listener) {
        this.listener = listener;
    }

    /**
     * Declares the two features this listener handles.
     */
    @Override
    public String[] getSupportedFeatures() {
        return new String[]{"WEB_MESSAGE_LISTENER", "WEB_MESSAGE_ARRAY_BUFFER"};
    }

    /**
     * A null message, as produced for an unknown payload type, is dropped before the reply proxy
     * is wrapped, and the listener is not called.
     */
    @Override
    public void onPostMessage(WebView view, InvocationHandler iMessage, Uri sourceOrigin, boolean isMainFrame, InvocationHandler iReplyProxy) throws JSONException {
        WebMessageBoundaryInterface boundaryMsg = (WebMessageBoundaryInterface) Ec.a_2.a(WebMessageBoundaryInterface.class, iMessage);
        T3.e_2 sdkMsg = WebMessageConverter.toWebMessage(boundaryMsg);
        if (sdkMsg != null) {
            JsReplyProxyCompat sdkReplyProxy = JsReplyProxyCompat.wrap(iReplyProxy);
            this.listener.onPostMessage(view, sdkMsg, sourceOrigin, isMainFrame, sdkReplyProxy);
        }
    }
}
