/*
 * Gson model of an upload response. Code reports success or error, and data carries the image and
 * delete URLs when present.
 */
package name.sydalia.pic.model.entity

import com.google.gson.annotations.SerializedName

class SmmsResModel {
    @SerializedName("code")
    private var // "success" or "error"
    code: String? = null
    @SerializedName("msg")
    var msg: String? = null
        private set


    @SerializedName("data")
    private var data: Data? = null
    /**
     * True only when code is "success"; null or "error" gives false.
     */
    val isSuccessful: Boolean
        get() = CODE_SUCCESS == code
    /**
     * Both URL getters return null when the response has no data.
     */
    val deleteUrl: String?
        get() = if (data != null) data!!.deleteUrl else null
    val imgUrl: String?
        get() = if (data != null) data!!.imgUrl else null

    companion object {
        const val CODE_SUCCESS = "success"
        const val CODE_ERROR = "error"
    }

    inner class Data {
        @SerializedName("delete")
        var deleteUrl: String? = null

        @SerializedName("url")
        var imgUrl: String? = null

    }
}
