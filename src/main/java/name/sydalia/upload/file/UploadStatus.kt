/*
 * Lists the lifecycle states of an upload, from Prepare to Success or Fail.
 */
package name.sydalia.upload.file

enum class UploadStatus {
    Prepare, Running, Cancel, Stop, Finish, Success, Fail
}
