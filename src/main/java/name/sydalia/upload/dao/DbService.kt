/*
 * Opens the Room database file XPic.db once per process and exposes its PicRecord and album DAOs.
 * The builder registers one Migration for each version step from 1 up to 13, so Room can chain
 * them to bring any older file up to the schema AppDataBase declares. Callers reach the single
 * instance through getOrCreateInstance or instanceFromApp, which create it on first use behind
 * double-checked locking.
 */
package name.sydalia.upload.dao

import android.content.Context
import android.util.Log

import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import name.sydalia.base.BaseApp

class DbService(context: Context) {
    private val tag = "DbService"

    private val dbName = "XPic.db"

    val picRecordDao: PicRecordDao
    val albumDao: AlbumDao


    /**
     * The database is built once here, and both DAO fields come from the same AppDataBase, so they
     * work on the same database.
     */
    init {
        val db = buildDatabase(context)
        picRecordDao = db.picRecordDao
        albumDao = db.albumDao
    }


    private fun buildDatabase(context: Context): AppDataBase {
        // applicationContext keeps the database from holding an Activity. Each step goes up
        // exactly one version, so an upgrade from version 4 runs 4 to 5, then 5 to 6, and so on
        // through 12 to 13 in order; a gap in the chain would leave Room with no migration path.
        val builder = Room
            .databaseBuilder(
                context.applicationContext,
                AppDataBase::class.java, dbName
            )
            .addMigrations(MigrationOneToTwo(1, 2))
            .addMigrations(MigrationTwoToThree(2, 3))
            .addMigrations(MigrationThreeToFour(3, 4))
            .addMigrations(MigrationFourToFive(4, 5))
            .addMigrations(object : Migration(5, 6) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    database.execSQL("ALTER TABLE `PicRecord` ADD COLUMN `branch`  TEXT")
                    Log.d(tag, "升级 6");
                }

            })
            .addMigrations(object : Migration(6, 7) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    database.execSQL("ALTER TABLE `PicRecord` ADD COLUMN `fileServerPath`  TEXT")
                    database.execSQL("ALTER TABLE `PicRecord` ADD COLUMN `updateAt`  INTEGER")
                    Log.d(tag, "升级 7");
                }

            })
            .addMigrations(object : Migration(7, 8) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    database.execSQL("ALTER TABLE `PicRecord` ADD COLUMN `isFavorite`  INTEGER")
                    database.execSQL("ALTER TABLE `PicRecord` ADD COLUMN `favoriteAt`  INTEGER")
                    Log.d(tag, "升级 8");
                }

            })
            .addMigrations(object : Migration(8, 9) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    // The album table starts with only id; createdAt and name are added in the
                    // next step.
                    database.execSQL("CREATE TABLE `album` (`id` INTEGER NOT NULL, PRIMARY KEY(`id`))")
                    Log.d(tag, "升级 9");
                }

            })
            .addMigrations(object : Migration(9, 10) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    database.execSQL("ALTER TABLE `album` ADD COLUMN `createdAt`  INTEGER")
                    database.execSQL("ALTER TABLE `album` ADD COLUMN `name`  TEXT")
                    Log.d(tag, "升级 10  ");
                }

            })
            .addMigrations(object : Migration(10, 11) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    database.execSQL("ALTER TABLE `PicRecord` ADD COLUMN `albumId` INTEGER")
                    Log.d(tag, "升级 11  ");
                }

            })
            .addMigrations(object : Migration(11, 12) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    database.execSQL("ALTER TABLE `PicRecord` ADD COLUMN `cfgKey`  TEXT")
                    database.execSQL("ALTER TABLE `PicRecord` ADD COLUMN `cfgName`  TEXT")
                    Log.d(tag, "升级 11 12 ");
                }

            })
            .addMigrations(object : Migration(12, 13) {
                override fun migrate(database: SupportSQLiteDatabase) {

                    // extInfo is added to the old table first because the INSERT ... SELECT below
                    // reads it from PicRecord.
                    database.execSQL("ALTER TABLE `PicRecord` ADD COLUMN `extInfo`  TEXT")
                    // SQLite's ALTER TABLE cannot change a column's constraints, so the table is
                    // rebuilt with the NOT NULL columns and an AUTOINCREMENT id, filled from the
                    // old table, then swapped in by name.
                    database.execSQL(
                        """
CREATE TABLE `new_PicRecord` (
`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
`picId` TEXT,
`url` TEXT,
`deleteUrl` TEXT NOT NULL,
`createdAt` INTEGER NOT NULL,
`updateAt` INTEGER,
`fileSize` TEXT NOT NULL,
`fileCompressSize` TEXT,
`picTitle` TEXT,
`branch` TEXT,
`fileServerPath` TEXT,
`serverEnum` TEXT,
`cfgKey` TEXT,
`extInfo` TEXT,
`cfgName` TEXT,
`filePath` TEXT,
`isCompress` INTEGER NOT NULL,
`compressAxis` INTEGER NOT NULL,
 `albumId` INTEGER,
 `serverName` Text,
 `favoriteAt` INTEGER,
 `isFavorite` INTEGER)
"""
                    )
                    // Rows are copied with their ids unchanged; a row holding NULL in deleteUrl,
                    // createdAt or fileSize breaks a NOT NULL rule and makes this statement, and
                    // so the migration, throw.
                    database.execSQL(
                        """INSERT INTO new_PicRecord (
        id, picId, url,
        deleteUrl,createdAt,updateAt,
        fileSize,fileCompressSize,
        picTitle,branch,fileServerPath,cfgKey,extInfo,
        cfgName,filePath,isCompress,compressAxis,
        serverEnum,
        serverName,
        albumId,favoriteAt,isFavorite
        )
SELECT id, picId, url,
        deleteUrl,createdAt,updateAt,
        fileSize,fileCompressSize,
        picTitle,branch,fileServerPath,cfgKey,extInfo,
        cfgName,filePath,isCompress,compressAxis,
        serverEnum,
        serverName,
        albumId,favoriteAt,isFavorite FROM PicRecord"""
                    )
                    // The drop must come before the rename, since the name PicRecord is still
                    // taken until then.
                    database.execSQL("DROP TABLE PicRecord")
                    database.execSQL("ALTER TABLE new_PicRecord RENAME TO PicRecord")

                    Log.d(tag, "升级 12 13");
                }

            })
        return builder.build()
    }

    companion object {
        @Volatile
        private var instance: DbService? = null

        /**
         * Passes BaseApp.appContext, so the caller needs no Context.
         */
        val instanceFromApp get() = getOrCreateInstance(BaseApp.appContext)


        /**
         * The first check skips the lock once the instance exists; the second, inside the lock,
         * stops two threads that both saw null from building two databases. Only the first call's
         * context is used; later contexts are ignored.
         */
        fun getOrCreateInstance(context: Context): DbService {
            if (instance == null) {
                synchronized(DbService::class) {
                    if (instance == null) {
                        instance = DbService(context)
                    }
                }
            }
            return instance!!
        }
    }

}
