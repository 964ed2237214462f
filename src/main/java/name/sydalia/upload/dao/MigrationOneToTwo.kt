/*
 * Adds isCompress and compressAxis to PicRecord; SQLite needs a default to add a NOT NULL column,
 * so existing rows get 0 in both.
 */
package name.sydalia.upload.dao

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class MigrationOneToTwo(startVersion: Int, endVersion: Int) : Migration(startVersion, endVersion) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE `PicRecord` ADD COLUMN `isCompress`  INTEGER NOT NULL DEFAULT 0")
        database.execSQL("ALTER TABLE `PicRecord` ADD COLUMN `compressAxis` INTEGER NOT NULL DEFAULT 0 ")
    }

}
