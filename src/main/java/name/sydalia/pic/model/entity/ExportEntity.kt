/*
 * Groups the picture records, preference values, version code and creation time that make up one
 * export.
 */
package name.sydalia.pic.model.entity

class ExportEntity(val mPicList: List<PicRecord>, val mSpConfig: Map<String, Any>, val mVersionCode: Int, val mCreateTime: Long)
