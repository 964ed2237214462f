/*
 * Maps a PicServer value to the objects that serve it: input forms, config-screen managers,
 * uploaders, helper uploaders and config instances. Saved configs are JSON strings in two
 * preference stores. PicServerPrefs is read under the server's own key, and PicServerConfigStore
 * under a key the caller passes; both are parsed with the store's Gson. createUploader ties the
 * pieces together: when no config is passed it calls loadConfig, which falls back to a fresh
 * config, and then picks the uploader class. Each method covers its own subset of servers and
 * returns null for the rest, or throws where a `!!` is used; no state is kept between calls.
 */
package name.sydalia.upload

import android.content.Context
import name.sydalia.base.BaseUtils
import name.sydalia.base.PreferenceStore
import name.sydalia.upload.activity.PagedManager
import name.sydalia.upload.activity.manager.AliyuncsManager
import name.sydalia.upload.activity.manager.GiteeManager
import name.sydalia.upload.activity.manager.GithubManager
import name.sydalia.upload.activity.manager.LskyManager
import name.sydalia.upload.activity.manager.SmmsManager
import name.sydalia.upload.config.AbsConfig
import name.sydalia.upload.config.AliyuncsConfig
import name.sydalia.upload.config.GitCodingConfig
import name.sydalia.upload.config.GiteeConfig
import name.sydalia.upload.config.GithubConfig
import name.sydalia.upload.config.ImgkrConfig
import name.sydalia.upload.config.LskyConfig
import name.sydalia.upload.config.NiuPicConfig
import name.sydalia.upload.config.QiniuConfig
import name.sydalia.upload.config.SmmsConfig
import name.sydalia.upload.config.SougouConfig
import name.sydalia.upload.config.TencentConfig
import name.sydalia.upload.config.UpyunConfig
import name.sydalia.upload.entity.form.AliyuncsForm
import name.sydalia.upload.entity.form.GitCodingForm
import name.sydalia.upload.entity.form.GiteeForm
import name.sydalia.upload.entity.form.GithubForm
import name.sydalia.upload.entity.form.IServerForm
import name.sydalia.upload.entity.form.LskyForm
import name.sydalia.upload.entity.form.QiniuForm
import name.sydalia.upload.entity.form.SmmsForm
import name.sydalia.upload.entity.form.TencentForm
import name.sydalia.upload.entity.form.UpyunForm
import name.sydalia.upload.uploader.AbsUploader
import name.sydalia.upload.uploader.ImgkrHelper
import name.sydalia.upload.uploader.NiuPicHelper
import name.sydalia.upload.uploader.SogouUploader
import name.sydalia.upload.server.AliyuncsServer
import name.sydalia.upload.server.BaseProvider
import name.sydalia.upload.server.GitCodingServer
import name.sydalia.upload.server.GiteeServer
import name.sydalia.upload.server.GithubUploader
import name.sydalia.upload.server.LskyUploader
import name.sydalia.upload.server.QiniuUploader
import name.sydalia.upload.server.SmmsServer
import name.sydalia.upload.server.TencentServer
import name.sydalia.upload.server.UpyunUploader
import java.lang.reflect.Type

/**
 * Holds no fields, so every method builds its result fresh and the methods may be called in any
 * order.
 */
object PicServerHelper {

    /**
     * 根据类型创建对应的表单
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : IServerForm> createForm(service: PicServer?): T? {
        // Only nine servers get a form. Niupic, imgkr, sogou and a null service fall to else and
        // give null. The cast to T is unchecked, so a caller expecting the wrong form class gets a
        // ClassCastException where the value is used as T, not inside this method.
        return when {
            // `===` compares references, so only the PicServer constants themselves match; a
            // separate but equal instance would give null.
            service === PicServer.github -> GithubForm()
            service === PicServer.gitee -> GiteeForm()
            service === PicServer.coding -> GitCodingForm()
            service === PicServer.tencent -> TencentForm()
            service === PicServer.qiniu -> QiniuForm()
            service === PicServer.SMMS -> SmmsForm()
            service === PicServer.lsky -> LskyForm()
            service === PicServer.aliyuncs -> AliyuncsForm()
            service === PicServer.upyun -> UpyunForm()
            else -> null
        } as T?
    }


    /**
     * 根据类型创建配置对应的presenter
     */
    fun createConfigPresenter(picServer: PicServer, mConfig: AbsConfig<*>): PagedManager {
        // Only lsky, SMMS, gitee, github and aliyuncs have a manager here.
        val presenter: PagedManager?
        when {
            // Each cast needs mConfig to be the config class of the same server; for example, a
            // GiteeConfig passed with PicServer.lsky throws ClassCastException.
            picServer === PicServer.lsky -> presenter = LskyManager(mConfig as LskyConfig)
            picServer === PicServer.SMMS -> presenter = SmmsManager(mConfig as SmmsConfig)
            picServer === PicServer.gitee -> presenter = GiteeManager(mConfig as GiteeConfig)
            picServer === PicServer.github -> presenter = GithubManager(mConfig as GithubConfig)
            picServer === PicServer.aliyuncs -> presenter = AliyuncsManager(mConfig as AliyuncsConfig)
            else -> presenter = null
        }
        // For any server other than the five above, presenter stays null and `!!` throws
        // NullPointerException, so callers must pass one of those five.
        return presenter!!
    }

