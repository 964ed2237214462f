/*
 * Groups small result and event types: an image result with a nullable source and a message, and a
 * serializable backup event naming the storage location, a reason and how the backup was
 * triggered. Companion factories build each event with its storage type and trigger way preset, so
 * callers pick one factory instead of setting triggerWay themselves.
 */
package name.sydalia.base.entity

import java.io.Serializable
import name.sydalia.base.backup.StorageType
import name.sydalia.pic.data.backup.TriggerWay

class Wrap {

    class ImageResult(val src: String?, val msg: String)

    class BackupEvent(val location: StorageType, val backupReason: String) : Serializable {
        /**
         * Not a constructor parameter, so it starts as Auto and each factory sets it after
         * construction.
         */
        var triggerWay: TriggerWay = TriggerWay.Auto
    }

    companion object {
        fun eventAutoLocal(backupReason: String): BackupEvent {
            return BackupEvent(StorageType.local, backupReason).also {
                it.triggerWay = TriggerWay.Auto
            }
        }

        fun eventAutoWeb(backupReason: String): BackupEvent {
            return BackupEvent(StorageType.webDAV, backupReason).also {
                it.triggerWay = TriggerWay.Auto
            }
        }

        fun eventAutoS3(backupReason: String): BackupEvent {
            return BackupEvent(StorageType.s3, backupReason).also {
                it.triggerWay = TriggerWay.Auto
            }
        }


        /**
         * Manual factories are provided here only for local and WebDAV storage.
         */
        fun eventManualLocal(backupReason: String): BackupEvent {
            return BackupEvent(StorageType.local, backupReason).also {
                it.triggerWay = TriggerWay.Manual
            }
        }

        fun eventManualWeb(backupReason: String): BackupEvent {
            return BackupEvent(StorageType.webDAV, backupReason).also {
                it.triggerWay = TriggerWay.Manual
            }
        }


        /**
         * The Zip trigger way is paired with local storage only.
         */
        fun eventZipLocal(backupReason: String): BackupEvent {
            return BackupEvent(StorageType.local, backupReason).also {
                it.triggerWay = TriggerWay.Zip
            }
        }
    }

}
