/*
 * Holds a file path and its optional Uri; deleteAfter is always false.
 */
package name.sydalia.upload.util

import android.net.Uri

class PathInfo{
    var path: String = ""
    var uri: Uri? = null

    val deleteAfter: Boolean = false
}
