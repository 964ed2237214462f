/*
 * Holds two fixed sets of PicServer values and answers membership questions against them. The sets
 * are filled once, when the object is first used, and nothing in the object changes them
 * afterwards.
 */
package name.sydalia.upload.server2

import name.sydalia.upload.PicServer

object ServerRegistry {

    private val extraServers = mutableListOf<PicServer>()
    private val configuredServers = mutableListOf<PicServer>()

    init {
        configuredServers.add(PicServer.qiniu)
        configuredServers.add(PicServer.tencent)
        configuredServers.add(PicServer.gitee)
        configuredServers.add(PicServer.SMMS)
        configuredServers.add(PicServer.aliyuncs)
        configuredServers.add(PicServer.upyun)
        configuredServers.add(PicServer.lsky)

        extraServers.add(PicServer.niupic)
        extraServers.add(PicServer.sogou)
        extraServers.add(PicServer.github)
        extraServers.add(PicServer.imgkr)
    }

    /**
     * Takes a nullable server. A null value is never in the list, so null returns false.
     */
    fun isExtra(server: PicServer?): Boolean {
        return server in extraServers
    }

    /**
     * This set is separate from the extra servers, and no server appears in both.
     */
    fun isConfigured(server: PicServer): Boolean {
        return server in configuredServers
    }
}
