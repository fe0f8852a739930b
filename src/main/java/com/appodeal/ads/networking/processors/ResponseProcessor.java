/*
 * Contract for handling a network request together with the JSON result it produced.
 */
package com.appodeal.ads.networking.processors;

import com.appodeal.ads.network.NetworkResponse;
import com.appodeal.ads.networking.NetworkRequest2;

public interface ResponseProcessor {
    void process(NetworkRequest2 networkRequest, NetworkResponse.JsonResult jsonResult);
}
