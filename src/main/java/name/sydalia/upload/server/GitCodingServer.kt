/*
 * Uploads one file to a Coding repository as a multipart commit and reports its raw-file URL; it
 * offers no deletion. startUpload derives the remote path and posts to the branch's upload
 * endpoint under that path's directory. It then turns the Coding result into a CommonResult or an
 * error.
 */
package name.sydalia.upload.server

import android.content.Context
import name.sydalia.upload.PicServer
import name.sydalia.upload.UploadCallback
import name.sydalia.upload.UploadListener
import name.sydalia.upload.cloud.api.PicPlusApi
import name.sydalia.upload.config.GitCodingConfig
import name.sydalia.upload.entity.CodingResult
import name.sydalia.upload.entity.CommonResult
import name.sydalia.upload.entity.ContentCodingParam
import name.sydalia.upload.entity.Filename
import name.sydalia.upload.entity.UploadFile
import name.sydalia.upload.entity.form.GitCodingForm
import name.sydalia.upload.file.UploadInfo
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Coding 代码仓库：把图片以表单提交到仓库分支的上传接口，令牌为 secretKey，用户名为 secretValue
 */
class GitCodingServer(mContext: Context, mConfig: GitCodingConfig, mServer: PicServer) :
    TokenProvider<GitCodingForm, GitCodingConfig, PicPlusApi>(mContext, mConfig, mServer) {

    override fun getServiceClass(): Class<PicPlusApi> {
        return PicPlusApi::class.java
    }

    /**
     * Coding 不提供删除
     */
    override fun uploadFile(fileId: String, owner: String?, branch: String?, callback: UploadCallback) {
        // This override sends no request and always answers onFail.
        callback.onFail("Coding 暂不支持删除")
    }

    override fun startUpload(info: UploadInfo, callback: UploadListener) {
        val file = info.getFile()
        val filePath = getFileSignature(file)
        // Takes the directory part of the remote path: img/cat/a.png gives img/cat. A path without
        // a slash gives an empty string, so the upload lands at the branch root.
        val dir = filePath.substringBeforeLast("/", "")
        val param = ContentCodingParam("upload img file by PicPlus", "", config.branch, UploadFile(file.path, Filename(file.name)))
        // The file part's name comes from server.fieldName and its filename from the param;
        // lastCommitSha is sent empty.
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("message", param.message)
            .addFormDataPart("lastCommitSha", param.lastCommitSha)
            .addFormDataPart("newRef", param.newRef)
            .addFormDataPart(server.fieldName, param.uploadFile!!.options.filename,
                file.asRequestBody("application/octet-stream".toMediaTypeOrNull()))
            .build()
        // repoName fills both the project segment and the depot segment. config.host is
        // concatenated directly, so it must end with a slash, as PicServer.coding's host does.
        val repo = "${config.host}api/user/$secretValue2/project/${config.repoName}/depot/${config.repoName}"
        callback.onProgress(12, -1)
        service!!.uploadImage("token $secretKey2", "$repo/git/upload/${config.branch}/$dir", body)
            .enqueue(object : Callback<CodingResult> {
                override fun onResponse(call: Call<CodingResult>, response: Response<CodingResult>) {
                    val rst = response.body()
                    // Success needs a 2xx status, a parsed body and code 0. Otherwise the body's
                    // code and message take precedence over the HTTP ones.
                    if (response.isSuccessful && rst != null && rst.isSuccess()) {
                        val result = CommonResult()
                        // fileId is the remote path itself, since CodingResult carries no id.
                        result.fileId = filePath
                        result.url = "$repo/git/raw/${config.branch}/$filePath"
                        result.picServer = server
                        result.fileServerPath = filePath
                        result.branch = config.branch
                        callback.onSuccess(result)
                    } else {
                        callback.onError(buildError(rst?.code ?: response.code(), rst?.message() ?: response.message(), null))
                    }
                }

                override fun onFailure(call: Call<CodingResult>, t: Throwable) {
                    callback.onError(buildError(-1, t.message, t))
                }
            })
    }
}
