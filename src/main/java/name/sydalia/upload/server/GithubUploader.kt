/*
 * Uploads, lists and deletes images in a Git repository through the contents endpoints of a
 * Retrofit service. Every request is authorized with a "token" header built from secretKey2.
 * startUpload base64-encodes a file, sends it as a JSON body to updateContents, keeps the call in
 * uploadCall so it can be cancelled, and maps the reply into a CommonResult for the listener.
 * listItems and uploadFile queue calls whose replies go through the nested GithubListCallback and
 * GithubDeleteCallback, while delete runs the same delete request synchronously. The service comes
 * from the TokenProvider base and is dereferenced with !!, so it must be set before any of these
 * methods run.
 */
package name.sydalia.upload.server

import android.content.Context
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import name.sydalia.base.ResultCallback
import name.sydalia.upload.PicServer
import name.sydalia.upload.UploadCallback
import name.sydalia.upload.UploadListener
import name.sydalia.upload.UploadSettings
import name.sydalia.upload.activity.entity.IManagerItem
import name.sydalia.upload.activity.entity.gitrepo.Git
import name.sydalia.upload.config.GithubConfig
import name.sydalia.upload.config.TokenConfig
import name.sydalia.upload.entity.CommonResult
import name.sydalia.upload.entity.ContentParam
import name.sydalia.upload.entity.UploadResult
import name.sydalia.upload.entity.form.GithubForm
import name.sydalia.upload.file.UploadInfo
import name.sydalia.upload.cloud.api.GithubApi
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GithubUploader(mContext: Context, mConfig: GithubConfig, mServer: PicServer) : TokenProvider<GithubForm, TokenConfig<GithubForm>, GithubApi>(mContext, mConfig, mServer) {

    /**
     * Holds the latest upload request so a caller can cancel it; each startUpload replaces it, and
     * only this class can assign it.
     */
    var uploadCall: Call<UploadResult>? = null
        private set
    override fun getServiceClass(): Class<GithubApi> {
        return GithubApi::class.java
    }


    /**
     * Uses execute, so it blocks the calling thread until the reply arrives, and returns true only
     * for a 2xx status. A null owner or branch throws at the !! before any request is made, and a
     * network error from execute propagates to the caller.
     */
    public override fun delete(fileId: String, owner: String?, branch: String?): Boolean {
        val service = service!!
        val authorization = "token $secretKey2"
        val call = service.deleteFile(authorization, owner!!, "delete img file by PicPlus", fileId, branch!!)
        val response = call.execute()
        return response.isSuccessful
    }

    /**
     * Queues the same delete request that delete runs, and reports the outcome through
     * GithubDeleteCallback instead of returning it.
     */
    override fun uploadFile(fileId: String, owner: String?, branch: String?, callback: UploadCallback) {
        val service = service!!
        val authorization = "token $secretKey2"
        val call = service.deleteFile(authorization, owner!!, "delete img file by PicPlus", fileId, branch!!)
        call.enqueue(GithubDeleteCallback(callback))
    }

    override fun listItems(path: String, callback: ResultCallback<List<IManagerItem>>) {
        var myPath = path
        // The contents endpoint addresses the repository root with an empty path, so "/" becomes
        // "". Any other path, such as "img", is sent as given.
        if ("/" == myPath) {
            myPath = ""
        }
        // secretValue2 fills the owner slot, which is the same value contentPath uses as the user
        // name.
        service!!.getContents("token $secretKey2", secretValue2, config.repoName, myPath, config.branch).enqueue(GithubListCallback(callback))
    }

    override fun startUpload(uploadInfo: UploadInfo, listener: UploadListener) {
        val file = uploadInfo.getFile()
        val filePath = getFileSignature(file)
        val base64 = encodeFileBase64(file)
        // An existing record's picId is sent as the file sha. A non-empty sha makes the request
        // replace that file, while an empty one creates a new file.
        var sha = ""
        val picRecord = uploadInfo.picRecord
        if (picRecord != null) {
            sha = picRecord.picId.toString()
        }
        val isExist = sha.isNotEmpty()
        val msg =  if(isExist) "update exist img file by PicPlus" else "upload new img file by PicPlus"
        // Reports a fixed early progress value before the request is sent, with the same -1 second
        // argument the other uploaders pass.
        listener.onProgress(12, -1)
        // Gson serializes the commit message, the base64 content, the branch and the sha into the
        // JSON request body.
        val contentParam = ContentParam(msg, base64, config.branch, sha)
        val data = Gson().toJson(contentParam)
        val body = data.toRequestBody("application/json".toMediaTypeOrNull())
        // The call is kept so it can be cancelled; onFailure checks its own call for a cancel.
        uploadCall = service!!.updateContents("token $secretKey2", secretValue2, config.repoName, getFileSignature(file), body)
        uploadCall?.enqueue(object : Callback<UploadResult> {
            override fun onResponse(call: Call<UploadResult>, response: Response<UploadResult>) {
                if(response.isSuccessful) {
                    val res = response.body()!!
                    val content = res.content
                    if (UploadSettings.debugMode) {
                        Logger.t("Cloud").d("github success " + content.sha)
                    }
                    // The stored URL is the reply's download_url after the config's dealUrl
                    // rewrite. deleteUrl is a contents path: owner user, repo repo and path a.png
                    // give /repos/user/repo/contents/a.png.
                    val dealUrl = (config as TokenConfig<*>).dealUrl(content.download_url)
                    val deletePath = contentPath(secretValue2, config.repoName, filePath)
                    val commonResult = CommonResult()
                    // fileId takes the new sha from the reply, because the contents API needs the
                    // current sha to update or delete this path later.
                    commonResult.fileId = content.sha
                    commonResult.url = dealUrl
                    commonResult.deleteUrl = deletePath
                    commonResult.picServer = server
                    commonResult.fileServerPath = filePath
                    commonResult.branch = config.branch
                    commonResult.isUpdate = isExist
                    listener.onSuccess(commonResult)
                } else {
                    if (UploadSettings.debugMode) {
                        Logger.t("Cloud").e("github fail " + response.code() + " " + response.message())
                    }
                    // A non-2xx reply becomes an error that carries the HTTP code and reason
                    // phrase.
                    listener.onError(buildError(response.code(), response.message(), null))
                }
            }

            override fun onFailure(call: Call<UploadResult>, t: Throwable) {
                // call is the request that failed, even if a newer upload has started. The cancel
                // check separates a user abort from a real failure.
                if (call.isCanceled()) {
                    Logger.t("Cloud").e("isCanceled")
                    listener.onError(buildError(-1, "canceled by owner", t))
                } else {
                    if (UploadSettings.debugMode) {
                        Logger.t("Cloud").e("" + t.message)
                        t.printStackTrace()
                    }
                    listener.onError(buildError(-1, t.message, t))
                }
            }
        })
    }


    /**
     * Inserts the arguments as given, so a null path renders as the text null at the end of the
     * path.
     */
    fun contentPath(username: String, repo: String, path: String?): String {
        return "/repos/$username/$repo/contents/$path"
    }

     /**
      * Adapts the listing reply to ResultCallback. A 2xx reply with no body yields an empty list,
      * and a failed status yields a message such as "Not Found(404)".
      */
     class GithubListCallback(private val callback: ResultCallback<List<IManagerItem>>) : Callback<List<Git.ServerItem>> {

        override fun onResponse(call: Call<List<Git.ServerItem>>, response: Response<List<Git.ServerItem>>) {
            if(response.isSuccessful) {
                callback.onSuccess(response.body().orEmpty())
            } else {
                callback.onError(response.message() + "(" + response.code() + ")")
            }
        }

        override fun onFailure(call: Call<List<Git.ServerItem>>, t: Throwable) {
            // A transport failure with no message reports an empty string.
            callback.onError(t.message.orEmpty())
        }

    }
     /**
      * Adapts the delete reply to UploadCallback. Only a 2xx reply counts as success; other
      * statuses report the text "error code:" followed by the number, such as "error code:422".
      */
     class GithubDeleteCallback(private val callback: UploadCallback) : Callback<UploadResult> {

         override fun onResponse(call: Call<UploadResult>, response: Response<UploadResult>) {
             if (response.isSuccessful) {
                 callback.onSuccess()
             } else {
                 callback.onFail("error code:" + response.code())
                 if (UploadSettings.debugMode) {
                     Logger.t("Cloud").e(response.code().toString() + " " + response.message())
                 }
             }
         }

         override fun onFailure(call: Call<UploadResult>, t: Throwable) {
            // The failure is passed on before the optional debug logging, so the caller hears
            // about it whether or not debugMode is on.
            callback.onFail(t.message)
            if(UploadSettings.debugMode) {
                Logger.t("Cloud").e("delete error " + t.message)
                t.printStackTrace()
            }
         }

    }


}
