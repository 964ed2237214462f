// stand-in for com.zhy okhttputils' RequestCall (not served by Maven Central): the members its callers use
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * One built request. execute(callback) sends it on the shared client; a non-2xx status is an
 * error.
 */
public class RequestCall {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    private final Map<String, String> headers;
    private final Map<String, String> params;
    private final List<PostFormBuilder.FileInput> files;
    private final boolean post;
    private Call call;

    public RequestCall(String url, Map<String, String> headers, Map<String, String> params,
                       List<PostFormBuilder.FileInput> files, boolean post) {
        this.url = url;
        this.headers = headers;
        this.params = params;
        this.files = files;
        this.post = post;
    }

    private RequestBody buildBody(final Callback<?> callback) {
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            // A form body goes out unwrapped here, so inProgress never fires for it; okhttputils
            // wraps any POST body in its counting body once a callback is given.
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : params.entrySet()) {
            multipart.addFormDataPart(e.getKey(), e.getValue());
        }
        for (PostFormBuilder.FileInput f : files) {
            // Each file part is typed application/octet-stream here, where okhttputils guesses the
            // type from the file name.
            RequestBody fileBody = RequestBody.create(f.file, MediaType.parse("application/octet-stream"));
            multipart.addFormDataPart(f.key, f.filename, fileBody);
        }
        return callback == null ? multipart.build() : new CountingBody(multipart.build(), callback);
    }

    /**
     * The request the builder built: a GET, or a POST of the form or multipart body.
     */
    private Request buildRequest(Callback<?> callback) {
        Request.Builder builder = new Request.Builder().url(url);
        for (Map.Entry<String, String> e : headers.entrySet()) {
            // the multipart body sets its own content type with the boundary
            if (!files.isEmpty() && "content-type".equalsIgnoreCase(e.getKey())) {
                continue;
            }
            builder.header(e.getKey(), e.getValue());
        }
        if (post) {
            builder.post(buildBody(callback));
        }
        return builder.build();
    }

    public <T> void execute(final Callback<T> callback) {
        // Every callback call here gets id 0, and onBefore and onAfter are never called;
        // okhttputils passes the request's id and calls both around the request.
        call = OkHttpUtils.getClient().newCall(buildRequest(callback));
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call c, final IOException e) {
                MAIN.post(() -> callback.onError(c, e, 0));
            }

            @Override
            public void onResponse(final Call c, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        final IOException e = new IOException("request failed , reponse's code is : " + response.code());
                        MAIN.post(() -> callback.onError(c, e, 0));
                        return;
                    }
                    final T body = callback.parseNetworkResponse(response, 0);
                    MAIN.post(() -> callback.onResponse(body, 0));
                } catch (final Exception e) {
                    MAIN.post(() -> callback.onError(c, e, 0));
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * Sends the request on the calling thread and returns the response; the caller closes it.
     */
    public Response execute() throws IOException {
        call = OkHttpUtils.getClient().newCall(buildRequest(null));
        return call.execute();
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * Reports the bytes written so far to the callback on the main thread.
     */
    private static class CountingBody extends RequestBody {
        private final RequestBody delegate;
        private final Callback<?> callback;

        CountingBody(RequestBody delegate, Callback<?> callback) {
            this.delegate = delegate;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            Sink counting = new ForwardingSink(sink) {
                private long written = 0;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    final float progress = total > 0 ? written * 1.0f / total : 0f;
                    MAIN.post(() -> callback.inProgress(progress, total, 0));
                }
            };
            BufferedSink buffered = Okio.buffer(counting);
            delegate.writeTo(buffered);
            buffered.flush();
        }
    }
}
