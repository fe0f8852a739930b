/*
 * Collects a URL, headers and three kinds of parameters; execute then builds an OkHttp call from
 * them and keeps the response text. Plain and array params go into the query for GET, or into the
 * body for POST. The POST body is form-encoded unless pair params are present, which switches it
 * to multipart with the files attached. The setters only add to the stored maps, and the factory
 * methods and body getters are aliases.
 */
package http;

import android.util.Pair;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The HTTP client of the request pipeline (RequestExecutor, RequestService and direct callers).
 * Method 0 (GET) sends the params in the query; method 1 (POST) sends them as a form, or as a
 * multipart form when there are pair params (field name to local file path, i.e. file uploads).
 * The body is null when the network fails.
 */
public class HttpRequest {

    /**
     * One client serves all requests, so they share its connection pool and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    private final String url;
    private final int method;
    /**
     * Maps keep one value per key, so a second header or param with the same name replaces the
     * first, and the order in which they are sent is not fixed.
     */
    private final Map<String, String> headers = new HashMap<>();
    private final Map<String, String> params = new HashMap<>();
    private final Map<String, ArrayList<String>> arrayParams = new HashMap<>();
    private final ArrayList<Pair<String, String>> pairParams = new ArrayList<>();
    private String responseBody;

    public HttpRequest(String url, int method) {
        this.url = url;
        this.method = method;
    }

    public static HttpRequest create(String url, int method) {
        return new HttpRequest(url, method);
    }

    public static HttpRequest create(String url, String method) {
        // Any method string other than POST, in any letter case, becomes GET.
        return new HttpRequest(url, "POST".equalsIgnoreCase(method) ? 1 : 0);
    }

    public static HttpRequest getManager(String url, int method) {
        return create(url, method);
    }

    public static HttpRequest fromUrl(String url, int method) {
        return create(url, method);
    }

    public static HttpRequest withMethod(String url, String method) {
        return create(url, method);
    }

    public static HttpRequest open(String url, String method) {
        return create(url, method);
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    /**
     * Sends the session token the way the library's headers do: as the PHPSESSID cookie and the
     * User-Token header.
     */
    public void setSessionId(String sessionId) {
        if (sessionId == null) return;
        // Both headers overwrite any Cookie or User-Token header added earlier.
        addHeader("Cookie", "PHPSESSID=" + sessionId);
        addHeader("User-Token", sessionId);
    }

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    public void setParams(Map params) {
        // Merges into the existing params instead of replacing them; the raw map must hold String
        // keys and values, or the later loops fail with ClassCastException.
        this.params.putAll(params);
    }

    public void addParams(Map params) {
        setParams(params);
    }

    public void setArrayParams(Map arrayParams) {
        this.arrayParams.putAll(arrayParams);
    }

    public void addArrayParams(Map arrayParams) {
        setArrayParams(arrayParams);
    }

    public void setPairParams(ArrayList pairParams) {
        this.pairParams.addAll(pairParams);
    }

    public void addPairParams(ArrayList pairParams) {
        setPairParams(pairParams);
    }

    /**
     * Runs the request on the calling thread and keeps the body; a network failure leaves it null.
     */
    public void execute() {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        try {
            // Any method value other than 1 is sent as GET.
            if (method == 1) {
                builder.url(url).post(pairParams.isEmpty() ? formBody() : multipartBody());
            } else {
                // Example: params {q=a b} and arrayParams {id=[1,2]} add q=a%20b, id=1 and id=2 to
                // the URL's existing query, each value percent-encoded. A malformed URL throws
                // IllegalArgumentException here, which the catch below handles.
                HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    query.addQueryParameter(param.getKey(), param.getValue());
                }
                for (Map.Entry<String, ArrayList<String>> param : arrayParams.entrySet()) {
                    for (String value : param.getValue()) query.addQueryParameter(param.getKey(), value);
                }
                builder.url(query.build());
            }
            // The call blocks the calling thread, which must not be Android's main thread. The
            // status code is not checked, so the text of an error response is kept too.
            // try-with-resources closes the response after its body is read.
            try (Response response = client.newCall(builder.build()).execute()) {
                responseBody = response.body().string();
            }
        } catch (IOException | IllegalArgumentException e) {
            // A bad URL, an unreadable upload file and a network failure all end here and leave
            // the body null. Callers can test for null but cannot tell which of these happened.
            responseBody = null;
        }
    }

    public void writeBody() {
        execute();
    }

    private RequestBody formBody() {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.add(param.getKey(), param.getValue());
        }
        for (Map.Entry<String, ArrayList<String>> param : arrayParams.entrySet()) {
            // Array params repeat the key once for each value.
            for (String value : param.getValue()) form.add(param.getKey(), value);
        }
        return form.build();
    }

    private RequestBody multipartBody() {
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.addFormDataPart(param.getKey(), param.getValue());
        }
        for (Map.Entry<String, ArrayList<String>> param : arrayParams.entrySet()) {
            for (String value : param.getValue()) form.addFormDataPart(param.getKey(), value);
        }
        for (Pair<String, String> pair : pairParams) {
            // pair.second is a local path and pair.first is the form field name. The part's
            // filename is the last segment of the path, and no content type is set.
            File file = new File(pair.second);
            form.addFormDataPart(pair.first, file.getName(), RequestBody.create(file, null));
        }
        return form.build();
    }

    public String getResponseBody() {
        return responseBody;
    }

    public String readResponse() {
        return responseBody;
    }

    public String getResponse() {
        return responseBody;
    }

    public String getBody() {
        return responseBody;
    }
}
