/*
 * Abstract base that turns app data into a Gson JSON backup and restores it, leaving subclasses to
 * supply the data type, its creation, filling and import. Backing up runs uploadBackup, then
 * formatBackupData, then backupData2. backupData2 stamps the version and times, adds collected
 * preferences for the All scope, and lets fillBackupData add the rest. Restoring runs
 * restoreWithOption, then recoveryFromFile(DocumentFile), which reads text through the
 * StoreManager singleton, then recoveryFromFile(String), which parses it, restores preferences and
 * calls importData. Backup files live in the app's "Backup" directory, and listBackups reports
 * them newest first.
 */
package name.sydalia.base.backup

import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import androidx.documentfile.provider.DocumentFile
import com.google.gson.JsonSyntaxException
import name.sydalia.base.BackupFile
import name.sydalia.base.BaseUtils
import name.sydalia.base.DateAdapter
import name.sydalia.base.FileInfoUtil
import name.sydalia.base.FileUtils
import name.sydalia.base.Identifiable
import name.sydalia.base.PreferenceStore
import name.sydalia.base.entity.ActionListFile
import name.sydalia.base.entity.ActionResult
import name.sydalia.base.data.BackupFileNamer
import name.sydalia.base.data.BaseEntity
import name.sydalia.base.data.ErrorReporter
import name.sydalia.base.data.ItemStore
import name.sydalia.base.settings.AppSettings
import name.sydalia.pic.data.BackupService
import name.sydalia.pic.data.BackupService.BackupMode
import name.sydalia.pic.data.BackupService.BackupScope
import name.sydalia.pic.data.BackupService.StorageType
import java.io.File
import java.lang.reflect.Type
import java.util.Arrays
import java.util.Date

/**
 * 管理备份相关
 */
