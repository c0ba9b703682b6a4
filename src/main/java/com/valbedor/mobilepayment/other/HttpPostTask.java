/*
 * Posts a string body to a URL with a newly built Apache HttpClient and publishes the outcome
 * through static fields of AsyGlobalInfo rather than through the return value. Before sending, it
 * adds the stored sessionID and cookie as headers. After the exchange, it copies a JSESSIONID
 * cookie from the client's cookie store back into AsyGlobalInfo.cookie so that the next task sends
 * it. netResult ends up as the response text, or null on an empty reply or any exception during
 * execute, and the method returns 0 whenever it completes.
 */
package com.valbedor.mobilepayment.other;

import com.valbedor.mobilepayment.global.AsyGlobalInfo;
import com.valbedor.mobilepayment.utils.LogUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.List;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ContentProducer;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * 发起post请求的线程
 */
public class HttpPostTask extends BaseTask {
    private String url;
    private String body;

    /**
     * Only stores the inputs; the request is built and sent when call() runs doInBackground.
     */
    public HttpPostTask(TaskListener listener, String url, String body) {
        super(listener);
        this.url = url;
        this.body = body;
        this.cancelled = false;
    }

    @Override
    public Integer doInBackground() throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException, KeyManagementException, UnrecoverableKeyException {

        // Cleared first so that a value left by an earlier request cannot be read as this
        // request's reply.
        AsyGlobalInfo.netResult = null;

        // ---------------------for ssl---------------------------------
        SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

        SchemeRegistry registry = new SchemeRegistry();
        // Each scheme uses its default port: 80 for plain http, and 443 for https through the
        // default SSL socket factory.
        registry.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 80));
        registry.register(new Scheme("https", sf, 443));

        // A new connection manager and client are built for every task, so nothing is pooled
        // across requests.
        ClientConnectionManager ccm = new ThreadSafeClientConnManager(params,
                registry);

        // ----------------------------------------------------------------------

        HttpClient http = new DefaultHttpClient(ccm, params);
        // 设置连接超时时间，ms
        http.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 90000);
        // 设置socket超时时间，ms
        http.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, (1000 * 1000));
        // 设置socket缓存大小，byte 现在设置为4kb
        http.getParams().setIntParameter(
                HttpConnectionParams.SOCKET_BUFFER_SIZE, 4096);


        // trim() removes whitespace around the URL; a null url throws NullPointerException here,
        // and call() reports it through onTaskFailed.
        HttpPost request = new HttpPost(url.trim());

        //设置http头
        request.setHeader("sessionId", AsyGlobalInfo.sessionID);
        // Both headers come from AsyGlobalInfo, and cookie is refreshed at the end of this method,
        // so a session started by one request carries into the next.
        request.setHeader("cookie", AsyGlobalInfo.cookie);

        // EntityTemplate calls PostBody.writeTo only when the client writes the request, so the
        // body is turned into bytes at send time.
        PostBody postBody = new PostBody();
        postBody.content = body;
        postBody.charset = "utf-8";

        EntityTemplate et = new EntityTemplate(postBody);

        request.setEntity(et);

        // BasicResponseHandler returns the body as a string for status codes below 300 and throws
        // HttpResponseException otherwise, which lands in the catch below.
        ResponseHandler<String> responseHandler = new BasicResponseHandler();

        try {
            String respContent = http.execute(request, responseHandler);
            LogUtils.i("HttpTask respContent=[" + respContent + "]");
            // An empty or missing reply is handled like the catch branch: netResult stays null and
            // currentHttpTask is cleared. Only a non-empty reply is published.
            if (respContent == null || respContent.equals("")) {
                AsyGlobalInfo.netResult = null;
                AsyGlobalInfo.currentHttpTask = null;
            } else {
                AsyGlobalInfo.netResult = respContent;
            }
        } catch (Exception e) {
            // Network and status errors are swallowed here, so the task still returns 0 and
            // BaseTask reports it as finished; callers can only tell failure by netResult being
            // null.
            AsyGlobalInfo.netResult = null;
            AsyGlobalInfo.currentHttpTask = null;
            e.printStackTrace();
        }

        // The cast holds because http was created as a DefaultHttpClient above.
        AbstractHttpClient httpClient = (AbstractHttpClient) http;
        List<Cookie> cookies = httpClient.getCookieStore().getCookies();
        // Only the first JSESSIONID is kept, rewritten as "JSESSIONID=value" to fit the cookie
        // header set above; if none came back, the previous cookie stays.
        for (int i = 0; i < cookies.size(); i++) {
            if ("JSESSIONID".equals(cookies.get(i).getName())) {
                AsyGlobalInfo.cookie = "JSESSIONID" + "=" + cookies.get(i).getValue();
                break;
            }
        }

        return 0;

    }

    class PostBody implements ContentProducer {

        public String charset;
        public String content;

        @Override
        public void writeTo(OutputStream outputStream) throws IOException {
            // flush pushes the buffered bytes into the client's stream; the stream is left open
            // for the client to finish the request.
            DataOutputStream dos = new DataOutputStream(outputStream);
            dos.write(content.getBytes());
            dos.flush();
        }
    }
}
