/*
 * Builds an Aliyuncs server from the given config once, at construction, and answers each page
 * request from the paged manager by handing the path and callback to that server's listItems.
 */
package name.sydalia.upload.activity.manager

import name.sydalia.base.BaseApp
import name.sydalia.base.ResultCallback
import name.sydalia.upload.PicServer
import name.sydalia.upload.PicServerHelper
import name.sydalia.upload.activity.PagedManager
import name.sydalia.upload.activity.entity.IManagerItem
import name.sydalia.upload.config.AliyuncsConfig
import name.sydalia.upload.server.AliyuncsServer

class AliyuncsManager(mCfg: AliyuncsConfig) : PagedManager(mCfg) {

    private val server = PicServerHelper.createUploader(BaseApp.appContext, PicServer.aliyuncs, mCfg) as AliyuncsServer

    override fun fetchPage(
        path: String,
        page: Int,
        pageSize: Int,
        callback: ResultCallback<List<IManagerItem>>
    ) {
        // Only path reaches the server; page and pageSize do not change the request.
        this.server.listItems(path, callback)
    }

}
