/*
 * Room migration adding a nullable picTitle TEXT column to PicRecord, registered by DbService for
 * version 3 to 4.
 */
package name.sydalia.upload.dao

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class MigrationThreeToFour(startVersion: Int, endVersion:Int):
    Migration(startVersion, endVersion) {
    override fun migrate(database: SupportSQLiteDatabase) {
       database.execSQL("ALTER TABLE `PicRecord` ADD COLUMN `picTitle`  TEXT")
    }
}
