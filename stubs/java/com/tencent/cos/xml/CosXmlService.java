// stand-in for the Tencent COS Android SDK's CosXmlService (com.qcloud.cos:cos-android, not served by Maven Central): the calls its callers make
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.bucket.PutBucketDomainRequest;
import com.tencent.cos.xml.model.bucket.PutBucketDomainResult;
import com.tencent.cos.xml.model.object.DeleteObjectRequest;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.qcloud.core.auth.QCloudCredentialProvider;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Talks to bucket.cos.region.myqcloud.com over OkHttp, signing every request with the COS
 * q-sign scheme (HMAC-SHA1 over method, path and the host header).
 */
public class CosXmlService {
    private final CosXmlServiceConfig config;
    private final QCloudCredentialProvider credentialProvider;
    private final OkHttpClient client = new OkHttpClient();

    public CosXmlService(Context context, CosXmlServiceConfig config, QCloudCredentialProvider credentialProvider) {
        this.config = config;
        this.credentialProvider = credentialProvider;
    }

    private String url(CosXmlRequest request, String query) {
        return config.getProtocol() + "://" + config.getHost(request.getBucket()) + request.getPath() + query;
    }

    private Request.Builder signed(String method, CosXmlRequest request, String query) {
        String host = config.getHost(request.getBucket());
        return new Request.Builder().url(url(request, query))
                .header("Authorization", sign(method, request.getPath(), host));
    }

    /**
     * Only the host header is signed and the URL parameter list stays empty, whatever
     * setSignParamsAndHeaders chose on the request, while the SDK signs the parameters and headers
     * named there.
     */
    String sign(String method, String path, String host) {
        long start = System.currentTimeMillis() / 1000;
        long duration = Math.min(credentialProvider.getKeyDuration(), 365L * 24 * 3600);
        String keyTime = start + ";" + (start + duration);
        try {
            String signKey = hex(hmacSha1(credentialProvider.getSecretKey(), keyTime));
            String httpString = method.toLowerCase() + "\n" + path + "\n\nhost=" + URLEncoder.encode(host, "UTF-8") + "\n";
            String stringToSign = "sha1\n" + keyTime + "\n" + hex(MessageDigest.getInstance("SHA-1")
                    .digest(httpString.getBytes(StandardCharsets.UTF_8))) + "\n";
            String signature = hex(hmacSha1(signKey, stringToSign));
            return "q-sign-algorithm=sha1&q-ak=" + credentialProvider.getSecretId() + "&q-sign-time=" + keyTime
                    + "&q-key-time=" + keyTime + "&q-header-list=host&q-url-param-list=&q-signature=" + signature;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] hmacSha1(String key, String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /**
     * Only the status, message and address are filled in, unlike the SDK's results, which also
     * carry the response headers.
     */
    private static <T extends CosXmlResult> T fill(T result, Response response, String accessUrl) {
        result.httpCode = response.code();
        result.httpMessage = response.message();
        result.accessUrl = accessUrl;
        return result;
    }

    public void deleteObjectAsync(final DeleteObjectRequest request, final CosXmlResultListener listener) {
        final String accessUrl = url(request, "");
        client.newCall(signed("DELETE", request, "").delete().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFail(request, new CosXmlClientException(e.getMessage(), e), null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (r.isSuccessful()) {
                        listener.onSuccess(request, fill(new CosXmlResult(), r, accessUrl));
                    } else {
                        // The service error is built from the HTTP status line alone, without
                        // reading the body; the SDK's service exceptions also carry the error code
                        // and request id from the XML error body.
                        listener.onFail(request, null, new CosXmlServiceException(r.code(), r.message()));
                    }
                }
            }
        });
    }

    /**
     * Synchronous: must not run on the main thread.
     */
    public PutBucketDomainResult putBucketDomain(PutBucketDomainRequest request)
            throws CosXmlClientException, CosXmlServiceException {
        RequestBody body = RequestBody.create(request.toXml(), MediaType.parse("application/xml"));
        try (Response r = client.newCall(signed("PUT", request, "?domain").put(body).build()).execute()) {
            if (!r.isSuccessful()) {
                throw new CosXmlServiceException(r.code(), r.message());
            }
            return fill(new PutBucketDomainResult(), r, url(request, ""));
        } catch (IOException e) {
            throw new CosXmlClientException(e.getMessage(), e);
        }
    }

    /**
     * Runs the PUT of an upload task, reporting progress and the result to the task's listeners.
     */
    public void putObject(final COSXMLUploadTask task) {
        // The whole file goes out in one PUT, while the SDK's upload tasks, started through its
        // TransferManager, send large files as multipart uploads.
        final File file = new File(task.getSrcPath());
        final RequestBody fileBody = RequestBody.create(file, MediaType.parse("application/octet-stream"));
        RequestBody counted = new RequestBody() {
            @Override
            public MediaType contentType() {
                return fileBody.contentType();
            }

            @Override
            public long contentLength() {
                return file.length();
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
                        task.notifyProgress(written, total);
                    }
                });
                fileBody.writeTo(buffered);
                buffered.flush();
            }
        };
        final String accessUrl = url(task, "");
        client.newCall(signed("PUT", task, "").put(counted).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                task.notifyFail(new CosXmlClientException(e.getMessage(), e), null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (r.isSuccessful()) {
                        task.notifySuccess(fill(new COSXMLUploadTask.COSXMLUploadTaskResult(), r, accessUrl));
                    } else {
                        task.notifyFail(null, new CosXmlServiceException(r.code(), r.message()));
                    }
                }
            }
        });
    }
}
