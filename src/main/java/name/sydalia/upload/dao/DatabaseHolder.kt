/*
 * Opens one Room database file and hands out its two DAOs through a process-wide holder. The
 * constructor builds the database through buildDatabase, which registers schema migrations for
 * each step from version 1 to 13, and keeps the picture-record and album DAOs in fields. The
 * getters only return those stored objects. The companion's getOrCreate creates a single instance
 * under double-checked locking, and fromBaseApp does the same with BaseApp's context, so later
 * calls reuse the first instance and its database.
 */
package name.sydalia.upload.dao

import android.content.Context
import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import name.sydalia.base.BaseApp

open class DatabaseHolder(context: Context) {

    /**
     * Changing this name makes Room open a different, empty file instead of migrating the existing
     * one.
     */
    private val dbName = "XPic.db"

    private var picDao: PicRecordDao
    private var albumDao: AlbumDao

    /**
     * Both DAOs come from the same AppDataBase object, so they share its connection.
     */
    init {
        val db = buildDatabase(context)
        picDao = db.picRecordDao()
        albumDao = db.albumDao()
    }

    /**
     * Open, so a subclass can override what is returned; the base version returns the DAO stored
     * in init.
     */
    open fun getAlbumDao(): AlbumDao {
        return albumDao
    }

    open fun getPicDao(): PicRecordDao {
        return picDao
    }

    private fun buildDatabase(context: Context): AppDataBase {
        // The application context is used so the database does not hold on to whatever context was
        // passed in. Room chains migrations by their start and end versions: a file at version 5
        // runs 5→6 through 12→13 in order. A stored version with no path to the current one makes
        // the open fail, because no destructive fallback is set.
        return Room.databaseBuilder(context.applicationContext, AppDataBase::class.java, dbName)
            .addMigrations(object : Migration(1, 2) {
                // The new NOT NULL columns need DEFAULT 0 so SQLite can fill them in rows that
                // already exist.
                override fun migrate(database: SupportSQLiteDatabase) {
                    //添加两个字段[isCompress,compressAxis]
                    database.execSQL("ALTER TABLE `PicRecord` ADD COLUMN `isCompress`  INTEGER NOT NULL DEFAULT 0")
                    database.execSQL("ALTER TABLE `PicRecord` ADD COLUMN `compressAxis` INTEGER NOT NULL DEFAULT 0 ")

                }
            })
            .addMigrations(object : Migration(2, 3) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    // A nullable column added this way is null in every existing row.
                    database.execSQL("ALTER TABLE `PicRecord` ADD COLUMN `fileCompressSize`  TEXT")
                }
            })
            .addMigrations(object : Migration(3, 4) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    database.execSQL("ALTER TABLE `PicRecord` ADD COLUMN `picTitle`  TEXT")
                }
            })
            .addMigrations(object : Migration(4, 5) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    database.execSQL("ALTER TABLE `PicRecord` ADD COLUMN `serverEnum`  TEXT")
                }
            })
            .addMigrations(object : Migration(5, 6) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    database.execSQL("ALTER TABLE `PicRecord` ADD COLUMN `branch`  TEXT")
                }
            })
            .addMigrations(object : Migration(6, 7) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    database.execSQL("ALTER TABLE `PicRecord` ADD COLUMN `fileServerPath`  TEXT")
                    database.execSQL("ALTER TABLE `PicRecord` ADD COLUMN `updateAt`  INTEGER")
                }
            })
            .addMigrations(object : Migration(7, 8) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    database.execSQL("ALTER TABLE `PicRecord` ADD COLUMN `isFavorite`  INTEGER")
                    database.execSQL("ALTER TABLE `PicRecord` ADD COLUMN `favoriteAt`  INTEGER")
                }
            })
            .addMigrations(object : Migration(8, 9) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    // Creates the album table with only its key; 9→10 adds its other columns.
                    val sql = "CREATE TABLE `album` (`id` INTEGER NOT NULL, PRIMARY KEY(`id`))"
                    database.execSQL(sql)
                }
            })
            .addMigrations(object : Migration(9, 10) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    database.execSQL("ALTER TABLE `album` ADD COLUMN `createdAt`  INTEGER")
                    database.execSQL("ALTER TABLE `album` ADD COLUMN `name`  TEXT")
                }
            })
            .addMigrations(object : Migration(10, 11) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    database.execSQL("ALTER TABLE `PicRecord` ADD COLUMN `albumId` INTEGER")
                }
            })
            .addMigrations(object : Migration(11, 12) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    database.execSQL("ALTER TABLE `PicRecord` ADD COLUMN `cfgKey`  TEXT")
                    database.execSQL("ALTER TABLE `PicRecord` ADD COLUMN `cfgName`  TEXT")
                }
            })
            .addMigrations(object : Migration(12, 13) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    database.execSQL("ALTER TABLE `PicRecord` ADD COLUMN `extInfo`  TEXT")
                    // SQLite's ALTER TABLE cannot change column constraints, so the table is
                    // rebuilt: create a copy with the target definition, copy the rows, drop the
                    // old table, rename the copy. Room checks the resulting schema against its
                    // entity when the database opens, so this definition has to match it.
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
                    // INSERT and SELECT columns pair up by position, not by name, so both lists
                    // must keep the same order. Copying id keeps existing record ids unchanged.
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
                    // The old table is dropped first so that its name is free for the rename.
                    database.execSQL("DROP TABLE PicRecord")
                    database.execSQL("ALTER TABLE new_PicRecord RENAME TO PicRecord")
                }
            })
            .build()
    }


    companion object {

        /**
         * Volatile makes a thread that reads a non-null value also see a fully built instance.
         */
        @Volatile
        var INSTANCE: DatabaseHolder? = null

        fun fromBaseApp(): DatabaseHolder {
            return getOrCreate(BaseApp.appContext)
        }

        /**
         * The first check skips locking once an instance exists. The second check, inside the
         * lock, stops two threads from both constructing one. Only the first caller's context is
         * used.
         */
        fun getOrCreate(context: Context): DatabaseHolder {
            if (INSTANCE == null) {
                synchronized(DatabaseHolder::class) {
                    if (INSTANCE == null) {
                        INSTANCE = DatabaseHolder(context)
                    }
                }
            }
            return INSTANCE!!
        }
    }
}
