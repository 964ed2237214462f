/*
 * Backup listing result whose data starts as an empty list, so isEmpty works before any files are
 * set.
 */
package name.sydalia.base.entity

import name.sydalia.base.BackupFile

/**
 * 列出本地备份后的状态
 */
class ActionListFile : AbsResult<List<BackupFile?>?>() {

    init {
        mData = emptyList()
    }

    val isEmpty: Boolean
        get() = mData!!.isEmpty()

}
