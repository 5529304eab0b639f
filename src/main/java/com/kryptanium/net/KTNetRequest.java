/*
 * send builds the URL and registers the request under a new tag, then starts its thread. run makes
 * one GET with 10-second timeouts and posts the outcome to the main looper. There, removing the
 * tag from the running map decides whether the listener is called. Because cancel and delivery
 * both remove the tag, a listener is called at most once and never after cancel.
 */
package com.kryptanium.net;

import android.os.Handler;
import android.os.Looper;

import com.elmetia.open.KTError;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * One request to the chat server, whose address is the system property elmetia.chat.server. It
 * runs on its own thread and its JSON answer, or a KTError with the HTTP status, reaches the
 * listener on the main thread unless the request was cancelled by its tag.
 */
public class KTNetRequest implements Runnable
{
    /**
     * Holds only requests that have not been delivered or cancelled yet. This map and nextTag
     * change only under the map's lock, so tags start at 1 and are unique within the process.
     */
    private static final HashMap<Integer, KTNetRequest> running = new HashMap<>();
    private static int nextTag;

    public final int tag;
    private final String url;
    private final KTNetRequestListener listener;

    private KTNetRequest(int tag, String url, KTNetRequestListener listener)
    {
        this.tag = tag;
        this.url = url;
        this.listener = listener;
    }

    /** params are name, value pairs. Returns the request's tag. */
    public static int send(KTNetRequestListener listener, String path, String... params)
    {
        // For example, path "/login" with params "a", "b c" gives <server>/login?a=b+c. A null
        // value is sent as an empty one, and params must come in name, value pairs.
        StringBuilder url = new StringBuilder(System.getProperty("elmetia.chat.server", "http://localhost:8765")).append(path);
        for (int i = 0; i < params.length; i += 2)
        {
            url.append(i == 0 ? '?' : '&').append(params[i]).append('=');
            url.append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], StandardCharsets.UTF_8));
        }
        KTNetRequest request;
        synchronized (running)
        {
            // Registered before the thread starts, so even a very fast answer finds its tag in the
            // map.
            request = new KTNetRequest(++nextTag, url.toString(), listener);
            running.put(request.tag, request);
        }
        new Thread(request).start();
        return request.tag;
    }

    public static void cancel(int tag)
    {
        synchronized (running)
        {
            running.remove(tag);
        }
    }

    @Override
    public void run()
    {
        JSONObject answer = null;
        KTError error = null;
        try
        {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int code = connection.getResponseCode();
            // Any status other than 200, including other 2xx codes, reads the error stream and
            // becomes a KTError with that status. The error stream can be null, which gives an
            // empty description.
            InputStream in = code == 200 ? connection.getInputStream() : connection.getErrorStream();
            String body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (code == 200)
            {
                answer = new JSONObject(body);
            }
            else
            {
                error = new KTError(code, body);
            }
        }
        catch (Exception e)
        {
            // Timeouts, refused connections and a 200 body that is not a JSON object all land here
            // with code -1 and the exception's text. A refused connection, for example, gives a
            // description containing ConnectException.
            error = new KTError(-1, e.toString());
        }
        // Copied to final locals so that the posted lambda can capture them.
        JSONObject result = answer;
        KTError failure = error;
        new Handler(Looper.getMainLooper()).post(() ->
        {
            synchronized (running)
            {
                // A null here means cancel has already removed the tag, so the outcome is dropped.
                if (running.remove(tag) == null)
                {
                    return;
                }
            }
            // On failure result is null and clientData carries the KTError. The request passed on
            // is this one.
            listener.onNetRequestComplete(this, failure == null, result, failure);
        });
    }
}