    /**
     * 根据类型创建对应的uploader，未传配置时读取已保存的配置
     */
    fun createUploader(context: Context?, picServer: PicServer, config: AbsConfig<*>?): BaseProvider<*, *>? {
        // Shadowing the parameter lets a missing config be replaced by the saved one below.
        var config = config
        if (config == null) {
            // loadConfig returns a non-null config for each of the nine servers handled in the
            // when below, falling back to a fresh instance. So the `!!` after each cast cannot
            // fail, while a passed config of another server's class still throws
            // ClassCastException from the cast.
            config = loadConfig(picServer)
        }
        // Niupic, imgkr and sogou match no branch and give null; those three are built by
        // createServerHelper.
        var uploader: BaseProvider<*, *>? = null
        when {
            // `context!!` throws only when one of these branches is taken with a null context; a
            // server with no branch returns null without touching context.
            picServer === PicServer.github -> uploader = GithubUploader(context!!,
                    (config as GithubConfig?)!!, picServer)
            picServer === PicServer.gitee -> uploader = GiteeServer(context!!,
                    (config as GiteeConfig?)!!, picServer)
            picServer === PicServer.coding -> uploader = GitCodingServer(context!!,
                    (config as GitCodingConfig?)!!, picServer)
            picServer === PicServer.SMMS -> uploader = SmmsServer(context!!,
                    (config as SmmsConfig?)!!, picServer)
            picServer === PicServer.tencent -> uploader = TencentServer(context!!,
                    (config as TencentConfig?)!!, picServer)
            picServer === PicServer.qiniu -> uploader = QiniuUploader(context!!,
                    (config as QiniuConfig?)!!, picServer)
            picServer === PicServer.aliyuncs -> uploader = AliyuncsServer(context!!,
                    (config as AliyuncsConfig?)!!, picServer)
            picServer === PicServer.upyun -> uploader = UpyunUploader(context!!,
                    (config as UpyunConfig?)!!, picServer)
            picServer === PicServer.lsky -> uploader = LskyUploader(context!!,
                    (config as LskyConfig?)!!, picServer)
        }

        return uploader
    }

