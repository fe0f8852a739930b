/*
 * Adapts the platform's query-info generation callback to a SignalCallback: success results get
 * the stored ad unit id and the query string attached, while failures pass on only the message.
 */
package app.ads.query;

import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.query.QueryInfoGenerationCallback;

import signals.SignalCallback;

public class QueryInfoCallback extends QueryInfoGenerationCallback {
    private String adUnitId;
    private SignalCallback callback;

    public QueryInfoCallback(String adUnitId, SignalCallback callback) {
        this.adUnitId = adUnitId;
        this.callback = callback;
    }

    @Override
    public void onFailure(String message) {
        this.callback.onFailure(message);
    }

    @Override
    public void onSuccess(QueryInfo queryInfo) {
        this.callback.onSuccess(this.adUnitId, queryInfo.getQuery(), queryInfo);
    }
}
