/*
 * Room DAO for the PicRecord table, and also an ItemStore of PicRecord. Each observe method
 * returns LiveData that Room runs again whenever PicRecord changes, covering counts, favorites,
 * albums, paging and date ranges. getAll, findRecord, getByUrl, findByDateAndServer, insert,
 * update, delete and countPicRecords instead run once and return on the calling thread.
 */
package name.sydalia.upload.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import java.util.Date

import name.sydalia.base.data.ItemStore
import name.sydalia.upload.entity.PicRecord

@Dao
interface PicRecordDao : ItemStore<PicRecord> {

    @Query("select COUNT(id)  from PicRecord")
    fun observeCount(): LiveData<Int>

    /**
     * Room binds the Boolean as 1 or 0, so rows whose isFavorite is NULL, as rows existing before
     * the 7 to 8 migration are left, match neither true nor false.
     */
    @Query("select COUNT(id)  from PicRecord where isFavorite = :favorite")
    fun observeCountByFavorite(favorite: Boolean): LiveData<Int>


    @Query("select * from PicRecord order by id desc")
    fun observeAll(): LiveData<List<PicRecord>>

    @Query("select * from PicRecord where isFavorite = :favorite order by id desc")
    fun observeByFavorite(favorite: Boolean): LiveData<List<PicRecord>>


    /**
     * When no row has this id the LiveData holds null.
     */
    @Query("select * from PicRecord where id = :id")
    fun observeById(id: Int): LiveData<PicRecord>

    /**
     * limit  1 表示只 取一条数据
     */
    @Query("select * from PicRecord where isFavorite = :flag order by favoriteAt desc limit 1")
    fun observeLatest(flag: Boolean): LiveData<PicRecord?>


    /**
     * 根据分页查询数据
     */
    @Query(
        """
        select * from PicRecord 
        order by createdAt desc limit :limit offset :offset
    """
    )
    /**
     * limit rows starting after offset rows, newest createdAt first.
     */
    fun observePage(limit: Int, offset: Int): LiveData<List<PicRecord>>

    /**
     * 根据分页和时间范围查询数据
     */
    @Query(
        """
        select * from PicRecord where createdAt >= :startDate and createdAt <= :endDate order by createdAt desc limit :limit offset :offset
    """
    )
    /**
     * Both date bounds are inclusive; with limit 20 and offset 40 it returns the 41st to 60th
     * matching rows, newest createdAt first.
     */
    fun observeByPageAndDateRange(
        limit: Int,
        offset: Int,
        startDate: Date,
        endDate: Date
    ): LiveData<List<PicRecord>>


    /**
     * Only the records of one server (serverEnum) within the date range, paged as in observePage.
     */
    @Query("""select * from PicRecord where createdAt >= :startDate and createdAt <= :endDate and serverEnum = :serverEnum order by createdAt desc limit :limit offset :offset""")
    fun observeFiltered(
        limit: Int,
        offset: Int,
        serverEnum: String,
        startDate: Date,
        endDate: Date
    ): LiveData<List<PicRecord>>

    @Query(
        """
        select * from PicRecord order by createdAt desc 
    """
    )
    /**
     * Unlike the observe methods this blocks until the rows are read, so it must run off the main
     * thread unless the database allows main-thread queries.
     */
    fun getAll():List<PicRecord>



    /**
     * Records updated at or after date, latest update first.
     */
    @Query("""select * from PicRecord where updateAt >= :date order by updateAt desc""")
    fun observeSince(date: Date): LiveData<List<PicRecord>>

    /**
     * The record of one local file uploaded to one server. '=' never matches NULL.
     */
    @Query("""select * from PicRecord where filePath = :filePath and serverEnum = :serverEnum LIMIT 1""")
    fun findRecord(filePath: String, serverEnum: String): PicRecord?

    @Query("""select * from PicRecord where url = :url LIMIT 1""")
    fun getByUrl(url: String): PicRecord?

    @Query("""select * from PicRecord where createdAt >= :date and serverEnum = :serverEnum""")
    fun findByDateAndServer(date: Date, serverEnum: String):List<PicRecord>


    /**
     * REPLACE deletes an existing row with the same id and inserts this one; the Long is its row
     * id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(picRecord: PicRecord): Long

    /**
     * Update and delete match by primary key and return the number of rows changed, 0 when the id
     * is absent.
     */
    @Update
    fun update(picRecord: PicRecord): Int

    @Delete
    fun delete(picRecord: PicRecord): Int

    /**
     * COUNT yields 0 on an empty table.
     */
    @Query("select COUNT(id) from PicRecord")
    fun countPicRecords(): Int?

    @Query("select * from PicRecord where albumId = :albumId order by id desc")
    fun observeByAlbumId(albumId: Int): LiveData<List<PicRecord>>

    /**
     * Records whose albumId is NULL are counted under no album.
     */
    @Query("select COUNT(id) from PicRecord where albumId = :albumId")
    fun observeCountByAlbumId(albumId: Int): LiveData<Int>

}