    /**
     * 根据类型加载对应的配置
     */
    @Suppress("UNCHECKED_CAST")
    fun <T: AbsConfig<*>> loadConfig(picServer: PicServer): T? {
        var config: AbsConfig<*>? = null
        // A new PicServerPrefs store is built on each call, and each branch reads its JSON under
        // picServer.key.
        val store: PreferenceStore = PicServerPrefs()
        when {
            picServer === PicServer.github -> {

                // A null or blank key means nothing can be read for this server, so the branch
                // goes straight to the default instance below.
                config = if (picServer.key.isNullOrBlank()) {
                    null
                } else {
                    // An absent preference yields the "" default, which, like an empty stored
                    // value, leads to a fresh config instead of a Gson parse. Malformed JSON is
                    // not caught here, so Gson's exception reaches the caller.
                    store.preferences.getString(picServer.key, "").let {
                        if (it.isNullOrEmpty()) {
                            null
                        } else {
                            store.gson.fromJson<GithubConfig>(it, BaseUtils.resolveType(GithubConfig::class.java))
                        }
                    }
                }
                // The elvis makes the config non-null for this server, and the assignment gives
                // config the GithubConfig type for the host write that follows.
                config = config ?: GithubConfig()
                // Host is overwritten from picServer on every load, so a host saved in the JSON
                // never survives for github; gitee, coding and SMMS do the same.
                config.host = picServer.host
            }
            // For example, gitee with nothing saved goes key → "" → null → new GiteeConfig(),
            // whose host is then set to PicServer.gitee.host.
            picServer === PicServer.gitee -> {
                config = if (picServer.key.isNullOrBlank()) {
                    null
                } else {
                    store.preferences.getString(picServer.key, "").let {
                        if (it.isNullOrEmpty()) {
                            null
                        } else {
                            store.gson.fromJson<GiteeConfig>(it, BaseUtils.resolveType(GiteeConfig::class.java))
                        }
                    }
                }
                config = config ?: GiteeConfig()
                config.host = picServer.host
            }
            picServer === PicServer.coding -> {
                config = if (picServer.key.isNullOrBlank()) {
                    null
                } else {
                    store.preferences.getString(picServer.key, "").let {
                        if (it.isNullOrEmpty()) {
                            null
                        } else {
                            store.gson.fromJson<GitCodingConfig>(it, BaseUtils.resolveType(GitCodingConfig::class.java))
                        }
                    }
                }
                config = config ?: GitCodingConfig()
                config.host = picServer.host
            }

            picServer === PicServer.SMMS -> {

                config = if (picServer.key.isNullOrBlank()) {
                    null
                } else {
                    store.preferences.getString(picServer.key, "").let {
                        if (it.isNullOrEmpty()) {
                            null
                        } else {
                            store.gson.fromJson<SmmsConfig>(it, BaseUtils.resolveType(SmmsConfig::class.java))
                        }
                    }
                }
                config = config ?: SmmsConfig()
                config.host = picServer.host
            }

            picServer === PicServer.lsky -> {
                config = if (picServer.key.isNullOrBlank()) {
                    null
                } else {
                    store.preferences.getString(picServer.key, "").let {
                        if (it.isNullOrEmpty()) {
                            null
                        } else {
                            store.gson.fromJson<LskyConfig>(it, BaseUtils.resolveType(LskyConfig::class.java))
                        }
                    }
                }
                // Unlike the four servers above, lsky and the branches below keep whatever host
                // the stored JSON holds, or the class default when a fresh config is made.
                config = config ?: LskyConfig()
            }
            picServer === PicServer.tencent -> {
                config = if (picServer.key.isNullOrBlank()) {
                    null
                } else {
                    store.preferences.getString(picServer.key, "").let {
                        if (it.isNullOrEmpty()) {
                            null
                        } else {
                            store.gson.fromJson<TencentConfig>(it, BaseUtils.resolveType(TencentConfig::class.java))
                        }
                    }
                }
                config = config ?: TencentConfig()
            }
            picServer === PicServer.qiniu -> {
                config = if (picServer.key.isNullOrBlank()) {
                    null
                } else {
                    store.preferences.getString(picServer.key, "").let {
                        if (it.isNullOrEmpty()) {
                            null
                        } else {
                            store.gson.fromJson<QiniuConfig>(it, BaseUtils.resolveType(QiniuConfig::class.java))
                        }
                    }
                }
                config = config ?: QiniuConfig()
            }
            picServer === PicServer.aliyuncs -> {
                config = if (picServer.key.isNullOrBlank()) {
                    null
                } else {
                    store.preferences.getString(picServer.key, "").let {
                        if (it.isNullOrEmpty()) {
                            null
                        } else {
                            store.gson.fromJson<AliyuncsConfig>(it, BaseUtils.resolveType(AliyuncsConfig::class.java))
                        }
                    }
                }
                config = config ?: AliyuncsConfig()
            }
            picServer === PicServer.upyun -> {
                config = if (picServer.key.isNullOrBlank()) {
                    null
                } else {
                    store.preferences.getString(picServer.key, "").let {
                        if (it.isNullOrEmpty()) {
                            null
                        } else {
                            store.gson.fromJson<UpyunConfig>(it, BaseUtils.resolveType(UpyunConfig::class.java))
                        }
                    }
                }
                config = config ?: UpyunConfig()
            }
        }
        // Servers with no branch here, namely niupic, imgkr and sogou, return null. The cast to T
        // is unchecked, as in createForm.
        return config as T?
    }

    fun <T : AbsConfig<*>> createDefaultConfig(picServer: PicServer): T? {
        // Only niupic, imgkr and sogou get a fresh config; any other server gives null. Nothing is
        // read from a store.
        val config=when{
            picServer===PicServer.niupic-> NiuPicConfig()
            picServer===PicServer.imgkr-> ImgkrConfig()
            picServer===PicServer.sogou-> SougouConfig()
            else->null
        }
        return config as T?
    }


