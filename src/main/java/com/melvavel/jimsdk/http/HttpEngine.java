/*
 * The request method takes the response type from the callback's superclass, turns the Api into
 * JSON with Gson and runs postJson on a worker pool. It then checks HttpData success and posts the
 * outcome back through a main-looper handler. The lifecycle owner is checked just before each
 * callback runs. post and postWithLifecycle both lead into request.
 */
package com.melvavel.jimsdk.http;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.melvavel.base.utils.SpManager;
import com.melvavel.jimsdk.http.core.HttpData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts an Api object's fields as JSON to the server address plus the Api's path, off the main
 * thread, and hands the parsed answer to the callback on the main thread. A successful answer
 * goes to onSucceed; a refused one (a ResultException with the server's code and message),
 * transport and parse errors go to onFail.
 */
public final class HttpEngine {

    /**
     * A cached pool starts threads as needed and reuses idle ones, so concurrent requests do not
     * wait behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * One Gson instance handles both request bodies and answers.
     */
    private static final Gson GSON = new Gson();

    private HttpEngine() {
    }

    /** An answer the server refused. */
    public static final class ResultException extends IOException {
        /**
         * Holds the server's code from the refused answer. The server message becomes the
         * exception message, which SimpleHttpCallback shows as a toast.
         */
        public final int code;

        ResultException(HttpData<?> data) {
            super(data.getMessage());
            code = data.getCode();
        }
    }

    /**
     * The answer is dropped once the owner is destroyed.
     */
    public static <T> void request(LifecycleOwner owner, IRequestApi api, SimpleHttpCallback<T> callback) {
        // The callback must be an anonymous subclass with a concrete type argument, such as new
        // SimpleHttpCallback<HttpData<String>>(listener) { }. A plain instance has no
        // parameterized superclass, so this cast throws on the calling thread before anything is
        // sent. Only the first type argument is used.
        Type type = ((ParameterizedType) callback.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        // The URL and body are built on the caller's thread, so the Api's fields are read as they
        // are at the moment of the call.
        String url = SpManager.getInstance().getServerAddress() + api.getApi();
        String body = GSON.toJson(api);
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            try {
                T result = GSON.fromJson(postJson(url, body), type);
                // Only HttpData answers are checked. For example, a body with code 500 parses
                // without error but throws here, so onFail receives code 500 and the server's
                // message. Any other kind of answer is passed on as parsed.
                if (result instanceof HttpData && !((HttpData<?>) result).isSuccess()) {
                    throw new ResultException((HttpData<?>) result);
                }
                // The owner is checked on the main thread when the answer arrives, not when the
                // request starts.
                main.post(() -> {
                    if (isAlive(owner)) {
                        callback.onSucceed(result);
                    }
                });
            } catch (Exception e) {
                // The catch block collects transport errors, JSON parse errors and ResultException
                // alike, and all of them reach onFail under the same owner check.
                main.post(() -> {
                    if (isAlive(owner)) {
                        callback.onFail(e);
                    }
                });
            }
        });
    }

    /**
     * Behaves exactly like request.
     */
    public static <T> void postWithLifecycle(LifecycleOwner owner, IRequestApi api, SimpleHttpCallback<T> callback) {
        request(owner, api, callback);
    }

    public static <T> void post(IRequestApi api, SimpleHttpCallback<T> callback) {
        // With a null owner, isAlive is always true, so the answer is delivered however long it
        // takes.
        request(null, api, callback);
    }

    private static boolean isAlive(LifecycleOwner owner) {
        return owner == null || owner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED;
    }

    private static String postJson(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Allows 10 seconds to connect and 20 to read; a timeout throws and ends up in onFail.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200, including other 2xx codes, fails before the body is read.
            // The message gives the status and the URL.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, which ends the loop. The bytes are
                // decoded as UTF-8 only after all of them have arrived, so a multibyte character
                // split across two reads stays whole.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString(StandardCharsets.UTF_8.name());
            }
        } finally {
            // Runs after both success and failure, releasing the connection.
            connection.disconnect();
        }
    }
}
