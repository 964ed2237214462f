/*
 * Keeps one process-wide DbService, which opens the "XPic.db" Room database and exposes its
 * PicRecord DAO. Building the database registers the 1→2 migration before build.
 */
package name.sydalia.pic.model

import android.arch.persistence.db.SupportSQLiteDatabase
import android.arch.persistence.room.Room
import android.arch.persistence.room.migration.Migration
import android.content.Context

open class DbService(context : Context){

    private val dataBaseName = "XPic.db"

    /**
     * Set in the constructor, so the database is built when the instance is first created.
     */
    open val picRecordDao: PicRecordDao = getAppDataBase(context).picRecordDao()

    private fun getAppDataBase(context: Context) : AppDataBase {
        val inMemoryDatabaseBuilder = Room.databaseBuilder(context.applicationContext, AppDataBase::class.java,
            dataBaseName)
        // Schema version 2 adds the compression columns
        inMemoryDatabaseBuilder.addMigrations(object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // DEFAULT 0 fills these NOT NULL columns for existing rows, which then read as
                // uncompressed with axis 0.
                database.execSQL("ALTER TABLE `PicRecord` ADD COLUMN `isCompress`  INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE `PicRecord` ADD COLUMN `compressAxis` INTEGER NOT NULL DEFAULT 0 ")
            }
        });
        return inMemoryDatabaseBuilder.build()
    }

    companion object {

        @Volatile
        var INSTANCE: DbService? = null

        fun getInstance(context: Context) =
            INSTANCE ?: synchronized(DbService::class) {
                INSTANCE ?: DbService(context).also { INSTANCE = it }
            }!!
    }
}
