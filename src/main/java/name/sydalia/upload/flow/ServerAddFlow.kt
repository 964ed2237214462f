/*
 * Adds an image host picked from a bottom sheet of the hosts that
 * UploadPathHelper.getAvailableServers returns. A configurable host is passed to the caller's
 * ServerFilter and opens ServerFormActivity only when the filter returns true. Any other host is
 * refused if a config of that type already exists. Otherwise a confirm dialog is shown, and its
 * positive button builds a default config, saves it to PicServerConfigStore, makes it current in
 * PicServerPrefs and broadcasts it.
 */
package name.sydalia.upload.flow

import android.app.Activity
import android.view.View
import name.sydalia.base.BaseUtils
import name.sydalia.base.MessageUtils
import name.sydalia.base.ValueCallback
import name.sydalia.base.dialog.MaterialAlertDialog
import name.sydalia.base.sheet.BottomSheet
import name.sydalia.upload.PicServer
import name.sydalia.upload.PicServerConfigStore
import name.sydalia.upload.PicServerHelper
import name.sydalia.upload.PicServerPrefs
import name.sydalia.upload.R
import name.sydalia.upload.UploadBroadcaster
import name.sydalia.upload.UploadSettings
import name.sydalia.upload.activity.ServerFormActivity
import name.sydalia.upload.config.AbsConfig
import name.sydalia.upload.server.UploadPathHelper

class ServerAddFlow(mContext: Activity, mFilter: ServerFilter) {
    val activity: Activity = mContext
    /**
     * Consulted only for configurable hosts, to decide whether the form opens.
     */
    private val filter: ServerFilter = mFilter
    private val serverStore = PicServerPrefs()
    private val serverDb = PicServerConfigStore()

    fun pickServer() {
        val b = BottomSheet(activity)
        b.centerText = false
        val servers = UploadPathHelper.getAvailableServers(UploadSettings.tipsEnabled)
        b.addItems(servers, object : ValueCallback<PicServer?> {
            override fun accept(server: PicServer?) {
                // A null pick is ignored and adds nothing.
                if (server == null) {
                    return
                }

                addServer(server)
            }

        })
        b.show()
    }

    private fun openServerForm(server: PicServer) {
        // The form title is the host's display name followed by the R.string.name_pic_server text.
        ServerFormActivity.startAdd(activity, server, server.displayName + activity.getString(R.string.name_pic_server))
    }

    private fun addServer(b: PicServer) {
        if (b.isConfigurable) {
            val shouldOpenForm = filter.accept(b)
            if (shouldOpenForm) {
                openServerForm(b)
            }
        } else {
            // The duplicate check is by host type, so a second non-configurable host of the same
            // type is refused with a toast.
            val hasAdded = PicServerConfigStore().hasServerType(b)
            if (hasAdded) {
                MessageUtils.showShort("你已添加" + b.displayName + "图床")
                return
            }

            showAddDialog(b, object : ValueCallback<Void?> {
                override fun accept(v: Void?) {
                    val localKey = b.localKey
                    val config = PicServerHelper.createDefaultConfig<AbsConfig<*>>(b)
                    // If no default config can be created for this host, nothing is saved and no
                    // message is shown.
                    if (config != null) {
                        config.serverName = b.displayName + activity.getString(R.string.name_pic_server)
                        config.serverLocalKey = localKey
                        config.serverType = b.type
                        // Id and updateTime come from two separate clock reads, so they may differ
                        // by a millisecond.
                        config.id = System.currentTimeMillis()
                        config.updateTime = System.currentTimeMillis()

                        // Persisted first, then made the current config, and broadcast only after
                        // both steps.
                        serverDb.saveConfig(config)
                        serverStore.saveCurrentConfig(config)
                        UploadBroadcaster.broadcastAddServer(config)
                    }
                }

            })
        }
    }

    private fun showAddDialog(b: PicServer, callback: ValueCallback<Void?>) {
        val alert = MaterialAlertDialog.Builder(activity)
        alert.setTitle(b.displayName + activity.getString(R.string.name_pic_server))
        alert.setMessage(b.message)
        // Only this button runs the callback; the negative cancel button closes the dialog and
        // nothing is saved.
        alert.setPositiveButton("继续添加", object : MaterialAlertDialog.OnButtonClickListener {
            override fun onClick2(view: View, dialog: MaterialAlertDialog) {
                callback.accept(null)
            }

        })
        alert.setNegativeCancel()
        alert.setHelpButton("查看官网", object : MaterialAlertDialog.OnButtonClickListener {
            override fun onClick2(view: View, dialog: MaterialAlertDialog) {
                // Opens the host's url in a browser without running the add callback.
                BaseUtils.openUrlWith(activity, b.url, true)
            }
        })
        alert.show()
    }

    interface ServerFilter {
        fun accept(server: PicServer): Boolean
    }

}
