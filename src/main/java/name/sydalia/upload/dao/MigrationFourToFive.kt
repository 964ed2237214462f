/*
 * Room migration that adds a nullable serverEnum TEXT column to PicRecord; DbService uses it for
 * version 4 to 5.
 */
package name.sydalia.upload.dao

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class MigrationFourToFive(startVersion: Int, endVersion:Int):
    Migration(startVersion, endVersion) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE `PicRecord` ADD COLUMN `serverEnum`  TEXT")
    }
}
