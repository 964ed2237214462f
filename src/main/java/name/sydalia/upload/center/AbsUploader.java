/*
 * Builds an upload request for one file against the configured server, attaching the subclass's
 * headers, the file under the server's file key, and the extra params, then maps the asynchronous
 * callbacks onto the UploadCallback. Progress is forwarded only between 10 and 90 percent. A
 * response is turned into an AbsResult: the raw text for sogou, or otherwise an instance of the
 * class named by the server. It is then reported as a CommonResult tagged with the server name, or
 * as a PicUploadError.
 */
package name.sydalia.upload.center;

import android.util.Log;

import d.e.a.a.b.c_2;
import d.e.a.a.b.d_2;

import h.f_2;

import java.io.File;
import java.util.Collections;
import java.util.Map;

import name.sydalia.upload.UploadCallback;
import name.sydalia.upload.UploadServer;
import name.sydalia.upload.entity.AbsResult;
import name.sydalia.upload.entity.CommonResult;
import name.sydalia.upload.entity.PicUploadError;
import name.sydalia.upload.entity.SogouResult;

/**
 * 对于图片上传的一个抽象逻辑
 */
public abstract class AbsUploader<Result extends AbsResult> {

    private static final String TAG = "AbsUploader";
    /**
     * Supplies the URL, file key, name and result class name, and is read again inside the
     * callback when results arrive.
     */
    private UploadServer server;

    public AbsUploader(UploadServer server) {
        this.server = server;
    }

    /**
     * Each subclass supplies the headers sent with every upload.
     */
    abstract Map<String, String> header();

    /**
     * By default no extra params are sent; subclasses override this to add form values.
     */
    Map<String, String> params() {
        return Collections.emptyMap();
    }

    /**
     * 上传文件
     *
     * @param file     文件
     * @param callback 上传回调
     */
    public void upload(final File file, final UploadCallback callback) {
        c_2 request = d.e.a.a.a.e();
        request.a(server.getUrl());
        ((d_2) request).a(header());
        ((d_2) request).a(server.getFileKey(), file.getName(), file);
        ((d_2) request).b(params());
        request.a().b(new d.e.a.a.c.b() {
            @Override
            public void inProgress(float progress, long total, int id) {
                super.inProgress(progress, total, id);
                // progress is a fraction, and the cast truncates it, so 0.509 becomes 50.
                int p = (int) (100 * progress);
                Log.d(TAG, "progress " + p + ": " + progress + " total:" + total);
                // Values above 90 or below 10 are dropped, so 0.95 (95) is not reported; 100 is
                // sent only after a successful result.
                if (p > 90) {
                    return;
                }
                if (p < 10) {
                    return;
                }
                callback.onProgress(p, total);
            }

            @Override
            public void onError(f_2 call, Exception e, int id) {
                Log.e(TAG, "====>" + e.getMessage());
                PicUploadError error = new PicUploadError();
                // The code is the request id passed to onError, not a status from the server.
                error.code = id;
                error.msg = ("上传图片失败(" + e.getMessage() + ")");
                error.serverName = server.getName();
                error.mException = e;
                callback.onError(error);
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response, int id) {
                AbsResult result;
                Log.d(TAG, "responseContent:" + response);
                // For sogou, the whole response body is taken as the image URL, and there is no
                // message.
                if (server == UploadServer.sogou) {
                    result = new SogouResult();
                    ((SogouResult) result).imgurl = response;
                    ((SogouResult) result).msg = "";
                } else {
                    try {
                        // The result type is chosen by class name; if that class cannot be found,
                        // result stays null.
                        result = (AbsResult) new d.a.a.f_2().a(response, Class.forName(server.getResultClassName()));
                    } catch (ClassNotFoundException e) {
                        result = null;
                        e.printStackTrace();
                    }
                }
                if (result == null) {
                    Log.d(TAG, "gson fromJson error ");
                    return;
                }
                if (result.isSuccess()) {
                    // Total -1 is passed with the final 100 because no byte count applies here.
                    callback.onProgress(100, -1);
                    CommonResult commonResult = result.getResult();
                    commonResult.serverName = server.getName();
                    callback.onSuccess(commonResult);
                    Log.d(TAG, "upload success ");
                } else {
                    PicUploadError error = new PicUploadError();
                    // The server's own code and message are copied into the error, with no
                    // exception attached.
                    error.code = result.code();
                    error.msg = result.msg();
                    error.serverName = server.getName();
                    error.mException = null;
                    callback.onError(error);
                }
            }
        });
    }
}
