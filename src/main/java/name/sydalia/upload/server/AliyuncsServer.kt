/*
 * Uploads, lists and deletes files in Alibaba Cloud OSS through its Android SDK. init builds a
 * single OSSClient from the config, and startUpload, uploadFile and listItems send put, delete and
 * list requests through that client. Each request is asynchronous, and a nested callback class
 * turns the SDK result into the app's own types, CommonResult or an IManagerItem list. The put,
 * delete and progress callbacks switch to the main thread through GlobalScope before calling back.
 * init must run before any request method, because every one of them dereferences the client with
 * !!.
 */
package name.sydalia.upload.server

import android.content.Context
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest
import com.alibaba.sdk.android.oss.model.DeleteObjectResult
import com.alibaba.sdk.android.oss.model.ListObjectsRequest
import com.alibaba.sdk.android.oss.model.ListObjectsResult
import com.alibaba.sdk.android.oss.model.OSSObjectSummary
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.orhanobut.logger.Logger
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import name.sydalia.base.FileUtils
import name.sydalia.base.ResultCallback
import name.sydalia.base.util.DateFormatter
import name.sydalia.upload.PicServer
import name.sydalia.upload.UploadCallback
import name.sydalia.upload.UploadListener
import name.sydalia.upload.activity.entity.IManagerItem
import name.sydalia.upload.config.AliyuncsConfig
import name.sydalia.upload.entity.CommonResult
import name.sydalia.upload.entity.form.AliyuncsForm
import name.sydalia.upload.file.UploadInfo

