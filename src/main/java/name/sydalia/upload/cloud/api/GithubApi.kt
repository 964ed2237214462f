/*
 * Retrofit calls for a repository-contents API authenticated by an Authorization header. They
 * write a file from a prebuilt JSON body, delete a file, and list a directory at a ref.
 */
package name.sydalia.upload.cloud.api

import okhttp3.RequestBody
import name.sydalia.upload.activity.entity.gitrepo.Git
import name.sydalia.upload.entity.UploadResult
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface GithubApi {
    /**
     * The body goes out unchanged, so the caller builds the complete JSON payload itself; the
     * fixed Content-type header only labels it.
     */
    @PUT("repos/{owner}/{repo}/contents/{path}")
    @Headers("Content-type: application/json", "User-Agent: Github File Uploader App")
    fun updateContents(
        @Header("Authorization") auth: String,
        @Path(value = "owner") owner: String,
        @Path(value = "repo") repo: String,
        @Path(value = "path") path: String,
        @Body body:RequestBody
    ): Call<UploadResult>

    /**
     * As in GiteeApi, path is pre-encoded and holds the whole path below the base URL; message,
     * sha and branch travel in the query string, since DELETE sends no body here.
     */
    @DELETE("{path}")
    @Headers("Content-type: application/json", "User-Agent: Github File Uploader App")
    fun deleteFile(
        @Header("Authorization") auth: String,
        @Path(value = "path", encoded = true) path: String,
        @Query("message") message: String,
        @Query("sha") sha: String,
        @Query("branch") branch: String
    ): Call<UploadResult>

    @GET("repos/{owner}/{repo}/contents/{path}")
    fun getContents(
        @Header("Authorization") auth: String,
        @Path("owner") owner: String,
        @Path("repo") repo: String,
        @Path("path") path: String,
        @Query("ref") ref: String
    ): Call<List<Git.ServerItem>>
}
