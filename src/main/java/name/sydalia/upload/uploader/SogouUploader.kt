/*
 * Sogou uploader that only adds a multipart Content-type header; the constructor throws on a null
 * server.
 */
package name.sydalia.upload.uploader

import name.sydalia.upload.PicServer
import name.sydalia.upload.entity.SogouResult
import java.util.HashMap

internal class SogouUploader(server: PicServer?) : AbsUploader<SogouResult>(server!!) {

    override fun getHeaders(): Map<String, String> {
        val tHeaders = HashMap<String, String>()
        tHeaders["Content-type"] = "multipart/form-data"
        return tHeaders
    }
}
