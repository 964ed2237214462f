/*
 * Detects an image file's MIME type from its header and maps it to the matching Bitmap compression
 * format.
 */
package name.sydalia.base.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.orhanobut.logger.Logger
object ImageFormats {

    /**
     * Checks for png, jpeg, then webp as substrings; any other type, including the empty string
     * from an unreadable file, gives null.
     */
    fun resolveCompressFormat(path: String): Bitmap.CompressFormat? {
        val mimeType = getMimeType(path)
        Logger.i("mime type $mimeType")
        if (mimeType.contains("png")) {
            return Bitmap.CompressFormat.PNG
        }
        if (mimeType.contains("jpeg")) {
            return Bitmap.CompressFormat.JPEG;
        }
        if (mimeType.contains("webp")) {
            return Bitmap.CompressFormat.WEBP;
        }
        return null
    }

    fun getMimeType(path: String): String {
        val options = BitmapFactory.Options()
        // Reads only the header into options, so no pixels are allocated.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        // Empty when the file at path cannot be decoded.
        return options.outMimeType ?: ""
    }
}