    fun <T : AbsUploader<*>> createServerHelper(picServer: PicServer): T? {
        var helper: AbsUploader<*>? = null
        when{
            // Builds a helper for niupic, sogou or imgkr only.
            picServer===PicServer.niupic-> helper = NiuPicHelper(picServer)
            picServer===PicServer.sogou-> helper = SogouUploader(picServer)
            picServer===PicServer.imgkr-> helper = ImgkrHelper(picServer)
        }
        // Configuration is applied right after construction, so a helper returned here already
        // holds a config. createDefaultConfig covers exactly these three servers, so the config
        // passed is non-null for them. For any other server, helper is null, the safe call skips
        // applyConfig, and null is returned.
        helper?.applyConfig(createDefaultConfig(picServer))
        return helper as T?
    }

    /**
     * 按给定的key从配置存储中读取对应图床的配置
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : AbsConfig<*>?> loadConfigByKey(key: String, picServer: PicServer): T? {
        var config: AbsConfig<*>? = null
        // Reads PicServerConfigStore rather than PicServerPrefs, under the key the caller supplies
        // instead of picServer.key, so the caller chooses which saved entry is read.
        val store: PreferenceStore = PicServerConfigStore()
        when {
            picServer === PicServer.niupic -> {
                // Unlike loadConfig, no default is created: a blank key, an absent entry or an
                // empty stored string each give null, and host is left as the JSON has it.
                config = if (key.isBlank()) {
                    null
                } else {
                    store.preferences.getString(key, "").let {
                        if (it.isNullOrEmpty()) {
                            null
                        } else {
                            store.gson.fromJson<NiuPicConfig>(it, BaseUtils.resolveType(NiuPicConfig::class.java))
                        }
                    }
                }

            }
            picServer === PicServer.imgkr -> {
                config = if (key.isBlank()) {
                    null
                } else {
                    store.preferences.getString(key, "").let {
                        if (it.isNullOrEmpty()) {
                            null
                        } else {
                            store.gson.fromJson<ImgkrConfig>(it, BaseUtils.resolveType(ImgkrConfig::class.java))
                        }
                    }
                }
            }
            picServer === PicServer.sogou -> {
                config = if (key.isBlank()) {
                    null
                } else {
                    store.preferences.getString(key, "").let {
                        if (it.isNullOrEmpty()) {
                            null
                        } else {
                            store.gson.fromJson<SougouConfig>(it, BaseUtils.resolveType(SougouConfig::class.java))
                        }
                    }
                }
            }

            picServer === PicServer.SMMS -> {
                config = if (key.isBlank()) {
                    null
                } else {
                    store.preferences.getString(key, "").let {
                        if (it.isNullOrEmpty()) {
                            null
                        } else {
                            store.gson.fromJson<SmmsConfig>(it, BaseUtils.resolveType(SmmsConfig::class.java))
                        }
                    }
                }
            }
            picServer === PicServer.gitee -> {
                config = if (key.isBlank()) {
                    null
                } else {
                    store.preferences.getString(key, "").let {
                        if (it.isNullOrEmpty()) {
                            null
                        } else {
                            store.gson.fromJson<GiteeConfig>(it, BaseUtils.resolveType(GiteeConfig::class.java))
                        }
                    }
                }
            }
            picServer === PicServer.coding -> {
                config = if (key.isBlank()) {
                    null
                } else {
                    store.preferences.getString(key, "").let {
                        if (it.isNullOrEmpty()) {
                            null
                        } else {
                            store.gson.fromJson<GitCodingConfig>(it, BaseUtils.resolveType(GitCodingConfig::class.java))
                        }
                    }
                }
            }
            picServer === PicServer.github -> {
                config = if (key.isBlank()) {
                    null
                } else {
                    store.preferences.getString(key, "").let {
                        if (it.isNullOrEmpty()) {
                            null
                        } else {
                            store.gson.fromJson<GithubConfig>(it, BaseUtils.resolveType(GithubConfig::class.java))
                        }
                    }
                }
            }
            picServer === PicServer.lsky -> {
                config = if (key.isBlank()) {
                    null
                } else {
                    store.preferences.getString(key, "").let {
                        if (it.isNullOrEmpty()) {
                            null
                        } else {
                            store.gson.fromJson<LskyConfig>(it, BaseUtils.resolveType(LskyConfig::class.java))
                        }
                    }
                }

            }
            picServer === PicServer.aliyuncs -> {
                config = if (key.isBlank()) {
                    null
                } else {
                    store.preferences.getString(key, "").let {
                        if (it.isNullOrEmpty()) {
                            null
                        } else {
                            store.gson.fromJson<AliyuncsConfig>(it, BaseUtils.resolveType(AliyuncsConfig::class.java))
                        }
                    }
                }

            }
            picServer === PicServer.qiniu -> {
                config = if (key.isBlank()) {
                    null
                } else {
                    store.preferences.getString(key, "").let {
                        if (it.isNullOrEmpty()) {
                            null
                        } else {
                            store.gson.fromJson<QiniuConfig>(it, BaseUtils.resolveType(QiniuConfig::class.java))
                        }
                    }
                }
            }
            picServer === PicServer.upyun -> {
                config = if (key.isBlank()) {
                    null
                } else {
                    store.preferences.getString(key, "").let {
                        if (it.isNullOrEmpty()) {
                            null
                        } else {
                            store.gson.fromJson<UpyunConfig>(it, BaseUtils.resolveType(UpyunConfig::class.java))
                        }
                    }
                }
            }

            picServer === PicServer.tencent -> {
                config = if (key.isBlank()) {
                    null
                } else {
                    store.preferences.getString(key, "").let {
                        if (it.isNullOrEmpty()) {
                            null
                        } else {
                            store.gson.fromJson<TencentConfig>(it, BaseUtils.resolveType(TencentConfig::class.java))
                        }
                    }
                }
            }
        }
        // All twelve servers have a branch here; any other value leaves config null. The cast to T
        // is unchecked.
        return config as T?
    }

    /**
     * Maps a server type string to its config class. Kotlin `==` on strings compares content, so a
     * type string read from storage still matches. The first matching branch wins.
     */
    fun getConfigClass(type: String): Type{
        return when{
            type == PicServer.niupic.type -> NiuPicConfig::class.java
            type == PicServer.sogou.type -> SougouConfig::class.java
            type == PicServer.imgkr.type -> ImgkrConfig::class.java
            type == PicServer.github.type -> GithubConfig::class.java
            type == PicServer.gitee.type -> GiteeConfig::class.java
            type == PicServer.coding.type -> GitCodingConfig::class.java
            type == PicServer.lsky.type -> LskyConfig::class.java
            type == PicServer.SMMS.type -> SmmsConfig::class.java
            type == PicServer.aliyuncs.type -> AliyuncsConfig::class.java
            type == PicServer.qiniu.type -> QiniuConfig::class.java
            type == PicServer.upyun.type -> UpyunConfig::class.java
            type == PicServer.tencent.type -> TencentConfig::class.java
            else -> NiuPicConfig::class.java
        }
    }


