// stand-in for the Upyun Android SDK's UploadEngine (com.upyun:upyun-android-sdk, not served by Maven Central): form upload only
package com.upyun.library.common;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;
import com.upyun.library.utils.UpYunUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Form upload: POST FORM_HOST/bucket with the policy (the params as base64 JSON), the signature
 * and the file. Listeners are called on the main thread.
 */
public class UploadEngine {

    private static final UploadEngine INSTANCE = new UploadEngine();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final OkHttpClient client = new OkHttpClient();

    public static UploadEngine getInstance() {
        return INSTANCE;
    }

    /**
     * @param params   must hold "bucket" and "save-key"; "expiration" and "date" are added when
     *                 missing
     * @param operator operator name
     * @param password MD5 of the operator password
     */
    public void formUpload(final File file, Map<String, Object> params, String operator, String password,
                           final UpCompleteListener completeListener, final UpProgressListener progressListener) {
        Map<String, Object> policyMap = new HashMap<>(params);
        String date = gmtDate();
        if (!policyMap.containsKey("expiration")) {
            policyMap.put("expiration", System.currentTimeMillis() / 1000 + UpConfig.EXPIRATION);
        }
        policyMap.put("date", date);
        String bucket = String.valueOf(policyMap.get("bucket"));
        String policy = Base64.encodeToString(new JSONObject(policyMap).toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        String authorization = "UPYUN " + operator + ":"
                + UpYunUtils.hmacSha1Base64(password, "POST&/" + bucket + "&" + date + "&" + policy);

        RequestBody fileBody = RequestBody.create(file, MediaType.parse("application/octet-stream"));
        final RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("policy", policy)
                .addFormDataPart("authorization", authorization)
                .addFormDataPart("file", file.getName(), fileBody)
                .build();
        RequestBody counted = new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                final long total = contentLength();
                BufferedSink buffered = Okio.buffer(new ForwardingSink(sink) {
                    private long written = 0;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        written += byteCount;
                        final long done = written;
                        if (progressListener != null) {
                            MAIN.post(() -> progressListener.onRequestProgress(done, total));
                        }
                    }
                });
                body.writeTo(buffered);
                buffered.flush();
            }
        };
        Request request = new Request.Builder()
                .url(UpConfig.FORM_HOST + "/" + bucket)
                .header("Date", date)
                .post(counted)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> completeListener.onComplete(false, null, e));
            }

            @Override
            public void onResponse(Call call, final Response response) {
                final boolean ok = response.isSuccessful();
                final Exception error = ok ? null : new IOException("form upload failed: " + response.code());
                response.close();
                MAIN.post(() -> completeListener.onComplete(ok, response, error));
            }
        });
    }

    private static String gmtDate() {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date());
    }
}
