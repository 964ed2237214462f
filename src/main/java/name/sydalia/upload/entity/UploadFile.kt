/*
 * Pairs a string value with its Filename options.
 */
package name.sydalia.upload.entity

data class UploadFile(
    val value: String,
    val options: Filename
)
