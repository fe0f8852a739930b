/*
 * Lazily builds three HttpClient setups that differ by Content-Type header and by what they pass
 * as the second and third constructor arguments. Each lazy field is tied to its create method, and
 * a direct call to that method makes a new client every time.
 */
package com.appodeal.ads.network.httpclients;

import kotlin.Lazy;
import kotlin.collections.U_2;
import kotlin.collections.v_2;

import com.appodeal.ads.network.encoders.PlainTextEncoder;
import com.appodeal.ads.network.encoders.RequestEncoders;
import stdlib.EventParams;
import stdlib.LazyFactory;

public abstract class HttpClientFactory {

    public static final Lazy jsonClient = LazyFactory.lazy(HttpClientFactory::createJsonClient);
    public static final Lazy plainTextClient = LazyFactory.lazy(HttpClientFactory::createPlainTextClient);
    public static final Lazy protobufClient = LazyFactory.lazy(HttpClientFactory::createProtobufClient);

    public static final HttpClient createJsonClient() {
        return new HttpClient(U_2.g(EventParams.pairOf("Content-Type", v_2.e("application/json; charset=UTF-8"))), v_2.k(), v_2.k());
    }

    public static final HttpClient createProtobufClient() {
        RequestEncoders encoder = RequestEncoders.instance;
        return new HttpClient(U_2.g(EventParams.pairOf("Content-Type", v_2.e("application/x-protobuf"))),
                v_2.e(encoder), v_2.e(encoder));
    }

    /**
     * Plain text lists RequestEncoders then PlainTextEncoder for the second argument but only
     * RequestEncoders for the third, unlike protobuf, which passes RequestEncoders alone to both.
     */
    public static final HttpClient createPlainTextClient() {
        RequestEncoders encoder = RequestEncoders.instance;
        return new HttpClient(U_2.g(EventParams.pairOf("Content-Type", v_2.e("text/plain; charset=UTF-8"))),
                v_2.n(encoder, PlainTextEncoder.instance), v_2.e(encoder));
    }
}
