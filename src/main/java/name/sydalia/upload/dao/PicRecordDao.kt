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
     * The Boolean is bound as 0 or 1. Rows with NULL isFavorite, left by the 7→8 migration, match
     * neither true nor false.
     */
    @Query("select COUNT(id)  from PicRecord where isFavorite = :favorite")
    fun observeCountByFavorite(favorite: Boolean): LiveData<Int>


    @Query("select * from PicRecord order by id desc")
    fun observeAll(): LiveData<List<PicRecord>>

    @Query("select * from PicRecord where isFavorite = :favorite order by id desc")
    fun observeByFavorite(favorite: Boolean): LiveData<List<PicRecord>>


    @Query("select * from PicRecord where id = :id")
    fun observeById(id: Int): LiveData<PicRecord>

    /**
     * limit  1 表示只 取一条数据
     */
    @Query("select * from PicRecord order by id desc limit 1")
    fun observeLatest(flag: Boolean): LiveData<PicRecord?>


    /**
     * 根据分页查询数据
     */
    @Query(
        """
        select * from PicRecord 
        order by createdAt desc limit :pageSize offset :page*:pageSize
    """
    )
    /**
     * page is zero-based: page 2 with pageSize 20 gives offset 40, rows 41–60, newest createdAt
     * first.
     */
    fun observePage(page: Int, pageSize: Int): LiveData<List<PicRecord>>

    /**
     * 根据分页和时间范围查询数据
     */
    @Query(
        """
        select * from PicRecord where createdAt >= :startDate and createdAt <= :endDate order by createdAt desc limit :pageSize offset :page*:pageSize
    """
    )
    /**
     * Both date bounds are inclusive; paging works as in observePage.
     */
    fun observeByPageAndDateRange(
        page: Int,
        pageSize: Int,
        startDate: Date,
        endDate: Date
    ): LiveData<List<PicRecord>>


    /**
     * keyword is a substring match. An empty keyword matches every non-null title; rows with NULL
     * picTitle never match. % and _ in keyword act as wildcards.
     */
    @Query("""select * from PicRecord where createdAt >= :startDate and createdAt <= :endDate and picTitle like '%'||:keyword||'%' order by createdAt desc limit :pageSize offset :page*:pageSize""")
    fun observeFiltered(
        page: Int,
        pageSize: Int,
        keyword: String,
        startDate: Date,
        endDate: Date
    ): LiveData<List<PicRecord>>

    @Query(
        """
        select * from PicRecord order by createdAt desc 
    """
    )
    fun getAll():List<PicRecord>



    /**
     * Strictly after date; a record created exactly at date is left out.
     */
    @Query("""select * from PicRecord where createdAt > :date""")
    fun observeSince(date: Date): LiveData<List<PicRecord>>

    /**
     * '=' never matches NULL, so records without a branch are never found.
     */
    @Query("""select * from PicRecord where url = :url and branch = :branch""")
    fun findByUrlAndBranch(url: String, branch: String): PicRecord?

    @Query("""select * from PicRecord where picId = :picId""")
    fun getByPicId(picId: String): PicRecord?

    @Query("""select * from PicRecord where createdAt like :date||'%' and branch like '%'||:branch||'%' ORDER BY createdAt DESC""")
    fun findByDateAndBranch(date: Date, branch: String):List<PicRecord>


    /**
     * REPLACE removes a record with the same id before inserting. The returned value is the new
     * row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertPicRecord(picRecord: PicRecord): Long

    @Update
    fun updatePicRecord(picRecord: PicRecord): Int

    @Delete
    fun deletePicRecord(picRecord: PicRecord): Int

    @Query("select COUNT(id) from PicRecord")
    fun countPicRecords(): Int?

    @Query("select * from PicRecord where albumId = :albumId order by id desc")
    fun observeByAlbumId(albumId: Int): LiveData<List<PicRecord>>

    /**
     * Emits a new count whenever PicRecord changes.
     */
    @Query("select COUNT(id) from PicRecord where albumId = :albumId")
    fun observeCountByAlbumId(albumId: Int): LiveData<Int>

}
