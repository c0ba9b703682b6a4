package com.meldadex.code.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import com.meldadex.code.AppRunner;
import com.meldadex.code.AppTest;
import com.meldadex.stubserver.StubServer;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** ApiClient against the replacement server, with endpoints of its own under mobile/ct/. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiClientTest extends AppTest {
    static class Echo {
        String name;
        int count;
        String form;
    }

    static class Got extends ApiClient.ResultCallback<Object> implements com.meldadex.code.callback2.ResultCallback {
        final CountDownLatch done = new CountDownLatch(1);
        volatile Object result;
        volatile Integer code;
        volatile String message;
        volatile boolean onMain;

        @Override
        public void onSuccess(Object r) {
            result = r;
            finish();
        }

        @Override
        public void onSuccess(String r) {
            onSuccess((Object) r);
        }

        @Override
        public void onError(int c, String m) {
            code = c;
            message = m;
            finish();
        }

        private void finish() {
            onMain = Looper.myLooper() == Looper.getMainLooper();
            done.countDown();
        }

        Got await(long ms) throws InterruptedException {
            for (long t = 0; t < ms && done.getCount() > 0; t += 25) {
                shadowOf(Looper.getMainLooper()).idle();
                done.await(25, TimeUnit.MILLISECONDS);
            }
            shadowOf(Looper.getMainLooper()).idle();
            return this;
        }
    }

    private final String host = ServerConfig.getInstance().getHost();

    @Before
    public void setUp() throws Exception {
        StubServer server = AppRunner.server();
        System.setProperty("meldadex.server", server.baseUrl());
        ApiClient.getInstance(RuntimeEnvironment.getApplication());
        server.on("mobile/ct/echo", req -> Map.of("name", req.param("name"), "count", 3, "form", req.body));
        server.on("mobile/ct/fail", req -> {
            throw new StubServer.ApiError("1001", "余额不足");
        });
        server.on("mobile/ct/html", req -> new StubServer.RawReply("<html/>".getBytes(StandardCharsets.UTF_8), "text/html"));
        server.on("mobile/ct/login", req -> {
            req.setCookie("sid", "s-42");
            return null;
        });
        server.on("mobile/ct/whoami", req -> req.cookie("sid"));
        server.on("mobile/ct/slow", req -> {
            Thread.sleep(800);
            return "late";
        });
    }

    /** A host-relative URL goes to the mobile path; the form keeps its order without null values; data is parsed into the type, on main. */
    @Test
    public void successIsParsedIntoTheCallersTypeOnTheMainThread() throws Exception {
        FormParams form = new FormParams().add("name", "小明").add("page", "2").add("skip", null);
        Got got = new Got();
        ApiClient.postOnMainThread(host + "ct/echo", form, null, Echo.class, got);
        Echo echo = (Echo) got.await(5000).result;
        assertTrue(got.onMain);
        assertEquals("小明", echo.name);
        assertEquals(3, echo.count);
        assertEquals("name=%E5%B0%8F%E6%98%8E&page=2", echo.form);

        Got text = new Got();
        ApiClient.post(host + "ct/echo", new FormParams().add("name", "a"), null, text);
        assertTrue(((String) text.await(5000).result).contains("\"name\":\"a\""));
    }

    /** A failure envelope brings its own code and message; a reply that is no envelope is a parse error. */
    @Test
    public void failureEnvelopesAndNonJsonRepliesReachOnError() throws Exception {
        Got got = new Got();
        ApiClient.postOnMainThread(host + "ct/fail", null, null, Echo.class, got);
        got.await(5000);
        assertEquals(Integer.valueOf(1001), got.code);
        assertEquals("余额不足", got.message);

        Got html = new Got();
        ApiClient.postForType(host + "ct/html", null, null, Echo.class, html);
        html.await(5000);
        assertEquals(Integer.valueOf(200), html.code);
        assertEquals("数据解析错误", html.message);
    }

    @Test
    public void unreachableHostIsANetworkError() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Got got = new Got();
        ApiClient.postOnMainThread("http://127.0.0.1:" + port + "/mobile/x", null, null, Echo.class, got);
        got.await(10000);
        assertEquals(Integer.valueOf(-1), got.code);
        assertEquals("网络异常", got.message);
    }

    /** A reply whose connection drops inside the body is a network error too. */
    @Test
    public void replyCutOffInItsBodyIsANetworkError() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            new Thread(() -> {
                try (java.net.Socket c = s.accept()) {
                    java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(c.getInputStream()));
                    for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                    }
                    c.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n{\"code\":".getBytes(StandardCharsets.UTF_8));
                } catch (java.io.IOException ignored) {
                }
            }).start();
            Got got = new Got();
            ApiClient.postOnMainThread("http://127.0.0.1:" + s.getLocalPort() + "/mobile/x", null, null, Echo.class, got);
            got.await(10000);
            assertEquals(Integer.valueOf(-1), got.code);
            assertEquals("网络异常", got.message);
        }
    }

    /** The session cookie the server sets at log-in goes back with later requests. */
    @Test
    public void sessionCookieIsSentBack() throws Exception {
        Got login = new Got();
        ApiClient.postOnMainThread(host + "ct/login", null, null, null, login);
        login.await(5000);
        Got got = new Got();
        ApiClient.request(host + "ct/whoami", null, null, String.class, got);
        assertEquals("s-42", got.await(5000).result);
    }

    /** Calls cancelled by their tag deliver nothing. */
    @Test
    public void cancelledCallsDeliverNothing() throws Exception {
        Object tag = new Object();
        Got got = new Got();
        ApiClient.postOnMainThread(host + "ct/slow", null, tag, String.class, got);
        ApiClient.cancelByTag(tag);
        got.await(1500);
        assertFalse(got.done.getCount() == 0);
        assertNull(got.result);
    }
}
