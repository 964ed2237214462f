/*
 * Smms.Data holds one image record from a list response and doubles as a manager list item through
 * IManagerItem. The list reads its title from filename, its link from url and its identity from
 * hash. The short description and the multi-line detail both format size with
 * FileUtils.formatSizeDecimal.
 */
package name.sydalia.upload.activity.entity.smms

import name.sydalia.base.FileUtils
import name.sydalia.base.util.DateFormatter
import name.sydalia.upload.activity.entity.IManagerItem

object Smms {

    /**
     * 接口返回值
     **/
    data class Data(
        val delete: String = "",            // 管理地址
        val file_id: Int = 0,
        val filename: String = "",          // 文件名
        val hash: String = "",
        val height: Int = 0,
        val page: String = "",              // 详情页面
        val path: String = "",
        val size: Int = 0,                  // 文件大小
        val created_at: Int = 0,            // 创建时间
        val storename: String = "",         // 本地存储名：xxx.png
        val url: String = "",               // 图片链接
        val width: Int = 0
    ) :IManagerItem {
        /**
         * The size is in bytes as an Int, widened to Long for the formatter.
         */
        override fun desc(): String = FileUtils.formatSizeDecimal(size.toLong())

        /**
         * Three lines: size, path and upload time; created_at holds Unix seconds, made
         * milliseconds before formatting.
         */
        override fun detail(): String {
            // created_at * 1000L does the arithmetic in Long, so 1600000000 seconds becomes
            // 1600000000000 ms without Int overflow.
            return StringBuilder()
                .append("文件大小：")
                .append(FileUtils.formatSizeDecimal(size.toLong()))
                .append("\n详细路径：")
                .append(path)
                .append("\n上传时间：")
                .append(DateFormatter.instance.formatJianguoMillis(created_at * 1000L))
                .toString()
        }

        /**
         * The identity is the hash, not file_id.
         */
        override fun entityId(): String = hash
        override fun title(): String = filename
        override fun url(): String = url
    }


}
