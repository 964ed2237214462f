/*
 * Stores upload-related preferences: compression on/off, rate and type, time-based renaming, link
 * format, the last used album and several UI toggles. Most keys are string resource ids, and each
 * accessor turns them into the real key with context.getString on every call. A few keys are
 * literal strings that are used directly. Getters fall back to defaults when nothing is stored or
 * the stored text cannot be parsed. getParams declares each listed key with the type its value is
 * kept as, and the album is read back from JSON with Gson.
 */
package name.sydalia.pic.setting

import name.sydalia.base.BaseUtils
import name.sydalia.base.PreferenceStore
import name.sydalia.base.entity.ParamType
import name.sydalia.pic.R
import name.sydalia.pic.time.ImageLinkFormat
import name.sydalia.upload.entity.XAlbum

class PicSettings : PreferenceStore() {

    /**
     * Constants assigned from R.string are Int resource ids, not key text, so they must pass
     * through context.getString before use. The plain string constants are the keys themselves.
     */
    companion object {

        /**
         * 是否开启压缩的设置所对应的 key
         */
        const val KEY_OPEN_COMPRESS = R.string.key_open_compress

        /**
         * 是否以时间重命名的设置所对应的 key
         */
        const val KEY_OPEN_RENAME_TIME = R.string.key_open_rename_time

        /**
         * Resource id for the auto-detect toggle, declared in getParams as a Boolean.
         */
        const val KEY_OPEN_AUTO_DETECT = R.string.key_auto_detect

        /**
         * 压缩的压缩率
         */
        const val KEY_COMPOSER_AXIS = R.string.key_composer_axis

        /**
         * 压缩类型
         */
        const val KEY_COMPOSER_TYPE = R.string.key_composer_type

        /**
         * 搜狗相关开关
         */
        const val KEY_OPEN_SOGOU = R.string.key_open_sogou

        /**
         * Resource id for the confirm-upload display toggle, declared as a Boolean in getParams.
         */
        const val KEY_SHOW_CONFIRM_UPLOAD = R.string.key_show_confirm_upload

        /**
         * 记录最后一次上传的相册的缓存 key
         */
        const val KEY_UPLOAD_ALBUM = "keyUploadAlbum"

        /**
         * 链接格式化类型
         */
        const val KEY_FORMAT_TYPE = R.string.key_format_type

        /**
         * Resource id for the default server setting, kept as a String.
         */
        const val KEY_DEFAULT_PIC_SERVER = R.string.key_default_pic_server

        /**
         * 是否在启动 App 时打开相册
         */
        const val KEY_OPEN_ALBUM_WHEN_START = R.string.key_open_album_when_start

        /**
         * Resource id for another upload confirmation flag, declared as a Boolean.
         */
        const val KEY_CONFIRM_UPLOAD = R.string.key_confirm_upload

        /**
         * Literal key, used without resource lookup.
         */
        const val KEY_AUTO_DARK = "auto_dark"

        const val KEY_AUTO_DARK_EXECUTE = "auto_dark_execute"

        /**
         * 开启自动标题
         */
        const val KEY_AUTO_TITLE = "autoTitle"

        /**
         * 是否显示更多操作
         */
        const val KEY_SHOW_CONFIRM_MORE = "keyShowConfirmMore"

    }

    /**
     * Builds the key/type pairs in a fixed order. Resource-id keys are resolved through context,
     * so this needs a live context. Booleans and Strings are tagged to match how the accessors
     * below read and write each value.
     */
    override fun getParams(): List<Pair<String, ParamType>> {
        val params = mutableListOf<Pair<String, ParamType>>()
        params.add(
            Pair(
                context.getString(KEY_OPEN_AUTO_DETECT),
                ParamType.Boolean
            )
        )
        params.add(
            Pair(
                context.getString(KEY_OPEN_ALBUM_WHEN_START),
                ParamType.Boolean
            )
        )
        // Literal keys go in as-is, with no getString call.
        params.add(
            Pair(
                KEY_AUTO_DARK,
                ParamType.Boolean
            )
        )
        params.add(
            Pair(
                KEY_AUTO_DARK_EXECUTE,
                ParamType.Boolean
            )
        )
        params.add(
            Pair(
                context.getString(KEY_SHOW_CONFIRM_UPLOAD),
                ParamType.Boolean
            )
        )
        // 压缩
        params.add(
            Pair(
                context.getString(KEY_OPEN_COMPRESS),
                ParamType.Boolean
            )
        )
        // 重命名，添加时间戳
        params.add(
            Pair(
                context.getString(KEY_OPEN_RENAME_TIME),
                ParamType.Boolean
            )
        )
        // 压缩率
        params.add(
            Pair(
                context.getString(KEY_COMPOSER_AXIS),
                ParamType.String
            )
        )
        // 压缩类型
        params.add(
            Pair(
                context.getString(KEY_COMPOSER_TYPE),
                ParamType.String
            )
        )
        // Declared as String, matching the text form in which the server choice is kept.
        params.add(
            Pair(
                context.getString(KEY_DEFAULT_PIC_SERVER),
                ParamType.String
            )
        )
        // 上次上传的相册信息
        params.add(
            Pair(
                KEY_UPLOAD_ALBUM,
                ParamType.String
            )
        )
        // 图片链接格式化类型
        params.add(
            Pair(
                context.getString(KEY_FORMAT_TYPE),
                ParamType.String
            )
        )
        params.add(
            Pair(
                context.getString(KEY_CONFIRM_UPLOAD),
                ParamType.Boolean
            )
        )
        params.add(
            Pair(
                context.getString(KEY_OPEN_SOGOU),
                ParamType.Boolean
            )
        )
        params.add(
            Pair(
                KEY_SHOW_CONFIRM_MORE,
                ParamType.Boolean
            )
        )
        return params
    }

