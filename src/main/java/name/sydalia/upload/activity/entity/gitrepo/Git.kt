/*
 * Models one repository content entry, with every field defaulted so a missing value yields an
 * empty string or zero, and adapts it to IManagerItem for display.
 */
package name.sydalia.upload.activity.entity.gitrepo

import name.sydalia.base.FileUtils
import name.sydalia.upload.activity.entity.IManagerItem

object Git {

    data class Links(
        val html: String = "",
        val git: String = "",
        val self: String = ""
    )

    data class ServerItem(
        val _links: Links = Links(),
        val download_url: String = "",
        val html_url: String = "",
        val name: String = "",
        val path: String = "",
        val sha: String = "",
        val size: Int = 0,
        val type: String = "",
        val url: String = "",
    ) : IManagerItem {

        override fun desc(): String {
            // Only a positive size is formatted; a zero or negative size, such as the default,
            // shows the fixed placeholder text instead.
            return if (size > 0) {
                FileUtils.formatSizeDecimal(size.toLong())
            } else {
                "unknow"
            }
        }

        override fun detail(): String {
            // Unlike desc, this formats the size even when it is zero.
            return "文件大小：${FileUtils.formatSizeDecimal(size.toLong())}\n" +
                    "图片链接：${url()}\n" +
                    "详细路径：${path}"
        }

        override fun entityId(): String {
            return sha
        }

        override fun isDir(): Boolean {
            // Only the exact lowercase type "dir" counts as a directory; any other or empty type
            // is treated as a file.
            return "dir" == type
        }

        override fun path(): String {
            return path
        }

        override fun title(): String {
            return name
        }

        override fun url(): String {
            return download_url
        }
    }
}
