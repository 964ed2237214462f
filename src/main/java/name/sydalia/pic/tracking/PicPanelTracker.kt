/*
 * Sends analytics events for picture upload and panel actions. Most functions put one or two
 * string properties under a fixed event name. reportUploadSuccess flattens the record, the upload
 * task and its first upload item into a set of flags. reportUploadFail attaches the server only
 * when one is known.
 */
package name.sydalia.pic.tracking

import java.util.Properties

import name.sydalia.base.AnalyticsTracker
import name.sydalia.upload.entity.PicRecord
import name.sydalia.upload.entity.PicUploadError
import name.sydalia.upload.file.UploadTask

/**
 * 图片功能的埋点统计
 */
object PicPanelTracker {

    /**
     * 图片列表
     * @param type
     */
    fun reportList(type: String) {
        val p = Properties()
        p.setProperty("type", type)
        AnalyticsTracker.trackEventWithProperties("pic_list", p)
    }

    /**
     * 上传按钮点击
     * @param type
     */
    fun reportUploadClick(type: String) {
        val p = Properties()
        p.setProperty("type", type)
        AnalyticsTracker.trackEventWithProperties("pic_upload_click", p)
    }

    /**
     * 显示上传确认页面
     */
    fun reportUploadShowConfirm() {
        val p = Properties()
        AnalyticsTracker.trackEventWithProperties("pic_upload_show_confirm", p)
    }

    /**
     * 上传确认页面按钮点击
     * @param type
     */
    fun reportUploadConfirmClick(type: String) {
        val p = Properties()
        p.setProperty("type", type)
        AnalyticsTracker.trackEventWithProperties("pic_upload_confirm_click", p)
    }

    /**
     * 确认页面点击预览图片
     */
    fun reportConfirmClickPreview() {
        AnalyticsTracker.trackEventWithProperties("pic_confirm_click_preview", Properties())
    }

    /**
     * 上传图片成功
     */
    fun reportUploadSuccess(
        record: PicRecord,
        isShowUploadDialog: Boolean,
        format: String,
        task: UploadTask,
        isUpdate: Boolean,
        autoRenameTime: Boolean
    ) {
        val p = Properties()
        // Single-upload fields come from the first item, so an empty uploadInfoList throws
        // IndexOutOfBoundsException before anything is sent.
        val uploadInfo = task.uploadInfoList[0]
        val server = record.picServer()
        // Properties 不接受 null 值，没有服务器时不上报
        if (server != null) {
            p.setProperty("server", server.displayName)
        }
        p.setProperty("isCompress", record.isCompress.toString())
        p.setProperty("compressAxis", record.compressAxis.toString())
        p.setProperty("formatType", format)
        // For a multi-item task the item count is reported. Otherwise the first item's isRemote
        // value goes under isGif.
        if (task.hasMultiple()){
            p.setProperty("size",task.uploadInfoList.size.toString())
        } else {
            p.setProperty("isGif", uploadInfo.isRemote.toString())
        }
        p.setProperty("isMultiple", task.hasMultiple().toString())
        // These two keys are added only when the first item's isUploading is true. Its progress is
        // then sent as maxSize.
        if (uploadInfo.isUploading){
            p.setProperty("isOpenMaxSize",uploadInfo.isUploading.toString())
            p.setProperty("maxSize",uploadInfo.progress.toString())
        }
        p.setProperty("isUpdate", isUpdate.toString())
        // The picSource is reported by its constant name.
        val picSourceLabel = uploadInfo.picSource.name
        p.setProperty("picSource", picSourceLabel)
        p.setProperty("autoRenameTime", autoRenameTime.toString())
        p.setProperty("isShowUploadDialog", isShowUploadDialog.toString())
        AnalyticsTracker.trackEventWithProperties("pic_upload_suc", p)
    }

    /**
     * 上传图片失败
     *
     * @param errorInfo
     */
    fun reportUploadFail(errorInfo: PicUploadError) {
        val p = Properties()
        // The server is read twice, and the !! asserts it is still non-null after the check. If it
        // is null, no server key is sent.
        if (errorInfo.server != null) {
            p.setProperty("server", errorInfo.server!!.displayName)
        }
        // The error code is always attached as text.
        p.setProperty("code", errorInfo.code.toString())
        AnalyticsTracker.trackEventWithProperties("pic_upload_fail", p)
    }

    /**
     * 选择服务器
     * @param name
     * @param from
     */
    fun reportServerSelect(name: String, from: String) {
        val p = Properties()
        p.setProperty("server", name)
        p.setProperty("from", from)
        AnalyticsTracker.trackEventWithProperties("pic_server_select", p)
    }

    /**
     * 选择相册
     * @param name
     * @param from
     */
    fun reportAlbumSelect(name: String,from: String) {
        val p = Properties()
        p.setProperty("album", name)
        p.setProperty("from", from)
        AnalyticsTracker.trackEventWithProperties("pic_album_select", p)
    }

    /**
     * 点击最近上传记录图片
     *
     */
    fun reportRecentClick(isLongPress: Boolean=false) {
        val p = Properties()
        // The default false marks a normal tap unless the caller passes true for a long press.
        p.setProperty("isLongPress", isLongPress.toString())
        AnalyticsTracker.trackEventWithProperties("pic_recent_click", p)
    }

    /**
     * 面板中更多操作的点击
     * @param action
     */
    fun reportPanelMoreAction(action: String) {
        val p = Properties()
        p.setProperty("action", action)
        AnalyticsTracker.trackEventWithProperties("pic_panel_more_action", p)
    }

    /**
     * 批量复制
     *
     * @param from
     */
    fun reportCopyPatch(from: String) {
        val p = Properties()
        p.setProperty("from", from)
        AnalyticsTracker.trackEventWithProperties("pic_copy_patch", p)
    }

    /**
     * 菜单展示
     * @param type
     */
    fun reportMenuShow(type: String) {
        val p = Properties()
        p.setProperty("type", type)
        AnalyticsTracker.trackEventWithProperties("pic_menu_show", p)
    }

    /**
     * 点击图片分享相关的按钮
     *
     * @param shareType
     */
    fun reportPanelShare(shareType: String) {
        val p = Properties()
        p.setProperty("shareType", shareType)
        AnalyticsTracker.trackEventWithProperties("pic_panel_share", p)
    }

    /**
     * 点击图片地址，进入图片地址展示弹窗
     *
     * @param formatType
     */
    fun reportPanelUrlDialog(formatType: String) {
        val p = Properties()
        p.setProperty("formatType", formatType)
        AnalyticsTracker.trackEventWithProperties("pic_panel_url_dialog", p)
    }

    /**
     * 收藏/取消收藏
     *
     */
    fun reportPanelFavorite(favorite: Boolean) {
        val p = Properties()
        // Sends the new state: "true" for favorited and "false" for unfavorited.
        p.setProperty("isFavorite", favorite.toString())
        AnalyticsTracker.trackEventWithProperties("pic_panel_favorite", p)
    }

    /**
     * 点击图片链接
     *
     */
    fun reportPanelClickPicLink() {
        val p = Properties()
        AnalyticsTracker.trackEventWithProperties("pic_panel_click_pic_link", p)
    }

    /**
     * 编辑图片标题
     *
     */
    fun reportPanelEditTitle(isInitEdit: Boolean) {
        val p = Properties()
        // Records whether this is the initial edit of the title.
        p.setProperty("initEdit", isInitEdit.toString())
        AnalyticsTracker.trackEventWithProperties("pic_panel_edit_title", p)
    }

}
