/*
 * Each test starts a local HTTP server whose one handler records each incoming request and answers
 * with whatever the reply field holds. It then points LibraryCore at that server and drives
 * requests through the library, a screen activity or the session service. The send and await
 * helpers turn the asynchronous callbacks into plain return values: they poll while idling the
 * main looper, so results posted there get delivered. Tests change reply, or stop the server
 * between sends, to steer which status a response gets. They read seen and lastHeaders to check
 * what actually went over the wire.
 */
package com.lanrodex.booxylibrary.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcel;

import com.lanrodex.booxylibrary.app.App;
import com.lanrodex.booxylibrary.app.ConnectionActivity;
import com.lanrodex.booxylibrary.parser.BasicResponseObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.storage.LibraryCore;
import database.AppComponent;

/**
 * Requests sent the way the app sends them (LibraryCore, RequestExecutor, RequestService) to a small
 * HTTP server started here: what reaches the server, and the status each kind of reply gets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class RequestPipelineTest {

    /**
     * Created fresh in setUp for every test; stopping it mid-test makes later sends fail to
     * connect, which is how the offline and retry cases are produced.
     */
    private HttpServer server;
    /**
     * The local server's address with the /v2 path; request URLs are built on it, and swapping /v2
     * for another segment gives a URL outside the API.
     */
    private String api;
    /**
     * One line per request in arrival order: method, path with query, a space, then the raw body,
     * so a GET line ends in a trailing space.
     */
    private final List<String> seen = new ArrayList<>();
    /**
     * Holds only the most recent request's headers; each request overwrites it, so a check must
     * directly follow the send it refers to.
     */
    private Headers lastHeaders;
    /**
     * Every request is answered with this text and always HTTP 200; tests reassign it before a
     * send so the library sees another status word or unparsable text.
     */
    private String reply = "{\"info\":{\"status\":\"OK\"},\"string\":\"fine\"}";

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port and backlog 0 takes the default, so runs don't
        // clash on a fixed port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            lastHeaders = exchange.getRequestHeaders();
            URI uri = exchange.getRequestURI();
            // The whole body is read before replying and kept undecoded, so form encoding shows up
            // exactly as sent.
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // getQuery returns the decoded query, so expected strings carry spaces and non-ASCII
            // letters as plain text.
            seen.add(exchange.getRequestMethod() + " " + uri.getPath()
                    + (uri.getQuery() == null ? "" : "?" + uri.getQuery()) + " " + body);
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            // The length is the byte count of the UTF-8 reply, not its character count, so
            // non-ASCII replies are framed correctly.
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        // The port is known only after the server is bound, so the base URL is built here rather
        // than held as a constant.
        api = "http://127.0.0.1:" + server.getAddress().getPort() + "/v2";
        // Clears any instance left behind before init, so the new instance gets credentials
        // carrying this test's port.
        resetLibrary();
        LibraryCore.init(new LibraryCore.Builder(RuntimeEnvironment.getApplication(),
                new LibraryCore.Credentials(api, api + "/img")));
    }

    @After
    public void tearDown() throws Exception {
        server.stop(0);
        resetLibrary();
    }

    /** LibraryCore is made once per process; under Robolectric each test is a new process. */
    private static void resetLibrary() throws Exception {
        // setAccessible allows writing the static field from here; setting it to null lets the
        // next init build a new instance.
        Field instance = LibraryCore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static void await(BooleanSupplier done) {
        // Allows at most 10 seconds (10_000_000_000 ns) before failing the test with no response.
        long end = System.nanoTime() + 10_000_000_000L;
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > end) throw new AssertionError("no response");
            // Runs whatever is queued on the main looper, so callbacks posted there are delivered
            // while the loop waits.
            ShadowLooper.idleMainLooper();
            try {
                // A short sleep gives background request threads time to progress between polls.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Sends through LibraryCore and waits for the first callback; only that first response is
     * returned.
     */
    private Response send(Request request) {
        List<Response> responses = new ArrayList<>();
        LibraryCore.getInstance().sendRequest(request, response -> responses.add(response));
        await(() -> !responses.isEmpty());
        return responses.get(0);
    }

    @Test
    public void getSendsQueryAndLibraryHeadersOnlyToTheApi() {
        Request request = new Request(api + "/Search/FindByName");
        request.putParam("name", "Karel Čapek");
        // An array parameter repeats its key once per element, giving ids[]=1&ids[]=2 in order.
        request.putStringArrayParam("ids[]", new String[]{"1", "2"});
        Response response = send(request);

        assertEquals("GET /v2/Search/FindByName?name=Karel Čapek&ids[]=1&ids[]=2 ", seen.get(0));
        assertEquals("android", lastHeaders.getFirst("App-Platform"));
        // No user is logged in yet, so no session cookie goes out.
        assertNull(lastHeaders.getFirst("Cookie"));
        // Status 0 is what an OK reply maps to.
        assertEquals(0, response.getStatus());
        assertEquals("fine", response.getResponseObject().getString());

        // This is the same server but a path outside /v2, and the App-Platform header must not be
        // added there.
        send(new Request(api.replace("/v2", "/elsewhere")));
        assertNull(lastHeaders.getFirst("App-Platform"));
    }

    @Test
    public void postSendsAFormOrAMultipartFormWithTheUploads() throws Exception {
        Request form = new Request(api + "/Account/ChangeAbout");
        // Method 1 makes a POST, as the recorded line shows.
        form.setMethod(1);
        form.putParam("about", "a b&c");
        send(form);
        // Form values are percent-encoded, with the space as %20 and & as %26, so one value can't
        // split into two fields.
        assertEquals("POST /v2/Account/ChangeAbout about=a%20b%26c", seen.get(0));

        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), "JPEG-BYTES".getBytes(StandardCharsets.UTF_8));
        Request upload = new Request(api + "/Account/ChangePhoto");
        upload.setMethod(1);
        upload.putParam("nick", "reader");
        // Adding a file pair switches the body from a plain form to multipart.
        upload.addPairParam("photo", photo.getPath());
        assertEquals(0, send(upload).getStatus());

        String body = seen.get(1);
        assertTrue(lastHeaders.getFirst("Content-Type").startsWith("multipart/form-data"));
        // Each text part carries its own Content-Length, here 6 for the six bytes of reader.
        assertTrue(body.contains("name=\"nick\"\r\nContent-Length: 6\r\n\r\nreader"));
        // The file part names the file by its base name, not its full path.
        assertTrue(body.contains("name=\"photo\"; filename=\"" + photo.getName() + "\""));
        assertTrue(body.contains("JPEG-BYTES"));
    }

    /** The hooks a response handler gets for a response. */
    private static String hooks(Response response) {
        // Hook names are appended in the order process calls them, each followed by a space, with
        // finished last.
        StringBuilder called = new StringBuilder();
        // process runs the hooks before returning, so the builder can be read right after.
        new RequestQueue.ResponseProcessor(response) {
            @Override
            protected void onResponse(BasicResponseObject responseObject) {
                called.append("response ");
            }

            @Override
            protected void onNetworkError() {
                called.append("networkError ");
                super.onNetworkError(); // on to the other not-signed-in names
            }

            @Override
            protected void onUnauthorized() {
                called.append("unauthorized ");
            }

            @Override
            protected void onRetry() {
                called.append("retry ");
            }

            @Override
            protected void onSuccess() {
                called.append("success ");
            }

            @Override
            protected void onPartialSuccess() {
                called.append("partialSuccess ");
            }

            @Override
            protected void onFinished() {
                called.append("finished");
            }
        }.process();
        return called.toString();
    }

    @Test
    public void statusAndHandlerHooksFollowTheReply() {
        // Each send below changes only the reply text, so the differing statuses and hooks come
        // from the reply alone.
        Response ok = send(new Request(api + "/Mail/GetMails"));
        assertEquals(0, ok.getStatus());
        assertEquals("response finished", hooks(ok));
        reply = "{\"info\":{\"status\":\"NOT_AUTHORIZED\"}}";
        // NOT_AUTHORIZED maps to status -1, and the super call in onNetworkError also leads on to
        // onUnauthorized.
        Response notSignedIn = send(new Request(api + "/Mail/GetMails"));
        assertEquals(-1, notSignedIn.getStatus());
        assertEquals("networkError unauthorized finished", hooks(notSignedIn));
        reply = "{\"info\":{\"status\":\"NO_RESULT\"}}";
        Response noResult = send(new Request(api + "/Mail/GetMails"));
        // NO_RESULT gives status 3, while getStatusString keeps the word itself.
        assertEquals(3, noResult.getStatus());
        assertEquals("NO_RESULT", noResult.getStatusString());
        assertEquals("partialSuccess finished", hooks(noResult));
        reply = "<html>Bad gateway";
        Response unparsable = send(new Request(api + "/Mail/GetMails"));
        // A reply that isn't JSON gives status 1, and the handler runs onSuccess rather than
        // onResponse.
        assertEquals(1, unparsable.getStatus());
        assertEquals("success finished", hooks(unparsable));
        // Stopping the server makes the connection fail, which leads to onRetry; this is the last
        // send, so the server need not come back.
        server.stop(0);
        assertEquals("retry finished", hooks(send(new Request(api + "/Mail/GetMails"))));
    }

    /** A screen of the app: it gets the replies of its requests only while it is resumed. */
    public static class ScreenActivity extends ConnectionActivity {
        /**
         * Filled by onResponseDone; the test reads its size to see what was delivered and when.
         */
        final List<Response> done = new ArrayList<>();

        @Override
        public void onResponseDone(Response response) {
            done.add(response);
        }
    }

    @Test
    public void aScreenGetsItsRepliesOnlyWhileResumed() {
        // setup drives the activity through create, start and resume, so the first request is made
        // while resumed.
        ActivityController<ScreenActivity> controller = Robolectric.buildActivity(ScreenActivity.class).setup();
        ScreenActivity screen = controller.get();
        screen.makeRequest(new Request(api + "/Book/GetById/1"));
        await(() -> screen.done.size() == 1);

        controller.pause();
        screen.makeRequest(new Request(api + "/Book/GetById/2"));
        // Waits until the second request has reached the server, so its reply exists even though
        // the screen is paused.
        await(() -> seen.size() == 2);
        // This one-second wait keeps idling the looper, giving any delivery the chance to happen
        // before checking that none did.
        long end = System.nanoTime() + 1_000_000_000L;
        await(() -> System.nanoTime() > end);
        assertEquals(1, screen.done.size());

        controller.resume();
        // After resume the held reply is delivered, and it is the one for the second request.
        await(() -> screen.done.size() == 2);
        assertEquals(api + "/Book/GetById/2", screen.done.get(1).getRequest().getUrl());
    }

    @Test
    public void withoutNetworkOnlyACachedReplyOfASignedInUserStandsIn() {
        Request beforeLogin = new Request(api + "/Book/GetById/1");
        // Marked cacheable but sent before any login.
        beforeLogin.setCacheable(true);
        send(beforeLogin);

        AppComponent user = new AppComponent();
        user.setId(7);
        user.setUserToken("T7");
        LibraryCore.getInstance().login(user);
        Request cacheable = new Request(api + "/Book/GetById/2");
        cacheable.setCacheable(true);
        send(cacheable);
        // Once logged in, the token goes out both as the PHPSESSID cookie and as the User-Token
        // header.
        assertEquals("PHPSESSID=T7", lastHeaders.getFirst("Cookie"));
        assertEquals("T7", lastHeaders.getFirst("User-Token"));

        server.stop(0);
        // Same URL as the reply cached while signed in, and not marked cacheable itself, yet with
        // the server down it is answered from the cache.
        Request again = new Request(api + "/Book/GetById/2");
        Response offline = send(again);
        assertEquals(0, offline.getStatus());
        assertTrue(offline.isFromCache());
        assertEquals("fine", offline.getResponseObject().getString());
        // The reply cached before login doesn't stand in, so this request gets status 2.
        assertEquals(2, send(new Request(api + "/Book/GetById/1")).getStatus());
    }

    @Test
    public void tokenRefreshServiceStoresAndSendsTheNewToken() {
        AppComponent user = new AppComponent();
        user.setId(3);
        user.setUserToken("OLD");
        LibraryCore.getInstance().login(user);
        ((App) RuntimeEnvironment.getApplication()).setToken("cloud-1");
        reply = "{\"info\":{\"status\":\"OK\"},\"user\":{\"user_token\":\"NEW\"}}";

        // startCommand(0, 1) passes no flags and start id 1.
        Robolectric.buildService(MaintainSessionService.class, new Intent()).create().startCommand(0, 1);
        // The wait ends once the database holds the token from the reply.
        await(() -> "NEW".equals(LibraryCore.getInstance().getDbManager().getToken()));

        assertEquals("GET /v2/Account/RefreshToken?platform_cloud_id=cloud-1 ", seen.get(0));
        // The refresh request itself still carries the old token.
        assertEquals("OLD", lastHeaders.getFirst("User-Token"));
        // After the refresh, the headers for later requests use the new token.
        assertEquals("NEW", LibraryCore.getInstance().getHeaders().get("User-Token"));
    }

    @Test
    public void requestKeepsItsIdentityAndContentThroughAParcel() {
        Request request = new Request(api + "/Booklist/AddBooks");
        request.setMethod(1);
        request.setTimeout(4545);
        request.putParam("booklist", "5");
        request.putIntArrayParam("books[]", new int[]{4, 9});
        request.addPairParam("photo", "/sdcard/p.jpg");
        request.setCacheable(true);
        request.setCacheDuration(OfflineResponse.CacheDuration.Week);
        Parcel parcel = Parcel.obtain();
        request.writeToParcel(parcel, 0);
        // Position 0 must be restored before reading, since writing left it at the end.
        parcel.setDataPosition(0);
        Request copy = Request.CREATOR.createFromParcel(parcel);

        // The copy equals the original while a new Request with the same URL does not, so equality
        // isn't decided by the URL alone.
        assertEquals(request, copy);
        assertNotEquals(request, new Request(request.getUrl()));
        assertEquals(4545, copy.getTimeout());
        assertEquals(request.getParams(), copy.getParams());
        assertEquals(request.getArrayParams(), copy.getArrayParams());
        assertEquals(request.getPairParams(), copy.getPairParams());
        assertEquals(OfflineResponse.CacheDuration.Week, copy.getCacheDuration());
        assertTrue(copy.isCacheable());
    }
}
