/*
 * Exposes picture and album queries from PicRecordDao as LiveData streams for the UI. Each method
 * passes its arguments to one observe query on the DAO taken at construction. The view model holds
 * no state beyond that DAO. Filtering by album, favourite flag, page, server and date range all
 * happens inside the DAO queries.
 */
package name.sydalia.pic.model

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import name.sydalia.upload.PicServer
import name.sydalia.upload.dao.DbService
import name.sydalia.upload.dao.PicRecordDao
import name.sydalia.upload.entity.PicRecord
import name.sydalia.upload.entity.XAlbum
import java.util.Date

class PicViewModel(app: Application) : AndroidViewModel(app) {
    /**
     * Fetched once from the app-wide database service, and every query below shares it.
     */
    private val picDao: PicRecordDao = DbService.getOrCreateInstance(app).picRecordDao

    /**
     * 观察分页下的图片
     * @param page 页码
     * @param pageSize 每页数量
     * @return LiveData<List<PicRecord>>
     */
    fun getPage(page: Int, pageSize: Int): LiveData<List<PicRecord>> =
        picDao.observePage(page, pageSize)

    /**
     * 返回最新上传的图片
     */
    fun getAlbumCover(album: XAlbum): LiveData<PicRecord> = picDao.observeById(album.id)

    /**
     * 全部图片
     */
    fun pickerAllImg(): LiveData<List<PicRecord>> = picDao.observeAll()


    fun filterAlbum(album: XAlbum): LiveData<List<PicRecord>> =
        picDao.observeByAlbumId(album.id)

    fun getAlbumCount(album: XAlbum): LiveData<Int> = picDao.observeCountByAlbumId(album.id)

    /**
     * The record type is nullable, so observers get null when no favourite picture exists.
     */
    fun getFavoriteCover(): LiveData<PicRecord?> = picDao.observeLatest(true)

    fun getFavoriteCount(): LiveData<Int> = picDao.observeCountByFavorite(true)

    fun filterFavorite(flag: Boolean): LiveData<List<PicRecord>> = picDao.observeByFavorite(flag)

    /**
     * 返回筛选后的分页数据
     */
    fun filterPage(
        page: Int,
        pageSize: Int,
        server: String,
        startDate: Date,
        endDate: Date
    ): LiveData<List<PicRecord>> =
        if (server == PicServer.all.key) {
            // The all-servers key skips the server filter and applies only paging and the date
            // range.
            picDao.observeByPageAndDateRange(page, pageSize, startDate, endDate)
        } else {
            picDao.observeFiltered(page, pageSize, server, startDate, endDate)
        }
}
