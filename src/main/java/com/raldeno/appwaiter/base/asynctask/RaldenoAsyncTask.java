/*
 * Runs each POST on a shared background thread pool and hands its result back through a
 * main-looper Handler, so ResultHandler callbacks may touch views. A request flows from
 * excutePosetRequest to post, which builds a url-encoded or multipart body and reads the reply
 * text, and then to deliver, which inspects errorCode on the worker thread and posts the matching
 * callback. Any IOException on the way goes to deliverServerFailed instead. Instances keep no
 * per-request state, so one instance can run several requests at once.
 */
package com.raldeno.appwaiter.base.asynctask;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.raldeno.appwaiter.base.config.RaldenoConfig;
import com.raldeno.appwaiter.base.constant.MessageConstant;
import com.raldeno.appwaiter.base.exception.HttpException;
import com.raldeno.appwaiter.base.response.BaseResponseBean;
import com.raldeno.appwaiter.base.util.JsonUtility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts form fields to a server URL off the main thread and reports the answer on the main thread:
 * errorCode 0 goes to callBackForServerSuccess with the whole JSON text, another errorCode or an
 * unreadable body to callBackForGetDataFailed with the server's message, and a failed connection
 * to callBackForServerFailed.
 */
public class RaldenoAsyncTask {
    private static final String TAG = "RaldenoAsyncTask";
    /**
     * A cached pool gives each concurrent request its own thread and reuses idle ones; being
     * static, it is shared by every instance.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Bound to the main looper, so every callback runs on the UI thread whatever thread created
     * this object.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public RaldenoAsyncTask(Context context) {
    }

    /**
     * Shortcut for a request with no fields and no files, sent as an empty url-encoded body.
     */
    public void excutePosetRequest(String url, ResultHandler handler) {
        excutePosetRequest(url, new HashMap<String, String>(), handler);
    }

    public void excutePosetRequest(String url, HashMap<String, String> params, ResultHandler handler) {
        excutePosetRequest(url, params, new HashMap<String, String>(), handler);
    }