    @Suppress("UNCHECKED_CAST")
    fun <T : AbsConfig<*>> findConfig(picServer: PicServer): T? {
        var config: AbsConfig<*>? = null
        // Uses the same store and key as loadConfig, but with neither the fresh-instance fallback
        // nor the host overwrite. A server with nothing saved gives null, so callers can tell a
        // saved config from none.
        val store: PreferenceStore = PicServerPrefs()
        when {

            picServer === PicServer.github -> {
                config = if (picServer.key.isNullOrBlank()) {
                    null
                } else {
                    store.preferences.getString(picServer.key, "").let {
                        if (it.isNullOrEmpty()) {
                            null
                        } else {
                            store.gson.fromJson<GithubConfig>(it, BaseUtils.resolveType(GithubConfig::class.java))
                        }
                    }
                }
            }
            picServer === PicServer.gitee -> {
                config = if (picServer.key.isNullOrBlank()) {
                    null
                } else {
                    store.preferences.getString(picServer.key, "").let {
                        if (it.isNullOrEmpty()) {
                            null
                        } else {
                            store.gson.fromJson<GiteeConfig>(it, BaseUtils.resolveType(GiteeConfig::class.java))
                        }
                    }
                }
            }
            picServer === PicServer.coding -> {
                config = if (picServer.key.isNullOrBlank()) {
                    null
                } else {
                    store.preferences.getString(picServer.key, "").let {
                        if (it.isNullOrEmpty()) {
                            null
                        } else {
                            store.gson.fromJson<GitCodingConfig>(it, BaseUtils.resolveType(GitCodingConfig::class.java))
                        }
                    }
                }
            }

            picServer === PicServer.SMMS -> {
                config = if (picServer.key.isNullOrBlank()) {
                    null
                } else {
                    store.preferences.getString(picServer.key, "").let {
                        if (it.isNullOrEmpty()) {
                            null
                        } else {
                            store.gson.fromJson<SmmsConfig>(it, BaseUtils.resolveType(SmmsConfig::class.java))
                        }
                    }
                }
            }

            picServer === PicServer.lsky -> {
                config = if (picServer.key.isNullOrBlank()) {
                    null
                } else {
                    store.preferences.getString(picServer.key, "").let {
                        if (it.isNullOrEmpty()) {
                            null
                        } else {
                            store.gson.fromJson<LskyConfig>(it, BaseUtils.resolveType(LskyConfig::class.java))
                        }
                    }
                }

            }
            picServer === PicServer.tencent -> {
                config = if (picServer.key.isNullOrBlank()) {
                    null
                } else {
                    store.preferences.getString(picServer.key, "").let {
                        if (it.isNullOrEmpty()) {
                            null
                        } else {
                            store.gson.fromJson<TencentConfig>(it, BaseUtils.resolveType(TencentConfig::class.java))
                        }
                    }
                }
            }
            picServer === PicServer.qiniu -> {
                config = if (picServer.key.isNullOrBlank()) {
                    null
                } else {
                    store.preferences.getString(picServer.key, "").let {
                        if (it.isNullOrEmpty()) {
                            null
                        } else {
                            store.gson.fromJson<QiniuConfig>(it, BaseUtils.resolveType(QiniuConfig::class.java))
                        }
                    }
                }
            }
            picServer === PicServer.aliyuncs -> {
                config = if (picServer.key.isNullOrBlank()) {
                    null
                } else {
                    store.preferences.getString(picServer.key, "").let {
                        if (it.isNullOrEmpty()) {
                            null
                        } else {
                            store.gson.fromJson<AliyuncsConfig>(it, BaseUtils.resolveType(AliyuncsConfig::class.java))
                        }
                    }
                }
            }
            picServer === PicServer.upyun -> {
                config = if (picServer.key.isNullOrBlank()) {
                    null
                } else {
                    store.preferences.getString(picServer.key, "").let {
                        if (it.isNullOrEmpty()) {
                            null
                        } else {
                            store.gson.fromJson<UpyunConfig>(it, BaseUtils.resolveType(UpyunConfig::class.java))
                        }
                    }
                }
            }
        }
        // Niupic, imgkr and sogou have no branch here and always give null, as does a blank
        // picServer.key for any server.
        return config as T?
    }


