/*
 * Room DAO for the album table, with single-row insert, update and delete, plus a live list and a
 * count.
 */
package name.sydalia.upload.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import name.sydalia.base.data.ItemStore
import name.sydalia.upload.entity.XAlbum

@Dao
interface AlbumDao : ItemStore<XAlbum> {
    /**
     * REPLACE deletes any row with the same id before inserting; the returned Long is the new row
     * id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAlbum(album: XAlbum): Long

    @Update
    fun updateAlbum(album: XAlbum): Int

    /**
     * Room runs this query again and emits a new list whenever the album table changes.
     */
    @Query("select * from album order by id desc")
    fun observeAll(): LiveData<List<XAlbum>>

    @Delete
    fun deleteAlbum(album: XAlbum): Int

    @Query("select COUNT(id) from album")
    fun countAlbums(): Int?

}
