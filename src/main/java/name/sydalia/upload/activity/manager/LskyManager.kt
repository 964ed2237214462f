/*
 * Builds an Lsky uploader from the given config at construction and answers each page request from
 * the paged manager by delegating the path and callback to listItems.
 */
package name.sydalia.upload.activity.manager

import name.sydalia.base.BaseApp
import name.sydalia.base.ResultCallback
import name.sydalia.upload.PicServer
import name.sydalia.upload.PicServerHelper
import name.sydalia.upload.activity.PagedManager
import name.sydalia.upload.activity.entity.IManagerItem
import name.sydalia.upload.config.LskyConfig
import name.sydalia.upload.server.LskyUploader

class LskyManager(mCfg: LskyConfig) : PagedManager(mCfg) {

    private val server = PicServerHelper.createUploader(
        BaseApp.appContext,
        PicServer.lsky,
        mCfg
    ) as LskyUploader

    override fun fetchPage(
        path: String,
        page: Int,
        pageSize: Int,
        callback: ResultCallback<List<IManagerItem>>
    ) {
        // page and pageSize are not passed on; each call lists the whole path.
        this.server.listItems(path, callback)
    }

}
