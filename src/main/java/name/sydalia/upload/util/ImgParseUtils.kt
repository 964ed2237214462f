/*
 * Turns a shared or picked Uri into a ParseIntentResult, with a local file path wherever one can
 * be found. parse rejects null input. parseDocumentUri then handles document Uris by provider
 * authority, passes other content Uris to parseUri and reads file Uris directly. parseUri reads
 * the DATA column through the content resolver. For the photos provider, or when no path exists,
 * it copies the data into app storage and flags the result for deletion.
 */
package name.sydalia.upload.util

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import com.orhanobut.logger.Logger
import name.sydalia.base.FileUtils
import name.sydalia.upload.UploadType
import name.sydalia.upload.entity.helper.ParseIntentResult
import java.io.File
import java.io.IOException
import java.io.InputStream

object ImgParseUtils {
    private val TAG = "ImgParseUtils"

    /**
     * Returns the DATA column of the first row. It returns null for a null Uri, an empty cursor or
     * any exception, and the cursor is closed in every case.
     */
    private fun queryDataColumn(context: Context?, uri: Uri?, selection: String?, selectionArgs: Array<String>?): String? {
        val projection = arrayOf(MediaStore.MediaColumns.DATA)
        var cursor: Cursor? = null
        try {
            if (uri != null) {
                cursor = context!!.contentResolver.query(uri, projection, selection, selectionArgs, null)
            }
            if (cursor == null || !cursor.moveToFirst()) {
                return null
            }
            val columnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)
            val path = cursor.getString(columnIndex)
            return path
        } catch (e: Exception) {
            return null
        } finally {
            cursor?.close()
        }

    }

    private fun parseDocumentUri(context: Context?, uri: Uri?): ParseIntentResult {
        val result = ParseIntentResult()
        if (DocumentsContract.isDocumentUri(context, uri)) {
            when {
                isExternalStorageDocument(uri) -> {
                    val docId = DocumentsContract.getDocumentId(uri)
                    // Document ids have the form type:relative path, so primary:DCIM/a.jpg gives
                    // the external storage root plus /DCIM/a.jpg.
                    val split = docId.split(":").toTypedArray()
                    val type = split[0]
                    // Only the primary volume gets a path; other volumes keep the default empty
                    // path with just pathUri set.
                    if ("primary".equals(type, ignoreCase = true)) {
                        result.path = Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                    }
                    result.pathUri = uri
                }
                isDownloadsDocument(uri) -> {
                    try {
                        val id = DocumentsContract.getDocumentId(uri)
                        // The id must parse as a Long. Otherwise the catch leaves an empty path.
                        // This branch never sets pathUri.
                        val contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), java.lang.Long.valueOf(id))
                        result.path = queryDataColumn(context, contentUri, null, null)
                    } catch (e: Exception) {
                        result.path = ""
                    }

                }
                isMediaDocument(uri) -> {
                    val docId = DocumentsContract.getDocumentId(uri)
                    val split = docId.split(":").toTypedArray()
                    val type = split[0]
                    var contentUri: Uri? = null
                    // Any type other than image, video or audio leaves contentUri null, so the
                    // lookup returns a null path.
                    if ("image" == type) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    } else if ("video" == type) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    } else if ("audio" == type) {
                        contentUri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    }
                    // Looks up the row whose _ID equals the part after the colon, so image:42
                    // queries row 42 of the images table.
                    result.path = queryDataColumn(context, contentUri, MediaStore.Files.FileColumns._ID + "=?", arrayOf(split[1]))
                    result.pathUri = uri
                }
            }
        } else if ("content".equals(uri!!.scheme, ignoreCase = true)) {
            // Non-document content Uris go to parseUri, which may copy the data.
            return parseUri(context!!, uri)
        } else if ("file".equals(uri.scheme, ignoreCase = true)) {
            result.path = uri.path
            result.pathUri = uri
        }
        // A document Uri from any other provider, or another scheme, yields the default empty
        // path.
        return result
    }

    private fun isContentUri(uri: Uri): Boolean {
        return "content" == uri.scheme
    }


    private fun isDownloadsDocument(uri: Uri?): Boolean {
        return "com.android.providers.downloads.documents" == uri!!.authority
    }

    private fun isExternalStorageDocument(uri: Uri?): Boolean {
        return "com.android.externalstorage.documents" == uri!!.authority
    }

    private fun isMediaDocument(uri: Uri?): Boolean {
        return "com.android.providers.media.documents" == uri!!.authority
    }

    private fun isGooglePhotosUri(uri: Uri): Boolean {
        return "com.google.android.apps.photos.contentprovider" == uri.authority
    }

    /**
     * Always writes to the same file, temp in filesDir. The path is returned even when no stream
     * opened, and null comes back only on IOException.
     */
    private fun copyToTempFile(context: Context, uri: Uri?): String? {
        var stream: InputStream? = null
        try {
            if (uri != null) {
                stream = context.contentResolver.openInputStream(uri)
            }

            val desFile = File(context.filesDir, "temp")
            if (!desFile.exists()) {
                desFile.createNewFile()
            }
            if (stream != null) {
                FileUtils.writeStreamToFile(stream, desFile)
            }
            return desFile.path
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        } finally {
            try {
                stream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
    }

    private fun copyToPictures(context: Context, uri: Uri, fileName: String?): String {
        // Strips any directory part, so ../x/a.png becomes a.png. An empty name, . or .. falls
        // back to a generated image name.
        val fileNameR = File(fileName ?: "").name
        val rName = if (fileNameR.isEmpty() || fileNameR == "." || fileNameR == "..") {
            FileUtils.generateImageName()
        } else {
            fileNameR
        }
        val inputStream = context.contentResolver.openInputStream(uri)
        if (inputStream != null) inputStream.use {
            // Returns an empty path when the external pictures directory is unavailable; use
            // closes the stream either way.
            val rootDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: return ""
            val desFile = File(rootDir, rName)
            if (!desFile.exists()) {
                desFile.createNewFile()
            }
            // An existing file with the same name is reused as the target. A failed copy is
            // removed and gives an empty path.
            try {
                FileUtils.writeStreamToFile(inputStream, desFile)
            } catch (e: IOException) {
                desFile.delete()
                return ""
            }
            return desFile.path
        }

        return ""
    }

    fun parseUri(context: Context, uri: Uri): ParseIntentResult {
        val result = ParseIntentResult()
        // The Uri's own path is the default. It is kept for non-content Uris and when the query
        // returns no row.
        result.path = uri.path

        // Uris from the photos provider are always copied to the temp file and flagged for
        // deletion.
        if (isGooglePhotosUri(uri)) {
            result.path = copyToTempFile(context, uri)
            result.needDelete = true
            result.source = UploadType.SystemShare
            result.pathUri = uri
            return result
        }

        if (isContentUri(uri)) {
            val cursor = context.contentResolver
                    .query(uri, null, null, null, null)
            if (cursor != null) cursor.use {
            if (cursor.moveToFirst()) {
                val dataColumnIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA)
                val displayNameIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME)
                // Only a string DATA value counts as a local path; a missing, null or non-string
                // value falls through to the copy below.
                if (dataColumnIndex >= 0 && cursor.getType(dataColumnIndex) == Cursor.FIELD_TYPE_STRING) {
                    val filePath = cursor.getString(dataColumnIndex)
                    Logger.t(TAG).d("parse content normal uriPath:$filePath")
                    // An empty DATA string keeps the Uri's own path.
                    if (filePath.isNotEmpty()) {
                        val localUri = Uri.parse(filePath)
                        result.path = localUri.path
                    }
                    result.pathUri = uri
                    cursor.close()
                    return result
                }

                // The display name, if present as a string, becomes the copy's file name.
                val imgName = if (displayNameIndex >= 0 && cursor.getType(displayNameIndex) == Cursor.FIELD_TYPE_STRING) {
                    cursor.getString(displayNameIndex)
                } else {
                    ""
                }
                //没有本地路径时,复制一份到应用的图片目录
                result.path = copyToPictures(context, uri, imgName)
                // The copy is flagged both for deletion and as already saved, with WebPage as its
                // source.
                result.needDelete = true
                result.exextionAndHasPreSave = true
                result.source = UploadType.WebPage
                Logger.t(TAG).d("不是本地图片 $uri")
                cursor.close()
            }
            }
        }

        return result
    }

    /**
     * Returns null when either argument is null. Otherwise the result can still carry an empty or
     * null path, which isRight reports.
     */
    fun parse(context: Context?, uri: Uri?): ParseIntentResult? {
        return if (context == null || uri == null) {
            null
        } else parseDocumentUri(context, uri)

    }


}
