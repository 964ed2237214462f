/*
 * Defines the operations a backup store offers, namely creating, uploading, listing, deleting and
 * restoring backup files, plus enums for the storage kind, the mode of a backup and how much data
 * it covers. Results come back as ActionResult, or ActionListFile for the listing.
 */
package name.sydalia.pic.data

import android.content.Context

import java.io.File

import name.sydalia.base.BackupFile
import name.sydalia.base.entity.ActionListFile
import name.sydalia.base.entity.ActionResult

/**
 * isOverride in restoreWithOption is nullable and defaults to false, so callers may leave it out.
 */
interface BackupService {

    /**
     * 创建备份文件
     */
    fun createBackupFile(context: Context, backup: BackupMode): File

    /**
     * 上传备份文件
     */
    fun uploadBackup(file: File, scope: BackupScope): ActionResult

    /**
     * 获取已备份的文件列表
     */
    fun listBackups(): ActionListFile

    /**
     * 删除备份文件
     */
    fun delete(fileInfo: BackupFile): ActionResult


    /**
     * 恢复备份文件，并指定是否覆盖
     */
    fun restoreWithOption(fileInfo: BackupFile, isOverride: Boolean? = false): ActionResult


    /**
     * 备份的存储方式
     */
    enum class StorageType {
        //本地存储
        Local,

        // WebDav存储
        WebDAV
    }

    /**
     * 备份模式
     */
    enum class BackupMode {
        //自动备份
        Auto,

        //手动备份
        Manual,

        Pure
    }

    /**
     * 备份的范围：备份图床信息或者备份所有的数据
     */
    enum class BackupScope {
        //备份所有数据信息
        All,
        //备份图床配置信息
        Hosting
    }

}
