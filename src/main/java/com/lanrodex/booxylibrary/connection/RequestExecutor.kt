package com.lanrodex.booxylibrary.connection

import http.HttpRequest
import parser.ResponseParser
import android.util.Log
import app.storage.LibraryCore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Each request runs on the IO dispatcher and its result is delivered on Main. SupervisorJob keeps
 * one failed request from cancelling the others in the scope.
 */
class RequestExecutor(val deliveryCallback: RequestService.ResponseCallback) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    private suspend fun executeRequest(request: Request): Response {
        return withContext(Dispatchers.IO) {
            LibraryCore.getInstance().searchFilter.log("Request Url: " + request.url)
            val response = Response()
            response.request = request
            try {

                //Create http client
                val con = HttpRequest.getManager(request.url, request.method)
                // add HEADERS
                if (request.url.contains(LibraryCore.getInstance().apiUrl)) {
                    // Shared headers are sent only when the URL contains apiUrl, so requests to
                    // other hosts never receive them.
                    for (entry in LibraryCore.getInstance().headers.entries) con.addHeader(entry.key, entry.value)
                }
                // add params
                con.addParams(request.params)
                con.addArrayParams(request.getArrayParams())
                con.addPairParams(request.pairParams)
                //Add body to request
                con.writeBody()
                response.json = con.readResponse()
                //A preset response replaces the received one
                if (request.tag != null) {
                    // A non-null tag replaces whatever the server returned, even a valid body.
                    response.json = request.tag
                }
                //If response is null, use offline response or return error response
                if (response.json == null) {
                    val offlineResponse = OfflineResponseCache.getCachedResponse(request)
                    if (offlineResponse != null) {
                        Log.i("RequestService", "usign offline response")
                        // The cached response fills in this response; isFromCache then keeps it
                        // from being saved again below.
                        offlineResponse.updateExistResponse(response)
                    } else {
                        // Status 2 means no network body and no cached copy.
                        response.status = 2
                        return@withContext response
                    }
                }
                //Parse Json response to object
                val parser = ResponseParser(response.json)
                //If the response message is corrupted, return error response
                if (parser.isCorrupted()) {
                    Log.i("RequestService", "corrupted data for request to: " + request.url)
                    // Status 1 means a body arrived but could not be parsed.
                    response.status = 1
                    return@withContext response
                }
                //Add parsed object to response
                response.responseObject = parser.parse()
                //Check responseObject for errors
                if (response.responseObject.info.status == -1) {
                    // A server info status of -1 is passed through unchanged; any other non-zero
                    // value maps to 3.
                    response.status = -1
                    return@withContext response
                }
                if (response.responseObject.info.status != 0) {
                    response.status = 3
                    return@withContext response
                }
                //If response is not loaded from cache and request is allowed for caching, save response
                if (!response.isFromCache && request.isCacheable) {
                    // Only fresh, successful, cacheable responses are stored; corrupted or error
                    // replies return before this point.
                    OfflineResponseCache.saveResponse(response, request.cacheDuration)
                }
                response.status = 0
            //If some code has thrown runtime exception
            } catch (e: RuntimeException) {
                // Only RuntimeException is caught; other exceptions propagate out of the
                // coroutine.
                response.status = 3
                e.printStackTrace()
            }
            response
        }
    }

    /**
     * Fire-and-forget: the callback runs on the main thread once the request completes.
     */
    fun execute(request: Request) {
        scope.launch {
            val response = executeRequest(request)
            deliveryCallback.onResponse(response)
        }
    }

    fun cancel() {
        // After cancel the scope is dead, so later execute calls never start and pending callbacks
        // are dropped.
        scope.cancel()
    }
}
