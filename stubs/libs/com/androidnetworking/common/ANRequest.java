// Stand-in for Fast Android Networking's ANRequest: a POST or a download run through OkHttp,
// results delivered on the main thread.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.androidnetworking.interfaces.StringRequestListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

public class ANRequest {

    private final String url;
    private final String contentType;
    private final byte[] byteBody;
    private final Map<String, String> bodyParameters;
    private final Object tag;
    /**
     * Stored but never read in this stub, so HIGH and MEDIUM requests run alike, whereas the
     * library uses the priority to order requests waiting in its executor queue.
     */
    private final Priority priority;
    private final String dirPath;
    private final String fileName;
    private DownloadProgressListener downloadProgressListener;

    protected ANRequest(PostRequestBuilder builder) {
        this.url = builder.url;
        this.contentType = builder.contentType;
        this.byteBody = builder.byteBody;
        this.bodyParameters = builder.bodyParameters;
        this.tag = builder.tag;
        this.priority = builder.priority;
        this.dirPath = null;
        this.fileName = null;
    }

    protected ANRequest(DownloadBuilder builder) {
        this.url = builder.url;
        this.contentType = null;
        this.byteBody = null;
        this.bodyParameters = null;
        this.tag = builder.tag;
        this.priority = builder.priority;
        this.dirPath = builder.dirPath;
        this.fileName = builder.fileName;
    }

    /** Runs the request on OkHttp's threads; the listener is called on the main thread. */
    public void getAsString(final StringRequestListener listener) {
        final Call call;
        try {
            call = AndroidNetworking.getClient().newCall(toOkHttpRequest());
        } catch (IOException | IllegalArgumentException e) {
            onMain(() -> listener.onError(new ANError("connectionError", e)));
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                final ANError error = connectionError(e);
                onMain(() -> listener.onError(error));
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    final String body = readBody(response);
                    onMain(() -> listener.onResponse(body));
                } catch (final ANError error) {
                    onMain(() -> listener.onError(error));
                } finally {
                    response.close();
                }
            }
        });
    }

    public ANRequest setDownloadProgressListener(DownloadProgressListener listener) {
        this.downloadProgressListener = listener;
        return this;
    }

    /** GETs the url into dirPath/fileName on OkHttp's threads; progress and result come on the main thread. */
    public void startDownload(final DownloadListener listener) {
        final Call call;
        try {
            call = AndroidNetworking.getClient().newCall(new Request.Builder().url(url.trim()).tag(tag).build());
        } catch (IllegalArgumentException e) {
            onMain(() -> listener.onError(new ANError("connectionError", e)));
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                final ANError error = connectionError(e);
                onMain(() -> listener.onError(error));
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        final ANError error = new ANError(response.code(), response.body().string(), "responseFromServerError");
                        onMain(() -> listener.onError(error));
                        return;
                    }
                    writeFile(response);
                    onMain(listener::onDownloadComplete);
                } catch (IOException e) {
                    final ANError error = connectionError(e);
                    onMain(() -> listener.onError(error));
                } finally {
                    response.close();
                }
            }
        });
    }

    /** The blocking form used by Rx2ANRequest: the reply body, or an ANError. */
    protected String executeForString() throws ANError {
        // Unlike the library's public executeForString, which returns an ANResponse holding either
        // the result or the error, this stub returns the bare body and throws the ANError.
        try (Response response = AndroidNetworking.getClient().newCall(toOkHttpRequest()).execute()) {
            return readBody(response);
        } catch (IOException e) {
            throw connectionError(e);
        }
    }

    private Request toOkHttpRequest() throws IOException {
        // The app's URL literals start with spaces.
        Request.Builder request = new Request.Builder().url(url.trim()).tag(tag);
        RequestBody body;
        if (byteBody != null) {
            body = RequestBody.create(mediaType("application/octet-stream"), byteBody);
        } else if (!bodyParameters.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> parameter : bodyParameters.entrySet()) {
                form.add(parameter.getKey(), parameter.getValue());
            }
            FormBody formBody = form.build();
            // The form-encoded text goes out under the content type the caller set, if any.
            Buffer buffer = new Buffer();
            formBody.writeTo(buffer);
            body = RequestBody.create(contentType != null ? MediaType.parse(contentType) : formBody.contentType(), buffer.readByteArray());
        } else {
            body = RequestBody.create(mediaType("text/plain"), new byte[0]);
        }
        return request.post(body).build();
    }

    private MediaType mediaType(String fallback) {
        return MediaType.parse(contentType != null ? contentType : fallback);
    }

    private static String readBody(Response response) throws ANError {
        String body;
        try {
            body = response.body() != null ? response.body().string() : "";
        } catch (IOException e) {
            throw connectionError(e);
        }
        if (!response.isSuccessful()) {
            throw new ANError(response.code(), body, "responseFromServerError");
        }
        return body;
    }

    private static void onMain(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    private static ANError connectionError(IOException e) {
        // The app looks for "TimeoutException" in the detail to tell a time-out apart.
        return new ANError(e instanceof SocketTimeoutException ? "connectionError TimeoutException" : "connectionError", e);
    }

    private void writeFile(Response response) throws IOException {
        File dir = new File(dirPath);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dirPath);
        }
        final long total = response.body().contentLength();
        long done = 0;
        try (InputStream in = response.body().byteStream();
             OutputStream out = new FileOutputStream(new File(dir, fileName))) {
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                out.write(chunk, 0, n);
                done += n;
                final long soFar = done;
                final DownloadProgressListener progress = downloadProgressListener;
                if (progress != null) {
                    onMain(() -> progress.onProgress(soFar, total));
                }
            }
        }
    }

    public static class PostRequestBuilder {
        final String url;
        String contentType;
        byte[] byteBody;
        final Map<String, String> bodyParameters = new LinkedHashMap<>();
        Object tag;
        Priority priority = Priority.MEDIUM;

        public PostRequestBuilder(String url) {
            this.url = url;
        }

        public PostRequestBuilder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public PostRequestBuilder addByteBody(byte[] bytes) {
            this.byteBody = bytes;
            return this;
        }

        /** Parameters are sent form-encoded (name=value&...). */
        public PostRequestBuilder addBodyParameter(String key, String value) {
            bodyParameters.put(key, value);
            return this;
        }

        public PostRequestBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        /** Kept on the request; OkHttp runs requests in the order they are sent. */
        public PostRequestBuilder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }

    public static class DownloadBuilder {
        final String url;
        final String dirPath;
        final String fileName;
        Object tag;
        Priority priority = Priority.MEDIUM;

        public DownloadBuilder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public DownloadBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public DownloadBuilder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
