/*
 * Reports an operation's outcome; onStart defaults to doing nothing, onSuccess's message to empty.
 */
package name.sydalia.upload

interface UploadCallback {
    fun onStart() {}
    fun onFail(msg: String?)
    fun onSuccess(msg: String? = "")
}
