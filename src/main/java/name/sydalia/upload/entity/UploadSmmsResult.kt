/*
 * Adapts an SM.MS upload response to AbsResult; the url, delete link and file id come from the
 * nested data.
 */
package name.sydalia.upload.entity

import name.sydalia.upload.activity.entity.smms.Smms

data class UploadSmmsResult(
    val RequestId: String = "",
    val code: String = "",
    val `data`: Smms.Data = Smms.Data(),
    val message: String = "",
    val success: Boolean = false
) : AbsResult() {
    /**
     * The response carries code as text, so "200" gives 200, while "" or any non-numeric value
     * gives -1.
     */
    override fun code(): Int {
        return try {
            code.toInt()
        } catch (e: Exception) {
            -1
        }
    }

    /**
     * Success comes from the success flag alone, whatever the code holds.
     */
    override fun isSuccess(): Boolean {
        return success
    }

    override fun msg(): String {
        return message
    }

    override fun url(): String {
        return data.url
    }

    override fun serverName(): String {
        return "SM.MS"
    }

    override fun deleteUrl(): String {
        return data.delete
    }

    override fun fileId(): String {
        return data.hash
    }

    override fun toString(): String {
        return "UploadSmmsResult(RequestId='$RequestId', code='$code', `data`=$data, message='$message', success=$success)"
    }
}