class AliyuncsServer(
  mContext: Context,
  mConfig: AliyuncsConfig,
  mServer: PicServer
) : BaseProvider<AliyuncsForm, AliyuncsConfig>(mContext, mConfig, mServer) {

  /**
   * Stays null until init runs, and every request method dereferences it with !!, so calling one
   * before init throws.
   */
  private var ossClient: OSSClient? = null
  private lateinit var credentialProvider: OSSCredentialProvider
  private var endpoint: String = ""

  override fun init() {
    credentialProvider = OSSPlainTextAKSKCredentialProvider(config.secretKey, config.secretValue);
    val conf = ClientConfiguration()
    conf.connectionTimeout = 15 * 1000 // 连接超时，15秒
    conf.socketTimeout = 15 * 1000 // socket超时，15秒
    conf.maxConcurrentRequest = 5 // 最大并发请求数，5个
    conf.maxErrorRetry = 2 // 失败后最大重试次数，2次

    endpoint = "https://${config.region}.aliyuncs.com"
    ossClient = OSSClient(context, endpoint, credentialProvider, conf)
  }

  /**
   * Sends a delete request for object fileId in bucketName, and DeleteCallback delivers the
   * result.
   */
  override fun uploadFile(fileId: String, extra: String?, bucketName: String?, callback: UploadCallback) {
    val delete = DeleteObjectRequest(bucketName, fileId)
    ossClient!!.asyncDeleteObject(delete, DeleteCallback(callback))
  }

  override fun listItems(path: String, callback: ResultCallback<List<IManagerItem>>) {
    val listObject = ListObjectsRequest(config.repoName)
    // showRoot is true only for the empty path. showRootAll is true for any non-blank path, which
    // also becomes the prefix so that OSS returns only keys under it. A path made of spaces sets
    // neither flag.
    val showRoot = path == ""
    val showRootAll = path.isNotBlank()
    if (showRootAll) {
      listObject.prefix = path
    }
    // Get ObjectList in the Bucket
    val task = ossClient!!.asyncListObjects(listObject, ListCallback(path, showRoot, showRootAll, callback))


    // The calling thread blocks until the list request completes, so control returns only after
    // ListCallback has handled the result.
    task.waitUntilFinished()
  }

  // 外链地址
  private fun buildKeyUrl(key: String): String {
    return if (config.customHost.isEmpty()) {
      "https://${config.repoName}.${config.region}.aliyuncs.com/${key}${config.urlOptions}"
    } else {
      "${config.customHost}/${key}${config.urlOptions}"
    }
  }

  // 外链地址
  private fun buildFileUrl(file: File): String {
    // Builds a link of the same shape as buildKeyUrl, but the key comes from
    // getFileSignature(file), which is the key startUpload stores the object under.
    return if (config.customHost.isEmpty()) {
      "https://${config.repoName}.${config.region}.aliyuncs.com/${getFileSignature(file)}${config.urlOptions}"
    } else {
      "${config.customHost}/${getFileSignature(file)}${config.urlOptions}"
    }
  }

  override fun startUpload(info: UploadInfo, callback: UploadListener) {
    val file = info.getFile()
    // The object key is getFileSignature(file) in bucket config.repoName, and the SDK reads the
    // bytes from file.path.
    val put = PutObjectRequest(config.repoName, getFileSignature(file), file.path)
    put.progressCallback = ProgressCallback<PutObjectRequest>(callback)
    ossClient!!.asyncPutObject(put, PutCallback(file, callback))
  }

  class DeleteCallback(private val callback: UploadCallback) : OSSCompletedCallback<DeleteObjectRequest, DeleteObjectResult> {
    override fun onSuccess(request: DeleteObjectRequest?, result: DeleteObjectResult?) {
      GlobalScope.launch(Dispatchers.Main) {
        callback.onSuccess("del suc")
      }
    }

    override fun onFailure(request: DeleteObjectRequest?, clientException: ClientException?, serviceException: ServiceException?) {
      GlobalScope.launch(Dispatchers.Main) {
        // A client error message takes precedence. Otherwise the service message is passed on, and
        // it may be null.
        if (clientException != null) {
          callback.onFail(clientException.message)
        } else {
          callback.onFail(serviceException?.message)
        }
      }
    }

  }

  internal inner class ListCallback(val path: String, val showRoot: Boolean, val showRootAll: Boolean, val callback: ResultCallback<List<IManagerItem>>)
    : OSSCompletedCallback<ListObjectsRequest, ListObjectsResult> {

    override fun onSuccess(request: ListObjectsRequest?, result: ListObjectsResult) { // 请求成功
      val data = ArrayList<IManagerItem>()
      // Keeps only the direct children of path. The entry for path itself is skipped, and so are
      // files whose parent folder differs from path.
      result.objectSummaries.forEach { summary ->
        if (summary.key == path) {
          return@forEach
        }
        val isDir = summary.key.endsWith("/")

        if (summary.key.contains("/")) {
          // With path "img/", key "img/a/b.png" has parent "img/a/" and is skipped, while
          // "img/c.png" and the folder "img/a/" are kept.
          if (!isDir && summary.key.subSequence(0, summary.key.lastIndexOf("/") + 1) != path) {
            return@forEach
          }
          // At the root, keys with more than one slash are dropped, so "a/" is kept and "a/b/" is
          // not. A file "a/b.png" is already dropped by the parent check because its parent "a/"
          // differs from "".
          if (showRoot && (summary.key.indexOf("/") != summary.key.lastIndexOf("/"))) {
            return@forEach
          }
        }

        data.add(ListItem(summary, isDir, data))

      }
      callback.onSuccess(data)
    }

    inner class ListItem(
      private val summary: OSSObjectSummary,
      private val directory: Boolean,
      list: ArrayList<IManagerItem>
    ) : IManagerItem {
      override fun isDir(): Boolean {
        return directory
      }

      override fun path(): String {
        return summary.key
      }

      override fun url(): String {
        return buildKeyUrl(summary.key)
      }

      override fun title(): String {
        return if (showRootAll) {
          // Removes every occurrence of path from the key, so path "img/" and key "img/a.png" show
          // the title "a.png".
          summary.key.replace(path, "")
        } else {
          summary.key
        }
      }

      override fun entityId(): String {
        return summary.key
      }

      override fun desc(): String {
        return FileUtils.formatSizeString(summary.size)
      }

      override fun detail(): String {
        val size = FileUtils.formatSizeString(summary.size)
        val path = summary.key
        return "文件大小：$size\n详细路径：$path\n上传时间：${DateFormatter.formatDateTime(summary.lastModified)}"
      }
    }

    override fun onFailure(request: ListObjectsRequest?, clientExcepion: ClientException?, serviceException: ServiceException?) { // 请求异常
      clientExcepion?.printStackTrace()
      if (serviceException != null) {
        Logger.t("Cloud").d(serviceException.errorCode)
        Logger.t("Cloud").d(serviceException.requestId)
        Logger.t("Cloud").d(serviceException.hostId)
        Logger.t("Cloud").d(serviceException.rawMessage)
      }
      // Reports the service's raw message first, then the client message, and finally an empty
      // string.
      callback.onError(serviceException?.rawMessage ?: clientExcepion?.message ?: "")
    }
  }

  class ProgressCallback<T>(private val callback: UploadListener) : OSSProgressCallback<PutObjectRequest> {
    override fun onProgress(request: PutObjectRequest?, currentSize: Long, totalSize: Long) {
      // 512 of 2048 bytes gives 25. If totalSize is 0 and currentSize is 0, the result is NaN,
      // which toInt turns into 0.
      val percent = (currentSize.toFloat() / totalSize * 100)
      GlobalScope.launch(Dispatchers.Main) {
        callback.onProgress(percent.toInt(), totalSize)
      }
    }

  }

  internal inner class PutCallback(private val file: File, private val callback: UploadListener) : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
    override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
      val uploadResult = CommonResult()
      // Both fileId and fileServerPath hold the object key, which is the same value startUpload
      // used for the put.
      uploadResult.fileId = getFileSignature(file)
      uploadResult.fileServerPath = getFileSignature(file)
      uploadResult.branch = config.repoName
      uploadResult.url = buildFileUrl(file)
      uploadResult.picServer = PicServer.aliyuncs
      GlobalScope.launch(Dispatchers.Main) {
        callback.onSuccess(uploadResult)
      }
    }

    override fun onFailure(request: PutObjectRequest?, e: ClientException?, e1: ServiceException?) {
      // Falls back to the service exception's message when the client message is null or empty.
      var message = e?.message
      if (message.isNullOrEmpty()) {
        message = e1?.message
      }
      GlobalScope.launch(Dispatchers.Main) {
        if (e != null) {
          // Client failures report code -1. Service failures report the HTTP status code from the
          // service exception.
          this@PutCallback.callback.onError(buildError(-1, message, e))
        } else {
          this@PutCallback.callback.onError(buildError(e1!!.statusCode, message, e1))
        }
      }
    }

  }

}
