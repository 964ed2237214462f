/*
 * Room migration adding a nullable fileCompressSize TEXT column to PicRecord, registered by
 * DbService for version 2 to 3.
 */
package name.sydalia.upload.dao

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class MigrationTwoToThree(startVersion: Int, endVersion: Int) : Migration(startVersion, endVersion) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE `PicRecord` ADD COLUMN `fileCompressSize`  TEXT")
    }

}
