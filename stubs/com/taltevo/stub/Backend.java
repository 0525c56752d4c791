// Part of the stand-in for the app's REST server (stubs/): an in-memory server on 127.0.0.1 with a free port.
// It answers POST <api> with the JSON envelope {version, errorScope, errorCode, errorDescription, errorDetails,
// response}; each area's module registers the apis the app's requests call and keeps its own state.
package com.taltevo.stub;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.RestConfigs;
import com.taltevo.android.testing.CleanStart;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

public class Backend {

    public interface Handler {
        Object handle(Call call) throws ApiError;
    }

    private static final Gson GSON = new Gson();
    private static Backend sInstance;
    private static JsonObject sSeed;

    private final HttpServer mServer;
    private final Map<String, Handler> mHandlers = new HashMap<>();
    private final Map<String, byte[][]> mPages = new HashMap<>();
    private final Map<Class<?>, Object> mModules = new LinkedHashMap<>();
    private final Map<String, Long> mSessions = new HashMap<>();
    private final Set<String> mKickedOff = new HashSet<>();

    /**
     * Starts the server once per JVM, resets every module to the seed and points the app's server setting at it.
     * The next test's start waits for the requests this test leaves on the network (CleanStart).
     */
    public static synchronized Backend start(Context app) {
        CleanStart.watch();
        if (sInstance == null) {
            try {
                sInstance = new Backend();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        sInstance.reset();
        LocalPreferences.saveString(app, RestConfigs.PREF_KEY_SERVER, sInstance.url());
        return sInstance;
    }

    private Backend() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::exchange);
        mServer.setExecutor(Executors.newFixedThreadPool(2, r -> {
            Thread t = new Thread(r, "stub-backend");
            t.setDaemon(true);
            return t;
        }));
        mServer.start();
    }

    private synchronized void reset() {
        mHandlers.clear();
        mPages.clear();
        mModules.clear();
        mSessions.clear();
        mKickedOff.clear();
        // One line per area.
        // user
        add(new UserApi(this));
        // file
        add(new FileApi(this));
        // main/videoconf
        add(new VideoConfApi(this));
        add(new ProfileApi(this));
        // account/version
        add(new VersionApi(this));
        add(new SceneApi(this));
        // activities
        add(new ActivityApi(this));
        // park
        add(new ParkApi(this));
        // enterprise
        add(new EnterpriseApi(this));
        // groups
        add(new GroupApi(this));
        // punch
        add(new PunchApi(this));
    }

    private void add(Object module) {
        mModules.put(module.getClass(), module);
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public synchronized void handle(String api, Handler h) {
        mHandlers.put(api, h);
    }

    /** Serves a GET of path with this content (pages and files the answers link to). */
    public synchronized void serve(String path, String contentType, byte[] content) {
        mPages.put(path, new byte[][]{contentType.getBytes(StandardCharsets.UTF_8), content});
    }

    public synchronized <T> T module(Class<T> type) {
        return type.cast(mModules.get(type));
    }

    /** A top-level section of stubs/seed.json. */
    public static synchronized <T> T seed(String key, Type type) {
        if (sSeed == null) {
            File file = new File(System.getProperty("user.dir"), "stubs/seed.json");
            try {
                sSeed = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                        .getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + file, e);
            }
        }
        JsonElement section = sSeed.get(key);
        return section == null ? null : GSON.fromJson(section, type);
    }

    /**
     * A new session for the user. One session per user: a later logon ends the earlier ones as kicked off.
     */
    public synchronized String newSession(long uid) {
        for (Map.Entry<String, Long> e : new HashMap<>(mSessions).entrySet()) {
            if (e.getValue() == uid) {
                mSessions.remove(e.getKey());
                mKickedOff.add(e.getKey());
            }
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        mSessions.put(token, uid);
        return token;
    }

    public synchronized Long uidOf(String token) {
        return token == null ? null : mSessions.get(token);
    }

    public synchronized void endSession(String token) {
        mSessions.remove(token);
    }

    synchronized boolean isKickedOff(String token) {
        return token != null && mKickedOff.contains(token);
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod())) {
                byte[][] page;
                synchronized (this) {
                    page = mPages.get(path);
                }
                if (page == null) {
                    send(ex, 404, "text/plain", new byte[0]);
                } else {
                    send(ex, 200, new String(page[0], StandardCharsets.UTF_8), page[1]);
                }
                return;
            }
            Call call = new Call(this, read(ex.getRequestBody()), ex.getRequestHeaders().getFirst("X-Token"),
                    query(ex.getRequestURI().getRawQuery()));
            Map<String, Object> envelope = new LinkedHashMap<>();
            synchronized (this) {
                Handler h = mHandlers.get(path);
                if (h == null) {
                    send(ex, 404, "text/plain", new byte[0]);
                    return;
                }
                try {
                    envelope.put("errorCode", 200);
                    envelope.put("response", h.handle(call));
                } catch (ApiError e) {
                    envelope.put("errorCode", e.code);
                    envelope.put("errorDescription", e.description);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    envelope.put("errorCode", 500);
                    envelope.put("errorDescription", "服务器内部错误");
                }
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
        }
        return map;
    }
}
