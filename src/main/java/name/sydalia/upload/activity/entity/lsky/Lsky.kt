/*
 * Holds response data as data classes: a token, an upload result, a paged list wrapper and
 * per-file entries. Every field has a default value, so each class can be built with no arguments.
 * Entity adapts a listed file to IManagerItem and turns its size string into a formatted byte
 * count for the description and detail text.
 */
package name.sydalia.upload.activity.entity.lsky

import java.math.BigDecimal

import name.sydalia.base.FileUtils
import name.sydalia.upload.activity.entity.IManagerItem

object Lsky {
    class Empty

    data class Token(
        val token: String = ""
    )

    data class UploadResult(
        val name: String = "",
        val id: String = "",
        val url: String = ""
    )

    /**
     * Paging wrapper around the entries; per_page is kept as a string, while the other paging
     * counts are ints.
     */
    data class DataWarp(
        val current_page: Int = 0,
        val data: List<Entity> = listOf(),
        val last_page: Int = 0,
        val per_page: String = "",
        val total: Int = 0
    )

    data class Entity(
        val alias_name: Any? = Any(),
        val id: Int = 0,
        val ip: String = "",
        val md5: String = "",
        val mime: String = "",
        val name: String = "",
        val path: String = "",
        val pathname: String = "",
        val sha1: String = "",
        val size: String = "",
        val strategy: String = "",
        val suspicious: Int = 0,
        val upload_date: String = "",
        val upload_time: Int = 0,
        val url: String = ""
    ) : IManagerItem {
        // size arrives as a decimal string; it is read through float precision
        private fun sizeLong() = BigDecimal(size).toFloat().toLong()

        override fun title() = name

        override fun desc() = FileUtils.formatSizeDecimal(sizeLong())

        /**
         * Builds three newline-separated labelled lines: formatted size, full path and upload
         * date.
         */
        override fun detail() = "文件大小：${FileUtils.formatSizeDecimal(sizeLong())}\n"+
                                    "详细路径：$pathname\n"+
                                    "上传时间：${upload_date}"

        /**
         * The Int id is exposed as its decimal string.
         */
        override fun entityId() = id.toString()

        override fun url() = url
    }
}
