package com.meldadex.code.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meldadex.code.entity.AbstractReturnObject;
import com.meldadex.code.entity.CookiesManager;
import com.meldadex.code.util.image.GsonHelper;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * HTTP client of the app (OkHttp). Replies come in the envelope {code, message, data}; code 0 is success and
 * the data goes to the callback, parsed into the caller's type (as JSON text when no type is given).
 * postOnMainThread and request deliver on the main looper; post, postAsync and postForType on OkHttp's
 * thread; postSync and getSync block and return the HTTP status (code) and the raw body (message).
 */
public class ApiClient {

    /** Receives the parsed data, or the envelope's (or HTTP) failure code and message. */
    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T result);

        public abstract void onError(int code, String message);
    }

    public abstract static class RequestCallback<T> extends ResultCallback<T> {
    }

    private static ApiClient instance;
    private static Context appContext;
    private static OkHttpClient client;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized void init(Context context) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
            client = null;
        }
    }

    public static synchronized ApiClient getInstance(Context context) {
        init(context);
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public static synchronized OkHttpClient client() {
        if (client == null) {
            OkHttpClient.Builder b = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS);
            if (appContext != null) {
                b.cookieJar(new CookiesManager(appContext));
            }
            client = b.build();
        }
        return client;
    }

    private static Handler mainHandler() {
        return getInstance(null).handler;
    }

    public Handler getHandler() {
        return handler;
    }

    private static Request build(String url, Map<String, String> params, Object tag, boolean get) {
        Request.Builder b = new Request.Builder().tag(tag);
        String full = ServerConfig.getInstance().resolve(url);
        if (get) {
            HttpUrl.Builder u = HttpUrl.get(full).newBuilder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    u.addQueryParameter(e.getKey(), e.getValue());
                }
            }
            return b.url(u.build()).get().build();
        }
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    form.add(e.getKey(), e.getValue());
                }
            }
        }
        return b.url(full).post(form.build()).build();
    }

    private static Call send(Request request, final Type type, final ResultCallback cb, final boolean onMain) {
        Call call = client().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) {
                    deliver(cb, onMain, false, -1, "网络异常", null);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                try {
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    response.close();
                    if (!call.isCanceled()) {
                        deliver(cb, onMain, false, -1, "网络异常", null);
                    }
                    return;
                }
                response.close();
                if (call.isCanceled()) {
                    return;
                }
                try {
                    JsonObject o = JsonParser.parseString(body).getAsJsonObject();
                    String code = o.has("code") && !o.get("code").isJsonNull() ? o.get("code").getAsString() : null;
                    String message = o.has("message") && !o.get("message").isJsonNull()
                            ? o.get("message").getAsString() : "";
                    if (!"0".equals(code)) {
                        deliver(cb, onMain, false, toInt(code, response.code()), message, null);
                        return;
                    }
                    JsonElement data = o.get("data");
                    Object result;
                    if (data == null || data.isJsonNull()) {
                        result = null;
                    } else if (type == null || type == String.class) {
                        result = data.isJsonPrimitive() ? data.getAsString() : data.toString();
                    } else {
                        result = GsonHelper.getInstance().gson.fromJson(data, type);
                    }
                    deliver(cb, onMain, true, 0, null, result);
                } catch (RuntimeException e) {
                    deliver(cb, onMain, false, response.code(), response.isSuccessful() ? "数据解析错误" : response.message(), null);
                }
            }
        });
        return call;
    }

    @SuppressWarnings("unchecked")
    private static void deliver(final ResultCallback cb, boolean onMain, final boolean ok, final int code,
                                final String message, final Object result) {
        if (cb == null) {
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    cb.onSuccess(result);
                } else {
                    cb.onError(code, message);
                }
            }
        };
        if (onMain) {
            mainHandler().post(r);
        } else {
            r.run();
        }
    }

    private static int toInt(String code, int def) {
        try {
            return Integer.parseInt(code);
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static ResultCallback<String> wrap(final com.meldadex.code.callback2.ResultCallback cb) {
        return cb == null ? null : new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                cb.onSuccess(result);
            }

            @Override
            public void onError(int code, String message) {
                cb.onError(code, message);
            }
        };
    }

    public static Call postOnMainThread(String url, Map<String, String> params, Object tag, Type type, ResultCallback cb) {
        return send(build(url, params, tag, false), type, cb, true);
    }

    public static Call postForType(String url, Map<String, String> params, Object tag, Type type, ResultCallback cb) {
        return send(build(url, params, tag, false), type, cb, false);
    }

    public static Call post(String url, Map<String, String> params, Object tag, com.meldadex.code.callback2.ResultCallback cb) {
        return send(build(url, params, tag, false), String.class, wrap(cb), false);
    }

    public static Call postAsync(String url, Map<String, String> params, Object tag, Callback cb) {
        Call call = client().newCall(build(url, params, tag, false));
        call.enqueue(cb);
        return call;
    }

    public static Call request(String url, Map<String, String> params, Object tag, Type type, ResultCallback cb) {
        return send(build(url, params, tag, true), type, cb, true);
    }

    public static Call request(String url, Map<String, String> params, Object tag, Callback cb) {
        Call call = client().newCall(build(url, params, tag, true));
        call.enqueue(cb);
        return call;
    }

    public static AbstractReturnObject postSync(String url, Map<String, String> params, Object tag) throws IOException {
        return execute(build(url, params, tag, false));
    }

    public AbstractReturnObject getSync(String url) throws IOException {
        return execute(build(url, null, null, true));
    }

    private static AbstractReturnObject execute(Request request) throws IOException {
        try (Response response = client().newCall(request).execute()) {
            AbstractReturnObject result = new AbstractReturnObject();
            result.code = response.code();
            result.message = response.body() == null ? "" : response.body().string();
            return result;
        }
    }

    /** Cancels the queued and running calls made with this tag. */
    public static void cancelByTag(Object tag) {
        if (tag == null) {
            return;
        }
        for (Call call : client().dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client().dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
