/*
 * Stand-in for the Tencent X5 WebView (not served; its core is native): a small working replacement over
 * android.webkit.WebView, which it holds and relays to the X5-style clients. On a device the platform view loads
 * and runs pages. On the JVM host (Robolectric), where the platform view loads nothing, it fetches a page itself,
 * reports start, title, progress and finish to the clients, and runs the part of the page's script that reaches
 * the app: calls of added JS bridges (literal arguments), location changes (through shouldOverrideUrlLoading) and
 * calls of the page's own functions, also when the app calls them with loadUrl("javascript:f(...)").
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebView extends FrameLayout {
    private static final boolean HOST = "robolectric".equals(Build.FINGERPRINT);
    private static final Pattern SCRIPT = Pattern.compile("(?is)<script[^>]*>(.*?)</script>");
    private static final Pattern TITLE = Pattern.compile("(?is)<title>(.*?)</title>");
    private static final Pattern FUNCTION = Pattern.compile("function\\s+(\\w+)\\s*\\(([^)]*)\\)\\s*\\{([^}]*)\\}");
    private static final Pattern STATEMENT = Pattern.compile(
            "(?:window\\.)?location(?:\\.href)?\\s*=\\s*(['\"])(.*?)\\1|(?:window\\.)?(\\w+)(?:\\.(\\w+))?\\s*\\(([^()]*)\\)");
    private static final Pattern ARG = Pattern.compile("'([^']*)'|\"([^\"]*)\"|([-\\w.]+)");

    private final android.webkit.WebView web;
    private final WebSettings settings;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Object> bridges = new HashMap<>();
    private final Map<String, String[]> functions = new HashMap<>();
    private final List<String> history = new ArrayList<>();
    private int index = -1;
    private String title;
    private WebViewClient client = new WebViewClient();
    private WebChromeClient chrome = new WebChromeClient();

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        web = new android.webkit.WebView(context);
        addView(web, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        settings = new WebSettings(web.getSettings());
        web.setWebViewClient(new ClientRelay());
        web.setWebChromeClient(new android.webkit.WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView view, int progress) {
                chrome.onProgressChanged(WebView.this, progress);
            }

            @Override
            public void onReceivedTitle(android.webkit.WebView view, String t) {
                chrome.onReceivedTitle(WebView.this, t);
            }
        });
        web.setOnScrollChangeListener((v, x, y, oldX, oldY) -> onScrollChanged(x, y, oldX, oldY));
    }

    public WebSettings getSettings() {
        return settings;
    }

    public void setWebViewClient(WebViewClient c) {
        client = c == null ? new WebViewClient() : c;
    }

    public void setWebChromeClient(WebChromeClient c) {
        chrome = c == null ? new WebChromeClient() : c;
    }

    public IX5WebViewExtension getX5WebViewExtension() {
        return null;
    }

    public void addJavascriptInterface(Object bridge, String name) {
        // On the host the bridge is callable at once, even from the current page; the platform
        // view exposes it only after the next load.
        bridges.put(name, bridge);
        web.addJavascriptInterface(bridge, name);
    }

    public void loadUrl(String url) {
        loadUrl(url, null);
    }

    public void loadUrl(String url, Map<String, String> headers) {
        if (!HOST) {
            web.loadUrl(url, headers == null ? new HashMap<>() : headers);
        } else if (url.startsWith("javascript:")) {
            run(url.substring("javascript:".length()));
        } else {
            while (history.size() > index + 1) {
                history.remove(history.size() - 1);
            }
            history.add(url);
            index++;
            show(url, headers);
        }
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        if (!HOST) {
            web.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        } else {
            // On the host this page is not entered in history, so getUrl and goBack skip it; a
            // browser keeps it as an entry.
            String url = baseUrl == null ? "about:blank" : baseUrl;
            client.onPageStarted(this, url, null);
            loaded(url, data == null ? "" : data, null);
        }
    }

    public void reload() {
        if (!HOST) {
            web.reload();
        } else if (index >= 0) {
            show(history.get(index), null);
        }
    }

    public boolean canGoBack() {
        return HOST ? index > 0 : web.canGoBack();
    }

    public void goBack() {
        if (!HOST) {
            web.goBack();
        } else if (index > 0) {
            show(history.get(--index), null);
        }
    }

    public void clearHistory() {
        web.clearHistory();
        if (index >= 0) {
            String current = history.get(index);
            history.clear();
            history.add(current);
            index = 0;
        }
    }

    public void stopLoading() {
        web.stopLoading();
    }

    public void clearCache(boolean includeDiskFiles) {
        web.clearCache(includeDiskFiles);
    }

    public String getTitle() {
        return HOST ? title : web.getTitle();
    }

    public String getUrl() {
        return HOST ? (index >= 0 ? history.get(index) : null) : web.getUrl();
    }

    /** The page's drawing; on the JVM host, where the platform view records nothing, this view's own drawing. */
    public Picture capturePicture() {
        if (!HOST) {
            return web.capturePicture();
        }
        Picture picture = new Picture();
        draw(picture.beginRecording(Math.max(getWidth(), 1), Math.max(getHeight(), 1)));
        picture.endRecording();
        return picture;
    }

    public void onPause() {
        web.onPause();
    }

    public void onResume() {
        web.onResume();
    }

    public void destroy() {
        bridges.clear();
        client = new WebViewClient();
        chrome = new WebChromeClient();
        web.destroy();
    }

    private void show(String url, Map<String, String> headers) {
        client.onPageStarted(this, url, null);
        chrome.onProgressChanged(this, 10);
        // On the host an address that is not http or https loads as an empty page; a browser would
        // read it.
        if (!url.startsWith("http")) {
            loaded(url, "", null);
            return;
        }
        String agent = settings.getUserAgentString();
        String cookie = CookieManager.getInstance().getCookie(url);
        new Thread(() -> {
            String html = "";
            String error = null;
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(ascii(url)).openConnection();
                c.setConnectTimeout(10000);
                c.setReadTimeout(10000);
                if (agent != null) {
                    c.setRequestProperty("User-Agent", agent);
                }
                if (cookie != null) {
                    c.setRequestProperty("Cookie", cookie);
                }
                if (headers != null) {
                    for (Map.Entry<String, String> h : headers.entrySet()) {
                        c.setRequestProperty(h.getKey(), h.getValue());
                    }
                }
                // Redirects are followed without changing the reported URL, and Set-Cookie replies
                // are not stored, unlike a browser.
                if (c.getResponseCode() >= 400) {
                    error = "HTTP " + c.getResponseCode();
                } else {
                    try (InputStream in = c.getInputStream()) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                        }
                        // Always decoded as UTF-8, whatever charset the response names; a browser
                        // uses the named one.
                        html = out.toString(StandardCharsets.UTF_8.name());
                    }
                }
            } catch (Exception e) {
                error = String.valueOf(e);
            }
            String page = html;
            String failure = error;
            main.post(() -> loaded(url, page, failure));
        }, "x5-stand-in-load").start();
    }

    private void loaded(String url, String html, String error) {
        if (index >= 0 && !url.equals(history.get(index)) && url.startsWith("http")) {
            return; // a later load replaced this page
        }
        if (error != null) {
            // Every failure, an HTTP status of 400 or more included, comes as code -2; the
            // platform view reports such statuses through a separate callback.
            client.onReceivedError(this, -2, error, url);
        }
        Matcher t = TITLE.matcher(html);
        title = t.find() ? t.group(1).trim() : url;
        chrome.onReceivedTitle(this, title);
        functions.clear();
        StringBuilder scripts = new StringBuilder();
        for (Matcher m = SCRIPT.matcher(html); m.find(); ) {
            scripts.append(m.group(1)).append('\n');
        }
        Matcher f = FUNCTION.matcher(scripts);
        while (f.find()) {
            functions.put(f.group(1), new String[] {f.group(2), f.group(3)});
        }
        run(FUNCTION.matcher(scripts).replaceAll(""));
        chrome.onProgressChanged(this, 100);
        client.onPageFinished(this, url);
    }

    /** Runs the statements of a script that reach the app (see the top comment); the rest is skipped. */
    private void run(String script) {
        Matcher m = STATEMENT.matcher(script);
        while (m.find()) {
            if (m.group(2) != null) {
                String href = m.group(2);
                String url = href.contains(":") || getUrl() == null ? href : URI.create(getUrl()).resolve(href).toString();
                if (!client.shouldOverrideUrlLoading(this, url)) {
                    loadUrl(url);
                }
                continue;
            }
            List<String> args = new ArrayList<>();
            for (Matcher a = ARG.matcher(m.group(5)); a.find(); ) {
                args.add(a.group(1) != null ? a.group(1) : a.group(2) != null ? a.group(2) : a.group(3));
            }
            if (m.group(4) != null && bridges.containsKey(m.group(3))) {
                call(bridges.get(m.group(3)), m.group(4), args);
            } else if (m.group(4) == null && functions.containsKey(m.group(3))) {
                String[] fn = functions.get(m.group(3));
                String body = fn[1];
                String[] names = fn[0].split("\\s*,\\s*");
                for (int i = 0; i < names.length && i < args.size(); i++) {
                    if (!names[i].isEmpty()) {
                        body = body.replaceAll("\\b" + Pattern.quote(names[i].trim()) + "\\b",
                                Matcher.quoteReplacement("'" + args.get(i) + "'"));
                    }
                }
                run(body);
            }
        }
    }

    /** The address as a browser sends it: characters outside ASCII percent-encoded (UTF-8), e.g. a name in the query. */
    private static String ascii(String url) {
        StringBuilder out = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            out.append(b < 0 ? String.format("%%%02X", b & 0xff) : String.valueOf((char) b));
        }
        return out.toString();
    }

    private static void call(Object bridge, String name, List<String> args) {
        for (Method method : bridge.getClass().getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (!method.getName().equals(name) || types.length != args.size()
                    || !method.isAnnotationPresent(JavascriptInterface.class)) {
                continue;
            }
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                String a = args.get(i);
                values[i] = types[i] == int.class ? Integer.valueOf(a) : types[i] == long.class ? Long.valueOf(a)
                        : types[i] == double.class ? Double.valueOf(a) : types[i] == boolean.class ? Boolean.valueOf(a)
                        : "null".equals(a) ? null : a;
            }
            try {
                // Runs on the main thread, while the platform view calls bridge methods on a
                // background thread.
                method.invoke(bridge, values);
            } catch (Exception e) {
                throw new IllegalStateException("JS bridge " + name + " failed", e);
            }
            return;
        }
    }

    /** Relays the platform view's callbacks (on a device) to the X5-style client. */
    private final class ClientRelay extends android.webkit.WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
            return client.shouldOverrideUrlLoading(WebView.this, url);
        }

        @Override
        public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
            client.onPageStarted(WebView.this, url, favicon);
        }

        @Override
        public void onPageFinished(android.webkit.WebView view, String url) {
            client.onPageFinished(WebView.this, url);
        }

        @Override
        public void onReceivedError(android.webkit.WebView view, int code, String description, String url) {
            client.onReceivedError(WebView.this, code, description, url);
        }

        @Override
        public void onReceivedSslError(android.webkit.WebView view, final android.webkit.SslErrorHandler h,
                                       final SslError e) {
            client.onReceivedSslError(WebView.this, new SslErrorHandler() {
                @Override
                public void proceed() {
                    h.proceed();
                }

                @Override
                public void cancel() {
                    h.cancel();
                }
            }, new com.tencent.smtt.export.external.interfaces.SslError() {
                @Override
                public int getPrimaryError() {
                    return e.getPrimaryError();
                }

                @Override
                public String getUrl() {
                    return e.getUrl();
                }
            });
        }

        @Override
        public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView view,
                                                                         final android.webkit.WebResourceRequest r) {
            WebResourceResponse out = client.shouldInterceptRequest(WebView.this, new WebResourceRequest() {
                @Override
                public Uri getUrl() {
                    return r.getUrl();
                }

                @Override
                public String getMethod() {
                    return r.getMethod();
                }
            }, null);
            return out == null ? null
                    : new android.webkit.WebResourceResponse(out.getMimeType(), out.getEncoding(), out.getData());
        }
    }
}
