/*
 * Plugs picture-host data into the generic BackupManager. It names the Gson type, the preference
 * stores to include, and how to fill or restore an ExportEntityPic. Backup takes picture records,
 * albums and server configs from the database and config store, depending on the scope. Import
 * feeds records and albums back through the base class's entity import and merges configs locally,
 * with every count gathered in one ImportSummary.
 */
package name.sydalia.pic.ui

import android.content.Context
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import name.sydalia.base.PreferenceStore
import name.sydalia.base.backup.BackupManager
import name.sydalia.base.backup.ImportSummary
import name.sydalia.pay.PayStorage
import name.sydalia.pic.data.BackupPrefs
import name.sydalia.pic.data.BackupService
import name.sydalia.pic.model.entity.ExportEntityPic
import name.sydalia.pic.setting.PicSettings
import name.sydalia.pic.setting.UsageSettings
import name.sydalia.upload.PicServer
import name.sydalia.upload.PicServerConfigStore
import name.sydalia.upload.PicServerPrefs
import name.sydalia.upload.config.AbsConfig
import name.sydalia.upload.config.type.AbsConfigAdapter
import name.sydalia.upload.config.type.AbsConfigSerialAdapter
import name.sydalia.upload.dao.DbService

class ExportDataProvider(context: Context) : BackupManager<ExportEntityPic>(context) {

    private class ExportEntityTypeToken : TypeToken<ExportEntityPic>()

    private val configManager = PicServerConfigStore()

    /**
     * This getter re-reads the config store on every access, so each backup takes the current
     * list.
     */
    private val hostingConfigs: List<AbsConfig<*>>
        get() = configManager.getAllConfigs() as MutableList<AbsConfig<*>>

    override fun getDataType(): Type {
        return ExportEntityTypeToken().type
    }

    override fun createProviders(): MutableList<PreferenceStore> {
        val stores = ArrayList<PreferenceStore>()
        stores.add(UsageSettings())
        stores.add(PayStorage())
        stores.add(PicServerPrefs())
        stores.add(BackupPrefs())
        stores.add(PicSettings())
        return stores
    }

    override fun configureGson(gsonBuilder: GsonBuilder) {
        gsonBuilder.registerTypeAdapter(AbsConfig::class.java, AbsConfigAdapter())
        gsonBuilder.registerTypeAdapter(AbsConfig::class.java, AbsConfigSerialAdapter())
    }


    /**
     * Pictures, then albums, then hosting configs are added to a single summary whose text is
     * returned. The overwrite flag reaches only the two entity imports; configs are never
     * overwritten.
     */
    override fun importData(data: ExportEntityPic, overwrite: Boolean?): String {
        val summary = ImportSummary()
        this.importEntities(DbService.instanceFromApp.picRecordDao, data.mPicList, summary, "图片", overwrite)
        this.importEntities(DbService.instanceFromApp.albumDao, data.mAlbumList, summary, "分类", overwrite)
        //不导入牛牛图床的配置
        addNewConfigs(data.mHostingList, summary, "图床配置")

        return summary.getSummary()
    }

    /**
     * Skips niupic configs and any config the store already contains by equals, and counts only
     * the ones saved. For example, three incoming configs, one of them niupic and one already
     * stored, record 1 under the label.
     */
    private fun addNewConfigs(configs: List<AbsConfig<*>>, summary: ImportSummary, label: String) {
        val store = configManager.getAllConfigs()
        var i = 0
        for (config in configs) {
            val server = config.picServer()
            if (server == PicServer.niupic) {
                continue
            }

            if (store.contains(config)) {
                continue
            }
            configManager.saveConfig(config)
            i++
        }
        summary.recordImport(label, i)
    }


    override fun createBackupData(): ExportEntityPic {
        return ExportEntityPic()
    }

    /**
     * All fills pictures, albums and configs, and Hosting fills only configs. Any other scope
     * leaves the fields as createBackupData made them.
     */
    override fun fillBackupData(data: ExportEntityPic, type: BackupService.BackupScope) {
        if (type == BackupService.BackupScope.All) {
            data.mPicList = this.listAllEntities(DbService.instanceFromApp.picRecordDao)
            data.mAlbumList = this.listAllEntities(DbService.instanceFromApp.albumDao)
            data.mHostingList = hostingConfigs
        }

        if (type == BackupService.BackupScope.Hosting) {
            data.mHostingList = hostingConfigs
        }
        data.mListCount = 0
    }

}
