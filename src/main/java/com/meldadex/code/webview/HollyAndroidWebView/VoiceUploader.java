/*
 * Uploads a local file as a multipart/form-data POST on a new background thread and reports
 * progress, the response body or failure through UploadCallback. getInstance hands out one shared
 * instance, which keeps no per-upload state, so overlapping uploads each run on their own thread.
 * Every callback method runs on that worker thread, so callers that touch views must post back to
 * the UI thread themselves.
 */
package com.meldadex.code.webview.HollyAndroidWebView;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class VoiceUploader {

    public static VoiceUploader instance;

    public static synchronized VoiceUploader getInstance() {
        if(instance == null) {
            instance = new VoiceUploader();
        }

        return instance;
    }

    private VoiceUploader(){};

    /**
     * Returns at once; the request and all callbacks happen later on the spawned thread. Any
     * IOException, such as a missing file, a bad URL, a timeout or a connection error, ends in
     * onFailure, and once the connection is opened the finally block disconnects it.
     */
    public void uploadFile(final String url, final String filePath, final UploadCallback callback) {
        // 新开线程进行上传操作
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection con = null;
                try {
                    File file = new File(filePath);
                    URL u = new URL(url);
                    con = (HttpURLConnection) u.openConnection();
                    con.setDoOutput(true);
                    con.setDoInput(true);
                    con.setUseCaches(false);
                    // Connecting and reading each give up after 20 seconds, which surfaces as an
                    // IOException and so as onFailure.
                    con.setConnectTimeout(20 * 1000);
                    con.setReadTimeout(20 * 1000);
                    con.setRequestMethod("POST");
                    con.setRequestProperty("connection", "Keep-Alive");
                    con.setRequestProperty("Accept-Charset", "UTF-8");
                    // The boundary declared here must match the "--*****" delimiters written into
                    // the body below; changing one without the others stops the server from
                    // finding the part.
                    con.setRequestProperty("Content-Type", "multipart/form-data; boundary=*****");

                    String filename = file.getName();

                    String head = "*****\r\n";
                    // The file's own name serves as both the form field name and the uploaded
                    // filename.
                    String disposition = "Content-Disposition: form-data; name=\"" + filename + "\"; filename=\"" + filename + "\"; ";
                    head += disposition + "\r\nContent-Type: application/octet-stream\r\n\r\n";
                    OutputStream os = con.getOutputStream();
                    DataOutputStream dos = new DataOutputStream(os);

                    // The body is the opening delimiter, the part headers and a blank line, then
                    // the raw file bytes, then CRLF and the closing delimiter ending in "--".
                    dos.writeBytes("--" + head);
                    FileInputStream fStream = new FileInputStream(file);
                    long totalSize = file.length();
                    long uploadSize = 0;
                    byte[] buffer = new byte[1024];
                    int length = 0;
                    DataInputStream in = new DataInputStream(new FileInputStream(file));
                    // Progress is cumulative: a 2500-byte file read in full 1024-byte chunks gives
                    // onProgress (1024, 2500), then (2048, 2500), then (2500, 2500).
                    while ((length = in.read(buffer)) != -1) {
                        dos.write(buffer, 0, length);
                        uploadSize += length;
                        callback.onProgress(uploadSize, totalSize);
                    }

                    dos.writeBytes("\r\n");
                    dos.flush();
                    dos.writeBytes("--*****--\r\n");
                    dos.flush();

                    fStream.close();

                    // Only status 200 counts as success; any other code, or a body that cannot be
                    // read, goes to onFailure.
                    if (con.getResponseCode() == 200) {
                        String response = readResponse(con.getInputStream());
                        if (response != null) {
                            callback.onSuccess(response);
                        } else {
                            callback.onFailure();
                        }
                    } else {
                        callback.onFailure();
                    }
                } catch (IOException e) {
                    callback.onFailure();
                } finally {
                    if (con != null) {
                        con.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Reads the stream to its end into memory and decodes it with the platform default charset;
     * any exception while reading is swallowed and returned as null, which uploadFile treats as
     * failure.
     */
    private String readResponse(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len = 0;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.close();
            in.close();
            byte[] data = out.toByteArray();
            return new String(data);
        } catch (Exception e){
            return null;
        }
    }

    public interface UploadCallback {
        void onProgress(long current, long total);
        void onSuccess(String response);
        void onFailure();
    }
}