    /** Posts the fields, and the local files (part name to file path) as a multipart form when there are any. */
    public void excutePosetRequest(final String url, HashMap<String, String> params, HashMap<String, String> files,
            final ResultHandler handler) {
        // The caller's maps are often cleared and reused for the next request, so they are copied now.
        final HashMap<String, String> fields = new HashMap<String, String>(params);
        // Copied too, so later edits to the caller's map cannot change what the background thread
        // uploads.
        final HashMap<String, String> uploads = new HashMap<String, String>(files);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String body;
                try {
                    // Runs on the pool thread; a thrown HttpException means no usable reply
                    // arrived, which is reported apart from a reply that says failure.
                    body = post(url, fields, uploads);
                } catch (HttpException e) {
                    deliverServerFailed(handler);
                    return;
                }
                deliver(handler, body);
            }
        });
    }

    private void deliver(final ResultHandler handler, final String body) {
        // Parsing happens here, off the main thread, so only the ready result is posted.
        final String failure = readFailure(body);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (failure == null) {
                    handler.callBackForServerSuccess(body);
                } else {
                    handler.callBackForGetDataFailed(failure);
                }
            }
        });
    }

    private void deliverServerFailed(final ResultHandler handler) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.callBackForServerFailed(MessageConstant.SERVER_EXCEPTION.getMsgcontent());
            }
        });
    }

    /** Returns null when errorCode is 0, else the message to show. */
    private static String readFailure(String body) {
        BaseResponseBean envelope = JsonUtility.fromJson(body, BaseResponseBean.class);
        if (envelope == null) {
            return MessageConstant.DATA_PARSE_EXCEPTION.getMsgcontent();
        }
        // Comparing through Integer.valueOf(0) keeps a missing errorCode (null) from throwing, and
        // a missing code simply counts as failure. For example, {"errorCode":2,"errorMsg":"busy"}
        // yields "busy", while a reply with neither member yields the data-parse message.
        if (Integer.valueOf(0).equals(envelope.getErrorCode())) {
            return null;
        }
        return envelope.getErrorMsg() == null ? MessageConstant.DATA_PARSE_EXCEPTION.getMsgcontent()
                : envelope.getErrorMsg();
    }

    private static String post(String url, Map<String, String> fields, Map<String, String> files)
            throws HttpException {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Allows up to 15 s to connect and 30 s between reads; running past either throws an
            // IOException and ends as a server failure.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            // With no files the fields go as a url-encoded form; with at least one entry in files
            // everything goes as multipart, even if that entry's path is null.
            if (files.isEmpty()) {
                StringBuilder form = new StringBuilder();
                for (Map.Entry<String, String> entry : fields.entrySet()) {
                    // Fields with a null value are left out entirely rather than sent empty.
                    if (entry.getValue() == null) {
                        continue;
                    }
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    // Both name and value are encoded in UTF-8, e.g. name "q" with value "a b&c"
                    // becomes q=a+b%26c.
                    form.append(URLEncoder.encode(entry.getKey(), RaldenoConfig.ENCODING)).append('=')
                            .append(URLEncoder.encode(entry.getValue(), RaldenoConfig.ENCODING));
                }
                conn.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded; charset=" + RaldenoConfig.ENCODING);
                OutputStream out = conn.getOutputStream();
                out.write(form.toString().getBytes(RaldenoConfig.ENCODING));
                out.close();
            } else {
                // The boundary carries the current time in milliseconds, which makes a clash with
                // part contents unlikely.
                String boundary = "----raldeno" + System.currentTimeMillis();
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                OutputStream out = conn.getOutputStream();
                for (Map.Entry<String, String> entry : fields.entrySet()) {
                    if (entry.getValue() != null) {
                        // In multipart, field values are written as plain text without escaping.
                        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                                + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes(RaldenoConfig.ENCODING));
                    }
                }
                for (Map.Entry<String, String> entry : files.entrySet()) {
                    // A picture still being downloaded for upload has no local path yet.
                    if (entry.getValue() == null) {
                        continue;
                    }
                    File file = new File(entry.getValue());
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"; filename=\"" + file.getName()
                            + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(RaldenoConfig.ENCODING));
                    // A missing or unreadable file throws an IOException here, so the whole
                    // request ends as a server failure.
                    InputStream in = new FileInputStream(file);
                    byte[] chunk = new byte[4096];
                    int n;
                    while ((n = in.read(chunk)) > 0) {
                        out.write(chunk, 0, n);
                    }
                    in.close();
                    out.write("\r\n".getBytes(RaldenoConfig.ENCODING));
                }
                // The closing boundary with its trailing "--" ends the form.
                out.write(("--" + boundary + "--\r\n").getBytes(RaldenoConfig.ENCODING));
                out.close();
            }
            // Any status other than 200 is treated like a broken connection, so the body of an
            // error page is never parsed.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            // read returns -1 at end of stream; the loop stops there and copies only the n bytes
            // filled in each chunk.
            while ((n = in.read(chunk)) > 0) {
                buffer.write(chunk, 0, n);
            }
            in.close();
            // The whole buffer is decoded at once, so multi-byte characters split across chunks
            // come out intact.
            return buffer.toString(RaldenoConfig.ENCODING);
        } catch (IOException e) {
            Log.e(TAG, "request failed: " + url, e);
            throw new HttpException(e);
        } finally {
            // Runs on success and failure alike, releasing the connection after the body has been
            // read.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Callbacks of one request, all run on the main thread.
     */
    public static abstract class ResultHandler {
        /**
         * Receives the whole reply text, and callers parse their own payload from it.
         */
        public abstract void callBackForServerSuccess(String result);

        /**
         * Empty by default, so subclasses override only the failure kinds they want to show.
         */
        protected void callBackForGetDataFailed(String result) {
        }

        public void callBackForServerFailed(String result) {
        }
    }
}
