/*
 * Stores images in a Gitee repository through the contents API. startUpload creates a file, or
 * overwrites it when the record already has a sha; listItems lists a directory; uploadFile
 * deletes. The upload result keeps the sha as fileId and the contentPath as deleteUrl, which are
 * the fileId and owner a later delete call needs.
 */
package name.sydalia.upload.server

import android.content.Context
import name.sydalia.base.ResultCallback
import name.sydalia.upload.PicServer
import name.sydalia.upload.UploadCallback
import name.sydalia.upload.UploadListener
import name.sydalia.upload.activity.entity.IManagerItem
import name.sydalia.upload.activity.entity.gitrepo.Git
import name.sydalia.upload.cloud.api.GiteeApi
import name.sydalia.upload.config.GiteeConfig
import name.sydalia.upload.entity.CommonResult
import name.sydalia.upload.entity.UploadResult
import name.sydalia.upload.entity.form.GiteeForm
import name.sydalia.upload.file.UploadInfo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 码云仓库：通过 Gitee 的 contents 接口上传、列出和删除，access_token 取自 secretKey，仓库所有者为 secretValue
 */
class GiteeServer(mContext: Context, mConfig: GiteeConfig, mServer: PicServer) :
    TokenProvider<GiteeForm, GiteeConfig, GiteeApi>(mContext, mConfig, mServer) {

    override fun getServiceClass(): Class<GiteeApi> {
        return GiteeApi::class.java
    }

    /**
     * 删除：owner 为上传时保存的文件接口路径，fileId 为文件的 sha
     */
    override fun uploadFile(fileId: String, owner: String?, branch: String?, callback: UploadCallback) {
        // owner is required here, and a null owner throws. A missing branch falls back to the
        // configured branch, and the GitHub delete callback reports the outcome.
        service!!.deleteContent(owner!!, secretKey2, fileId, "delete img file by PicPlus", branch ?: config.branch)
            .enqueue(GithubUploader.GithubDeleteCallback(callback))
    }

    override fun listItems(path: String, callback: ResultCallback<List<IManagerItem>>) {
        // The root "/" is sent as an empty path.
        val myPath = if ("/" == path) "" else path
        service!!.getContents(secretValue2, config.repoName, myPath, secretKey2, config.branch)
            .enqueue(object : Callback<List<Git.ServerItem>> {
                override fun onResponse(call: Call<List<Git.ServerItem>>, response: Response<List<Git.ServerItem>>) {
                    val body = response.body()
                    if (response.isSuccessful && body != null) {
                        callback.onSuccess(body)
                    } else {
                        // Errors read as the HTTP message followed by the code in brackets, for
                        // example Not Found(404).
                        callback.onError(response.message() + "(" + response.code() + ")")
                    }
                }

                override fun onFailure(call: Call<List<Git.ServerItem>>, t: Throwable) {
                    callback.onError(t.message.orEmpty())
                }
            })
    }

    override fun startUpload(info: UploadInfo, callback: UploadListener) {
        val file = info.getFile()
        val filePath = getFileSignature(file)
        val base64 = encodeFileBase64(file)
        // 已有记录时以其 sha 覆盖原文件，否则新建
        val sha = info.picRecord?.picId.orEmpty()
        // A non-empty picId chooses putContent with that sha, while an empty or null one chooses
        // createContent; isUpdate later tells the caller which of the two happened.
        val isExist = sha.isNotEmpty()
        callback.onProgress(12, -1)
        val call = if (isExist) {
            service!!.putContent(secretValue2, config.repoName, filePath, secretKey2, base64, config.branch,
                "update exist img file by PicPlus", sha)
        } else {
            service!!.createContent(secretValue2, config.repoName, filePath, secretKey2, base64, config.branch,
                "upload new img file by PicPlus")
        }
        call.enqueue(object : Callback<UploadResult> {
            override fun onResponse(call: Call<UploadResult>, response: Response<UploadResult>) {
                val content = response.body()?.content
                // A 2xx reply without content is treated as a failure.
                if (response.isSuccessful && content != null) {
                    val result = CommonResult()
                    result.fileId = content.sha
                    // The returned download_url passes through config.dealUrl before it is stored.
                    result.url = config.dealUrl(content.download_url)
                    // deleteUrl has no host; it is the path that uploadFile later receives as
                    // owner.
                    result.deleteUrl = contentPath(secretValue2, config.repoName, filePath)
                    result.picServer = server
                    result.fileServerPath = filePath
                    result.branch = config.branch
                    result.isUpdate = isExist
                    callback.onSuccess(result)
                } else {
                    callback.onError(buildError(response.code(), response.message(), null))
                }
            }

            override fun onFailure(call: Call<UploadResult>, t: Throwable) {
                callback.onError(buildError(-1, t.message, t))
            }
        })
    }

    /**
     * 文件的接口路径（相对 host），删除时使用
     */
    fun contentPath(username: String, repo: String, path: String): String {
        // For user, pics and img/a.png this gives v5/repos/user/pics/contents/img/a.png.
        return "v5/repos/$username/$repo/contents/$path"
    }
}
