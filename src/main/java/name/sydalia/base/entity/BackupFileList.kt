/*
 * Holds a list of backup files in a message holder, starting with an empty list.
 */
package name.sydalia.base.entity

import name.sydalia.base.BackupFile

class BackupFileList:MessageHolder<List<BackupFile>>() {
    init {
        value=emptyList()
    }

    fun isEmpty2():Boolean{
        return value!!.isEmpty()
    }
}
