package name.sydalia.upload.entity

/**
 * Commit inputs; uploadFile may be null and newRef defaults to empty.
 */
data class ContentCodingParam(
    val message: String,//commit message
    val lastCommitSha: String,//commit SHA
    val newRef: String = "",
    val uploadFile: UploadFile?,
)
