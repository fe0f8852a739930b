/*
 * Wraps TopicsManager so that topic requests return a ListenableFuture instead of suspending.
 */
package app.topics

import Pb.O
import android.content.Context
import androidx.privacysandbox.ads.adservices.topics.GetTopicsRequest
import androidx.privacysandbox.ads.adservices.topics.GetTopicsResponse
import androidx.privacysandbox.ads.adservices.topics.TopicsManager
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import w3.b_2

abstract class TopicsProvider {

    companion object {

        @JvmStatic
        fun create(context: Context): TopicsProvider? =
            TopicsManager.obtain(context)?.let { topicsManager -> TopicsProviderImpl(topicsManager) }

    }

    abstract fun getTopics(request: GetTopicsRequest): ListenableFuture<GetTopicsResponse>

    private class TopicsProviderImpl(private val mTopicsManager: TopicsManager) : TopicsProvider() {

        override fun getTopics(request: GetTopicsRequest): ListenableFuture<GetTopicsResponse> =
            b_2.c(CoroutineScope(O.c()).async {
                mTopicsManager.getTopics(request)
            })

    }
}
