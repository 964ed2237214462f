/*
 * Declares the Room database holding the PicRecord table at schema version 2, with Date fields
 * stored through DateConverter.
 */
package name.sydalia.pic.model

import android.arch.persistence.room.Database
import android.arch.persistence.room.RoomDatabase
import android.arch.persistence.room.TypeConverters
import name.sydalia.pic.model.entity.PicRecord

@Database(entities = [PicRecord::class], version = 2)
@TypeConverters(DateConverter::class)
abstract class AppDataBase : RoomDatabase() {

    abstract fun picRecordDao() : PicRecordDao
}
