/*
 * Bundles pictures, albums and hosting configurations into one BaseEntity for local export. All
 * lists start empty and the count starts at zero.
 */
package name.sydalia.pic.model.entity

import name.sydalia.base.data.BaseEntity
import name.sydalia.upload.config.AbsConfig
import name.sydalia.upload.entity.PicRecord
import name.sydalia.upload.entity.XAlbum

/**
 * 导出到本地的实体
 */
class ExportEntityPic : BaseEntity() {
  var mListCount: Int? = 0
  var mPicList: List<PicRecord> = ArrayList()
  var mAlbumList: List<XAlbum> = ArrayList()
  var mHostingList: List<AbsConfig<*>> = ArrayList()
}