    /**
     * 是否开启压缩，默认为 false
     *
     */
    fun isOpenCompress(): Boolean {
        // The key is resolved from the resource id on each call rather than cached.
        val valueKey = context.getString(KEY_OPEN_COMPRESS)
        return getBoolean(valueKey, false)
    }

    /**
     * 设置是否开启压缩
     *
     * @param isOpenCompress
     */
    fun setOpenCompress(isOpenCompress: Boolean) {
        val valueKey = context.getString(KEY_OPEN_COMPRESS)
        putBoolean(valueKey, isOpenCompress)
    }

    /**
     * 搜狗相关开关，默认为开启
     *
     */
    fun isOpenSogou(): Boolean {
        val valueKey = context.getString(KEY_OPEN_SOGOU)
        // Unlike the other toggles, this one defaults to true when nothing is stored.
        return getBoolean(valueKey, true)
    }

    /**
     * 是否开启以时间重命名，默认为 false
     *
     */
    fun isOpenRenameTime(): Boolean {
        val valueKey = context.getString(KEY_OPEN_RENAME_TIME)
        return getBoolean(valueKey, false)
    }

    /**
     * 上传弹窗中是否展示更多
     */
    fun isShowConfirmMore(): Boolean {
        // Uses the literal key directly, so no context lookup is needed.
        return getBoolean(KEY_SHOW_CONFIRM_MORE, false)
    }

    fun setShowConfirmMore(show: Boolean) {
        putBoolean(KEY_SHOW_CONFIRM_MORE, show)
    }

    /**
     * 获取 composer 的压缩率
     *
     */
    fun getComposerAxis(): Int {
        val key = context.getString(KEY_COMPOSER_AXIS)
        // The default is the text "60", because the rate is kept as a String; an absent value
        // therefore parses to 60.
        val value = getString(key, 60.toString())
        // A stored empty string is treated as unset and yields 60.
        return if (value.isEmpty()) {
            60
        } else {
            // Unparseable text falls back as well: "75" gives 75, but "abc" throws inside toInt
            // and yields 60.
            try {
                value.toInt()
            } catch (e: Exception) {
                60
            }
        }
    }

    /**
     * 设置 composer 的压缩率
     *
     * @param axis
     */
    fun setComposerAxis(axis: Int) {
        val key = context.getString(KEY_COMPOSER_AXIS)
        // Written as text so the stored type matches the String declared for this key in
        // getParams.
        putString(key, axis.toString())
    }

    /**
     * 获取 composer 的压缩类型
     *
     */
    fun getComposerType(): String {
        val key = context.getString(KEY_COMPOSER_TYPE)
        // The default compression type comes from a string resource, not a hard-coded value.
        val values = context.getString(R.string.defaultCompressType)
        return getString(key, values)
    }

    /**
     * 设置 composer 的压缩类型
     *
     * @param type
     */
    fun setComposerType(type: String) {
        val key = context.getString(KEY_COMPOSER_TYPE)
        putString(key, type)
    }

    /**
     * 获取最后一次上传的相册信息
     *
     */
    fun getUploadAlbum(): XAlbum? {
        if (KEY_UPLOAD_ALBUM.isBlank()) {
            return null
        }
        // Reads the raw preferences directly. A missing key gives the "" default, and both null
        // and empty lead to a null result.
        val json = preferences.getString(KEY_UPLOAD_ALBUM, "")
        return if (!json.isNullOrEmpty()) {
            // Gson rebuilds the album using the Type that BaseUtils.resolveType returns for
            // XAlbum.
            gson.fromJson<XAlbum>(json, BaseUtils.instance.resolveType(XAlbum::class.java))
        } else {
            null
        }
    }

    /**
     * 设置上一次上传的相册信息
     *
     *
     */
    fun setUploadAlbum(album: XAlbum) {
        putObject(KEY_UPLOAD_ALBUM, album)
    }

    /**
     * 清除对应的相册信息
     *
     */
    fun clearUploadAlbum() {
        // After removal, getUploadAlbum finds no text and returns null.
        remove(KEY_UPLOAD_ALBUM)
    }

    /**
     * 获取链接格式化类型，解析失败时返回 Url
     *
     */
    fun getFormatType(): ImageLinkFormat {
        val key = context.getString(KEY_FORMAT_TYPE)
        val default = context.getString(R.string.defaultFormatType)
        // When nothing is stored, the default comes from the resource R.string.defaultFormatType.
        val hookType = getString(key, default)
        try {
            // Any failure, such as stored text like "Foo" that names no ImageLinkFormat constant,
            // returns Url instead of throwing.
            return ImageLinkFormat.valueOf(hookType)
        } catch (e: Exception) {
            return ImageLinkFormat.Url
        }
    }

    /**
     * APP 开启时，是否自动拉起相册列表
     *
     */
    fun isOpenAlbumWhenStart(): Boolean {
        val key = context.getString(KEY_OPEN_ALBUM_WHEN_START)
        // Defaults to false, so the album list is not opened unless the setting is stored as true.
        return getBoolean(key, false)
    }

    /**
     * 自动配置标题
     */
    fun isAutoTitle(): Boolean {
        // Uses a literal key with a false default.
        return getBoolean(KEY_AUTO_TITLE, false)
    }


}
