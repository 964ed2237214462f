/*
 * Retrofit calls for a repository-contents API under a v5 prefix, covering listing a directory at
 * a ref, creating a file, replacing one and deleting one. The token is sent as an access_token
 * query parameter on reads and deletes, and as a form field on writes. File bytes are passed in as
 * a string that is already Base64-encoded.
 */
package name.sydalia.upload.cloud.api

import name.sydalia.upload.activity.entity.gitrepo.Git
import name.sydalia.upload.entity.UploadResult
import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface GiteeApi {
    @GET("v5/repos/{owner}/{repo}/contents/{path}")
    fun getContents(
        @Path("owner") owner: String,
        @Path("repo") repo: String,
        @Path("path") path: String,
        @Query("access_token") token: String,
        @Query("ref") ref: String
    ): Call<List<Git.ServerItem>>

    /**
     * The path is marked encoded = true and the template holds nothing but {path}, so callers pass
     * the whole already-escaped path below the base URL, and Retrofit leaves its slashes as they
     * are.
     */
    @DELETE("{path}")
    fun deleteContent(
        @Path(value = "path", encoded = true) path: String,
        @Query("access_token") token: String,
        @Query("sha") sha: String,
        @Query("message") message: String,
        @Query("branch") branch: String
    ): Call<UploadResult>

    @FormUrlEncoded
    @POST("v5/repos/{owner}/{repo}/contents/{path}")
    fun createContent(
        @Path("owner") owner: String,
        @Path("repo") repo: String,
        @Path("path") path: String,
        @Field("access_token") token: String,
        @Field("content") base64: String,
        @Field("branch") branch: String,
        @Field("message") message: String
    ): Call<UploadResult>

    /**
     * Same form fields as createContent plus sha, and sent as PUT rather than POST.
     */
    @FormUrlEncoded
    @PUT("v5/repos/{owner}/{repo}/contents/{path}")
    fun putContent(
        @Path("owner") owner: String,
        @Path("repo") repo: String,
        @Path("path") path: String,
        @Field("access_token") token: String,
        @Field("content") base64: String,
        @Field("branch") branch: String,
        @Field("message") message: String,
        @Field("sha") sha: String
    ): Call<UploadResult>
}
