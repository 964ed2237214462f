/*
 * Holds an upload failure's cause, message, code and server. msg() renders msg boom with code 5 as
 * boom(5).
 */
package name.sydalia.upload.entity

import name.sydalia.upload.PicServer

class PicUploadError(
    var mException: Throwable? = null,
    var msg: String? = null,
    var code: Int = 0,
    var server: PicServer? = null,
) {
    fun msg() : String {
        return "$msg($code)"
    }

}
