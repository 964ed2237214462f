/*
 * Room DAO for PicRecord rows, handed out by DbService.
 */
package name.sydalia.pic.model

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import name.sydalia.pic.model.entity.PicRecord

@Dao
interface PicRecordDao {

    @Query("SELECT * FROM PicRecord ORDER BY id DESC")
    fun getAll() : List<PicRecord>

    @Query("SELECT * FROM PicRecord WHERE id = :id LIMIT 1")
    fun query(id : Int) : PicRecord

    /**
     * A row with an existing id is replaced; id 0 gets a new generated id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(picRecord: PicRecord) : Long

    @Delete
    fun delete(picRecord: PicRecord) : Int
}
