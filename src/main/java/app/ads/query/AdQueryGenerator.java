/*
 * Produces ad query signals by building an AdRequest from the injected factory, mapping the AdType
 * to the platform AdFormat, and calling QueryInfo.generate, which reports back asynchronously. The
 * result reaches a QueryInfoCallback, which forwards it with the id to a SignalCallbackHandler
 * wrapping both listeners. generateQueryInfoFromType derives the id with getQueryKey and then
 * takes the same path.
 */
package app.ads.query;

import adformat.AdType;

import adrequest.AdRequestFactory;

import signals.SignalCallbackHandler;
import signals.SignalsCollector;
import signals.SignalsCollectorBase;
import signals.SignalsListener;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.a_2;

public class AdQueryGenerator extends SignalsCollectorBase implements SignalsCollector {
    /**
     * Asked for an AdRequest on every generateQueryInfo call; it is set once, in the constructor.
     */
    private AdRequestFactory requestBuilder;

    public AdQueryGenerator(AdRequestFactory requestBuilder) {
        this.requestBuilder = requestBuilder;
    }

    @Override
    public void generateQueryInfo(Context context, String unityAdapterId, AdType format, a_2 adapterListener, SignalsListener queryListener) {
        AdRequest request = this.requestBuilder.build();
        QueryInfoCallback callback = new QueryInfoCallback(unityAdapterId, new SignalCallbackHandler(adapterListener, queryListener));
        QueryInfo.generate(context, this.toAdFormat(format), request, callback);
    }

    @Override
    public void generateQueryInfoFromType(Context context, AdType format, a_2 adapterListener, SignalsListener queryListener) {
        String unityAdapterId = this.getQueryKey(format);
        this.generateQueryInfo(context, unityAdapterId, format, adapterListener, queryListener);
    }

    public AdFormat toAdFormat(AdType format) {
        // Interstitial is the fallback, so any AdType constant other than REWARDED or BANNER keeps
        // this value; a null format throws NullPointerException at the switch.
        AdFormat adFormat = AdFormat.INTERSTITIAL;
        switch (format) {
            case REWARDED:
                adFormat = AdFormat.REWARDED;
                break;
            case BANNER:
                adFormat = AdFormat.BANNER;
                break;

        }

        return adFormat;
    }
}
