/*
 * Wraps a safe-browsing response given either as the framework object or as a boundary handler,
 * and derives the other form lazily through U3.E_2.c() the first time it is needed. Its a(boolean)
 * method passes the showInterstitial choice to whichever form the feature checks allow.
 */
package webkit.compat;

import android.webkit.SafeBrowsingResponse;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

import org.chromium.support_lib_boundary.SafeBrowsingResponseBoundaryInterface;

public class SafeBrowsingResponseAdapter extends T3.c_2 {
    private SafeBrowsingResponse frameworkResponse;
    private SafeBrowsingResponseBoundaryInterface boundaryResponse;

    /**
     * Built from frameworkResponse on first use and then cached.
     */
    private SafeBrowsingResponseBoundaryInterface getBoundaryResponse() {
        if (boundaryResponse == null) {
            boundaryResponse = (SafeBrowsingResponseBoundaryInterface) Ec.a_2.a(SafeBrowsingResponseBoundaryInterface.class,
                    U3.E_2.c().b(frameworkResponse));
        }
        return boundaryResponse;
    }

    /**
     * Recovered from the boundary proxy's invocation handler on first use and then cached.
     */
    private SafeBrowsingResponse getFrameworkResponse() {
        if (frameworkResponse == null) {
            InvocationHandler handler = Proxy.getInvocationHandler(boundaryResponse);
            frameworkResponse = U3.E_2.c().a(handler);
        }
        return frameworkResponse;
    }

    public SafeBrowsingResponseAdapter(SafeBrowsingResponse response) {
        frameworkResponse = response;
    }

    public SafeBrowsingResponseAdapter(InvocationHandler handler) {
        boundaryResponse = (SafeBrowsingResponseBoundaryInterface) Ec.a_2.a(SafeBrowsingResponseBoundaryInterface.class,
                handler);
    }

    @Override
    public void a(boolean showInterstitial) {
        U3.a_2.f_2 feature = U3.D_2.z;
        // Prefer the framework implementation, fall back to the support library boundary
        if (feature.b()) {
            U3.g_2.a(getFrameworkResponse(), showInterstitial);
        } else {
            // When neither check passes, the exception built by U3.D_2.a() is thrown.
            if (feature.c()) {
                getBoundaryResponse().showInterstitial(showInterstitial);
                return;
            }
            throw U3.D_2.a();
        }
    }
}