    @Suppress("UNCHECKED_CAST")
    fun <T : AbsConfig<*>> createConfig(picServer: PicServer, serverName: String) :T?{
        // Builds a new, unsaved config; neither store is read or written.
        val config: AbsConfig<*>? = when {
            picServer === PicServer.niupic -> NiuPicConfig()
            picServer === PicServer.imgkr -> ImgkrConfig()
            picServer === PicServer.sogou -> SougouConfig()
            // SMMS, gitee, coding, github and lsky start with host copied from picServer.
            picServer === PicServer.SMMS -> {
                val config=SmmsConfig()
                config.host=picServer.host
                config
            }
            picServer === PicServer.gitee -> {
                val config=GiteeConfig()
                config.host=picServer.host
                config
            }
            picServer === PicServer.coding -> {
                val config=GitCodingConfig()
                config.host=picServer.host
                config
            }
            picServer === PicServer.github -> {
                val config=GithubConfig()
                config.host=picServer.host
                config
            }
            picServer === PicServer.lsky -> {
                val config=LskyConfig()
                config.host=picServer.host
                config
            }
            // Aliyuncs, qiniu, upyun and tencent get no host here and keep their class default.
            picServer === PicServer.aliyuncs -> AliyuncsConfig()
            picServer === PicServer.qiniu -> QiniuConfig()
            picServer === PicServer.upyun -> UpyunConfig()
            picServer === PicServer.tencent -> TencentConfig()
            else -> null
        }

        // A server with no branch leaves config null, so `!!` throws NullPointerException; the
        // twelve servers listed above are all handled. For example, createConfig(PicServer.gitee,
        // "work") returns a GiteeConfig with serverName "work", serverType PicServer.gitee.type
        // and host PicServer.gitee.host.
        config!!.serverName=serverName
        // After the `!!`, config is smart-cast to non-null, so no further check is needed.
        // serverType comes from picServer, not from the config class, and getConfigClass maps that
        // same string back to a class.
        config.serverType=picServer.type
        return config as T?
    }
}
