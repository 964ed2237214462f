/*
 * Holds app-wide settings in one singleton: the upload hosts offered, the storage and camera
 * permission sets, backup file names, and the chosen host with its token configs. These are kept
 * in PicServerPrefs, with the host stored by enum name and each token config as JSON under that
 * host's key.
 */
package name.sydalia.pic

import android.Manifest
import name.sydalia.base.BaseUtils
import name.sydalia.pic.data.BackupService
import name.sydalia.upload.PicServer
import name.sydalia.upload.PicServerPrefs
import name.sydalia.upload.entity.GithubConfig

object AppSettings {

    val uploadSources: MutableList<PicServer> = ArrayList()

    init {
        PicServer.niupic
        uploadSources.add(PicServer.gitee)
    }

    val storagePermissions: Array<String> = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)

    val cameraPermissions = arrayOf(
            Manifest.permission.CAMERA)



    /**
     * Only the Hosting scope adds its name to the file, so Hosting gives xDataCenter-Hosting.json
     * and every other scope shares xDataCenter.json.
     */
    fun getDataFileName(type: BackupService.BackupScope): String {
        return if (type == BackupService.BackupScope.Hosting) {
            "xDataCenter-${type.name}.json"
        } else {
            "xDataCenter.json"
        }
    }


    /**
     * 旧版图床页面（PicServerListActivity、BaseTokenConfigActivity）选用的图床，存于 PicServerPrefs
     */
    private const val KEY_UPLOAD_SERVER = "keyUploadServer"

    fun getCurrentServer(): PicServer {
        val name = PicServerPrefs().getString(KEY_UPLOAD_SERVER, PicServer.niupic.name)
        // A stored name that matches no enum constant makes valueOf throw, so the lookup falls
        // back to niupic, the same default used when nothing is stored.
        return try {
            PicServer.valueOf(name)
        } catch (e: Exception) {
            PicServer.niupic
        }
    }

    fun setCurrentServer(server: PicServer) {
        PicServerPrefs().putString(KEY_UPLOAD_SERVER, server.name)
    }

    fun selectServer(server: PicServer) = setCurrentServer(server)

    /**
     * 只有 uploadSources 里有码云时才显示码云
     */
    fun isGiteeVisible(): Boolean = uploadSources.contains(PicServer.gitee)

    fun githubConfig(): GithubConfig = tokenConfig(PicServer.github)

    fun giteeConfig(): GithubConfig = tokenConfig(PicServer.gitee)

    fun saveGithubConfig(config: GithubConfig) {
        PicServerPrefs().putObject(PicServer.github.key, config)
    }

    /**
     * BaseTokenConfigActivity 以图床的 key 存下的配置；没有时是空配置
     */
    private fun tokenConfig(server: PicServer): GithubConfig {
        val prefs = PicServerPrefs()
        val json = prefs.preferences.getString(server.key, "")
        // A missing or empty entry yields a default GithubConfig, and so does JSON that parses to
        // null.
        if (json.isNullOrEmpty()) {
            return GithubConfig()
        }
        return prefs.gson.fromJson<GithubConfig>(json, BaseUtils.instance.resolveType(GithubConfig::class.java)) ?: GithubConfig()
    }
}
