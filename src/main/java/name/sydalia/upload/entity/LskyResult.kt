/*
 * Maps a response with a code, a time, a message and nested name/url data onto AbsResult. Success
 * means code 200, and the server name is always lsky.
 */
package name.sydalia.upload.entity

import name.sydalia.upload.PicServer

class LskyResult: AbsResult() {

    var code = 0
        private set
    var time = 0
        private set

    val data = Data()

    val msg = ""

    data class Data(
        val name: String = "",
        val url: String = ""
    )
    override fun code(): Int {
        return code
    }

    override fun isSuccess(): Boolean {
        return code == 200
    }

    override fun msg(): String {
        return msg
    }

    override fun serverName(): String {
        return PicServer.lsky.name
    }

    override fun url(): String? {
        return data.url
    }

    /**
     * The delete endpoint is a fixed string, the same for every result.
     */
    override fun deleteUrl(): String = "https://pic.example/api/delete"
}