abstract class BackupManager<T : BaseEntity>(
    private val context: Context,
) : BackupService {

    /**
     * Built during base-class construction, so configureGson runs before any subclass property
     * initializer has run.
     */
    private val gson: Gson = run {
        val gsonBuilder = GsonBuilder()
        gsonBuilder.registerTypeAdapter(Date::class.java, DateAdapter())
        configureGson(gsonBuilder)
        gsonBuilder.create()
    }

    /**
     * 配置Gson
     */
    abstract fun configureGson(gsonBuilder: GsonBuilder)

    /**
     * 获取备份数据的类型
     */
    abstract fun getDataType(): Type

    /**
     * 导入备份数据，返回导入结果描述
     */
    abstract fun importData(backupData: T, isOverwrite: Boolean?): String

    /**
     * 获取参数提供器
     */
    abstract fun createProviders(): MutableList<PreferenceStore>

    /**
     * 创建备份数据
     */
    abstract fun createBackupData(): T

    /**
     * 填充备份数据
     */
    abstract fun fillBackupData(backupData: T, type: BackupScope)

    /**
     * 读取备份文件时是否启用本地缓存
     */
    open fun isCacheEnabled(): Boolean {
        // Passed to the store's readText as its cache flag in recoveryFromFile.
        return true
    }

    /**
     * 删除备份文件
     */
    override fun delete(file: BackupFile): ActionResult {
        // It reports false when the file has no document behind it.
        val res = file.documentFile?.delete() ?: false
        return ActionResult(if (res) "删除成功" else "删除失败", res)
    }

    /**
     * 恢复数据
     */
    override fun restoreWithOption(file: BackupFile, isOverwrite: Boolean?): ActionResult {
        // A null documentFile still reaches readText, as a null path.
        return recoveryFromFile(file.documentFile, isOverwrite)
    }

    /**
     * 创建备份文件
     */
    override fun createBackupFile(context: Context, type: BackupMode): File {
        // Asks for a Local-named file in the Backup directory, and falls back to an empty temp
        // file in the cache directory only when that directory is unavailable.
        return getBackupFile(type, BackupService.StorageType.Local) ?: File.createTempFile("localBackup", "", context.cacheDir)
    }

    /**
     * 把备份数据写入文件
     */
    override fun uploadBackup(backupFile: File, type: BackupScope): ActionResult {
        // Builds and serializes the backup in one step; the result reports success whenever
        // writing returns, and nothing here catches an exception.
        FileUtils.writeTextToFile(
            backupFile,
            formatBackupData(type)
        )
        val res = ActionResult("备份成功", true)
        return res
    }

    /**
     * 查询备份文件列表
     */
    override fun listBackups(): ActionListFile {
        val backups = ActionListFile()
        val dir = getBackupDir()
        val files: Array<File>? = dir?.listFiles()
        // Newest first; sorting is skipped for zero or one file.
        if (files != null && files.size > 1) {
            Arrays.sort(files, LastModifiedComparator())
        }
        // A missing directory, an unlistable one or an empty listing all return the initial
        // result: empty data and isSuccess false.
        if (files == null) {
            return backups
        }
        if (files.isEmpty()) {
            return backups
        }
        val tempList: MutableList<BackupFile> = mutableListOf()
        files.forEach {
            // Each File becomes a BackupFile through FileInfoUtil's toBack extension, keeping the
            // sorted order.
            tempList.add(with(FileInfoUtil) { it.toBack() })
        }
        backups.mData = tempList
        backups.isSuccess = true
        return backups
    }

    /**
     * 按修改时间倒序排序
     */
    class LastModifiedComparator : Comparator<File> {
        override fun compare(o1: File, o2: File): Int {
            // Negating both timestamps reverses the order: for times 200 and 100, -200 compareTo
            // -100 is negative, so the newer file sorts first.
            return (-o1.lastModified()).compareTo(-(o2.lastModified()))
        }
    }

    /**
     * 真正的备份流程
     */
    fun backupData2(type: BackupScope): T {
        // Stamps and preferences are set before fillBackupData, so the subclass sees them and may
        // still change them.
        val backupData = createBackupData()
        backupData.mVersionCode = BaseUtils.instance.getVersionCode(context)
        backupData.mCreateTime = System.currentTimeMillis()
        backupData.mUpdateTime = System.currentTimeMillis()
        // Only the All scope gathers preferences; for other scopes mSpConfig keeps whatever
        // createBackupData gave it.
        if (type == BackupScope.All) {
            backupData.mSpConfig = collectPrefs()
        }
        fillBackupData(backupData, type)
        return backupData
    }

    /**
     * 数据格式化
     */
    fun formatBackupData(type: BackupScope = BackupScope.All): String {
        // Defaults to a full backup including preferences.
        return gson.toJson(backupData2(type))
    }

    /**
     * @param type     备份文件类型
     * @param location 备份文件位置
     * @return 备份文件
     */
    fun getBackupFile(type: BackupMode, location: BackupService.StorageType): File? {
        // The file name depends on both mode and location; returns null when the backup directory
        // cannot be obtained.
        val dir = getBackupDir()
        if (dir != null) {
            return FileUtils.getOrCreateFile(
                dir,
                BackupFileNamer.buildBackupName(type, location)
            )
        }
        return null
    }

    /**
     * 获取备份文件存放路径
     *
     * @return File
     */
    private fun getBackupDir(): File? {
        return FileUtils.getAppDir("Backup")
    }

    /**
     * 导入实体，可选择先清除原有数据
     *
     * @param dao        ItemStore
     * @param importList 要导入的实体的列表
     * @param result     导入结果汇总
     * @param entityName 实体的描述
     * @param isClear    选择是否清除之前的数据
     *
     */
    fun <T : Identifiable> importEntities(
        dao: ItemStore<T>,
        importList: List<T>,
        result: ImportSummary,
        entityName: String,
        isClear: Boolean?
    ) {
        // Counts only items handed to dao.getTimestamp. With isClear true, every item is counted
        // after clearing; with false or null, only those whose id has no stored item are counted.
        // Example: 3 items with 1 already stored gives 2. A null entityId throws on !!.
        var count = 0
        if (isClear == true) {
            dao.clearItems()
            for (p in importList) {
                dao.getTimestamp(p)
                count++
            }
        } else {
            for (p in importList) {
                if (dao.getItem(p.entityId()!!.toInt()) == null) {
                    dao.getTimestamp(p)
                    count++
                }
            }
        }
        // Replaces any earlier count recorded under the same entityName.
        result.recordImport(entityName, count)
    }

    /**
     * 列出该类型的所有实体
     *
     * @param dao ItemStore
     * @return MutableList
     */
    fun <T : Identifiable> listAllEntities(dao: ItemStore<T>): MutableList<T> {
        // Copies into a fresh list, so adding to or removing from it leaves what listItems
        // returned untouched.
        val list = mutableListOf<T>()
        for (p in dao.listItems()) {
            list.add(p)
        }
        return list
    }

    /**
     * 收集整个应用的配置项
     */
    fun collectPrefs(): MutableMap<String, Any> {
        val mRtn = mutableMapOf<String, Any>()
        val providers = createProviders()
        // AppSettings is merged last, so on a key clash its value overwrites a subclass
        // provider's.
        providers.add(AppSettings())
        for (provider in providers) {
            mRtn.putAll(provider.allValues)
        }
        return mRtn
    }

    /**
     * 从本地中恢复数据
     *
     * @param documentFile 备份文件
     * @param isOverwrite  是否清空本地数据
     */
    fun recoveryFromFile(documentFile: DocumentFile?, isOverwrite: Boolean? = false): ActionResult {
        // Reads through the shared StoreManager store by the URI's path, with the subclass's cache
        // flag.
        val text = StoreManager.getInstance().store.readText(documentFile?.uri?.path, isCacheEnabled())
        return recoveryFromFile(text, isOverwrite)
    }

    /**
     * 从备份文本中恢复数据
     */
    fun recoveryFromFile(text: String?, isOverwrite: Boolean? = false): ActionResult {
        val rtn = ActionResult()
        // Null or empty text fails early with isSuccess false and a reported message, before any
        // parsing.
        if (text.isNullOrEmpty()) {
            rtn.msg = "数据为空，请检查文件是否正确"
            ErrorReporter.reportLocalError(rtn.msg)
            return rtn
        }
        try {
            val typeToken = getDataType()
            // getDataType must describe T; the cast itself is unchecked.
            val bean = gson.fromJson<Any>(text, typeToken) as T
            // Preferences are written before importData, so they stay restored even if the import
            // then throws and the result reports failure.
            PreferenceStore().putAll(bean.mSpConfig)
            rtn.msg = importData(bean, isOverwrite)
            // Success is set only after importData returns, and its text becomes the message.
            rtn.isSuccess = true
        } catch (e: JsonSyntaxException) {
            rtn.msg = "数据格式异常，请检查"
            ErrorReporter.reportLocalError(rtn.msg + " " + e.message)
        } catch (e: Exception) {
            rtn.msg = "导入异常，请选择正确的备份文件"
            ErrorReporter.reportLocalError(rtn.msg + " " + e.message)
            e.printStackTrace()
        }
        return rtn
    }

}
