/*
 * Builds a GitHub uploader from the given config once, at construction, and fulfils the paged
 * manager's page requests by passing the path and callback to its listItems, which reports a list
 * of IManagerItem.
 */
package name.sydalia.upload.activity.manager

import name.sydalia.base.BaseApp
import name.sydalia.base.ResultCallback
import name.sydalia.upload.PicServer
import name.sydalia.upload.PicServerHelper
import name.sydalia.upload.activity.PagedManager
import name.sydalia.upload.activity.entity.IManagerItem
import name.sydalia.upload.config.GithubConfig
import name.sydalia.upload.server.GithubUploader

class GithubManager(mCfg: GithubConfig) : PagedManager(mCfg) {

    /**
     * The cast fails with ClassCastException while constructing this manager if PicServer.github
     * yields any type other than GithubUploader.
     */
    private val server = PicServerHelper.createUploader(
        BaseApp.appContext,
        PicServer.github,
        mCfg
    ) as GithubUploader

    override fun fetchPage(
        path: String,
        page: Int,
        pageSize: Int,
        callback: ResultCallback<List<IManagerItem>>
    ) {
        // Only path is forwarded; page and pageSize do not affect the listing, so requesting page
        // 2 yields the same items as page 1.
        this.server.listItems(path, callback)
    }

}
