/*
 * Room database holding the PicRecord and album tables; DbService builds it and takes its two
 * DAOs.
 */
package name.sydalia.upload.dao

import androidx.room.Database
import androidx.room.RoomDatabase

import name.sydalia.upload.entity.PicRecord
import name.sydalia.upload.entity.XAlbum

/**
 * Raising version requires a matching Migration registered in DbService.
 */
@Database(
    entities = [
        PicRecord::class,
        XAlbum::class
    ], version = 13
)
abstract class AppDataBase : RoomDatabase() {
    abstract val picRecordDao: PicRecordDao

    abstract val albumDao: AlbumDao
}
