// Stand-in for the call-signalling service's client (the service can't be had): only what the app
// needs. It keeps the signed-in user's session open to the replacement server's signalling relay
// (long polls of <server>signal/poll), hands incoming calls and the sign-out elsewhere to a
// listener, rings the callee of a call this side places, and sends this side's answer, refusal or
// hang-up through the relay.
package callsignal;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SignalClient {

    private static final String TAG = "SignalClient";

    public interface Listener {
        /** A call rings this user; extra is the information the caller sent along. */
        void onCall(String extra);

        /** This session was signed out (the user signed in elsewhere); the client has stopped. */
        void onLogout();
    }

    private static SignalClient current;

    private final String server;
    private final String userId;
    private final String token;
    private final Listener listener;
    /** What runs when the other side answers or ends a call: keyed by "answer" or "end" and the order code. */
    private final Map<String, Runnable> watchers = new ConcurrentHashMap<>();
    private volatile boolean running = true;
    private volatile HttpURLConnection polling;

    private SignalClient(String server, String userId, String token, Listener listener) {
        this.server = server;
        this.userId = userId;
        this.token = token;
        this.listener = listener;
    }

    /** Opens the session of this user (closing another one); does nothing if it is already open. */
    public static synchronized void login(String server, String userId, String token, Listener listener) {
        if (current != null && current.userId.equals(userId) && current.token.equals(token)) return;
        logout();
        current = new SignalClient(server, userId, token, listener);
        Thread thread = new Thread(current::loop, "call-signal");
        thread.setDaemon(true);
        thread.start();
    }

    /** Closes the session, if one is open. */
    public static synchronized void logout() {
        if (current == null) return;
        current.running = false;
        HttpURLConnection c = current.polling;
        if (c != null) c.disconnect();
        current = null;
    }

    /** Sends answer, refuse or hangup for the call with this order code. */
    public static void send(String code, String event) {
        background("signal/send", "code", code, "event", event);
    }

    /**
     * Rings the callee of the call with this order code (placed by this user); runs onAnswer (on
     * the client's thread) when the callee answers.
     */
    public static void ring(String code, Runnable onAnswer) {
        watch("answer", code, onAnswer);
        background("signal/ring", "code", code);
    }

    /** Runs onEnd (on the client's thread) when the other side ends the call with this order code. */
    public static void watchEnd(String code, Runnable onEnd) {
        watch("end", code, onEnd);
    }

    private static SignalClient current() {
        synchronized (SignalClient.class) {
            return current;
        }
    }

    private static void watch(String type, String code, Runnable watcher) {
        SignalClient c = current();
        if (c != null && code != null) c.watchers.put(type + code, watcher);
    }

    /** POSTs the fields (the first pair is the order code) to the relay, off the caller's thread. */
    private static void background(String path, String... fields) {
        SignalClient c = current();
        if (c == null || fields[1] == null) return;
        Thread thread = new Thread(() -> {
            try {
                c.post(path, fields);
            } catch (IOException | JSONException e) {
                Log.i(TAG, path + ": " + e.getMessage());
            }
        }, "call-signal-send");
        thread.setDaemon(true);
        thread.start();
    }

    private void loop() {
        while (running) {
            try {
                JSONObject signal = post("signal/poll");
                if (!running) break;
                String type = signal.optString("type");
                if (type.equals("call")) {
                    listener.onCall(signal.optString("extra"));
                } else if (type.equals("answer") || type.equals("end")) {
                    Runnable watcher = watchers.remove(type + signal.optString("code"));
                    if (watcher != null) watcher.run();
                } else if (type.equals("logout")) {
                    synchronized (SignalClient.class) {
                        if (current == this) current = null;
                    }
                    running = false;
                    listener.onLogout();
                }
            } catch (IOException | JSONException e) {
                if (!running) break;
                Log.i(TAG, "poll: " + e.getMessage());
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                    return;
                }
            }
        }
    }

    /** POSTs the session's fields and these to the relay; returns the envelope's data. */
    private JSONObject post(String path, String... fields) throws IOException, JSONException {
        StringBuilder body = new StringBuilder("userId=").append(URLEncoder.encode(userId, "UTF-8"))
                .append("&token=").append(URLEncoder.encode(token, "UTF-8"));
        for (int i = 0; i + 1 < fields.length; i += 2) {
            body.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server + path).openConnection();
        if (path.equals("signal/poll")) polling = c;
        try {
            c.setConnectTimeout(15000);
            c.setReadTimeout(30000);
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) data.write(buf, 0, n);
            }
            JSONObject envelope = new JSONObject(new String(data.toByteArray(), StandardCharsets.UTF_8));
            if (envelope.optInt("code") != 200) throw new IOException(envelope.optString("message"));
            return envelope.getJSONObject("data");
        } finally {
            c.disconnect();
        }
    }
}
