/*
 * Sends Imgkr uploads through the shared AbsUploader, supplying only a multipart/form-data
 * Content-type header, and types the result as PicMTResult.
 */
package name.sydalia.upload.uploader

import name.sydalia.upload.PicServer
import name.sydalia.upload.entity.PicMTResult
import java.util.HashMap

/**
 * 图壳：无需配置，以表单上传到 server.baseUrl，结果按 server.resultClassName 解析
 */
internal class ImgkrHelper(server: PicServer) : AbsUploader<PicMTResult>(server) {

    override fun getHeaders(): Map<String, String> {
        val tHeaders = HashMap<String, String>()
        tHeaders["Content-type"] = "multipart/form-data"
        return tHeaders
    }
}
