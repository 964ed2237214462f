/*
 * Presents upload results through a bottom sheet holding an UploadResultView, automatic copying of
 * links to the clipboard, and a success dialog with copy and share actions. The sheet and view are
 * built once per presenter, and init wires the view's callbacks so that an empty view or a closing
 * item action hides the sheet. showRecord() binds a record into the view, and showBottomSheet()
 * displays it. Link text is formatted with the format type read from PicSettings at the time of
 * each call.
 */
package name.sydalia.pic.present

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialog
import name.sydalia.base.BaseUtils
import name.sydalia.base.MessageUtils
import name.sydalia.base.ShareUtils
import name.sydalia.base.dialog.DialogUtils
import name.sydalia.base.dialog.MaterialAlertDialog
import name.sydalia.pic.R
import name.sydalia.pic.setting.PicSettings
import name.sydalia.pic.tracking.PicPanelTracker
import name.sydalia.pic.ui.PicUtils
import name.sydalia.pic.ui.SpUtils
import name.sydalia.pic.upload.UploadResultView
import name.sydalia.upload.entity.PicRecord
import name.sydalia.upload.file.UploadTask

class UploadResultPresenter(
    val mActivity: Activity) {
    private val resultView = UploadResultView(mActivity)
    private var bottomSheet = BottomSheetDialog(mActivity, R.style.BottomSheetDialogRoundTheme)
    private var settings = PicSettings()

    init {
        // setContentView must come first, because the view has a parent container only after it
        // and the next statement clears that container's background.
        bottomSheet.setContentView(resultView)
        (resultView.parent as ViewGroup).setBackgroundColor(mActivity.resources
            .getColor(android.R.color.transparent))
        setupListener()
    }

    private fun setupListener() {
        // An empty view always hides the sheet, while an item action hides it only when the view
        // passes closeSheet as true.
        resultView.setListener(object : UploadResultView.Callback {
            override fun onEmpty() {
                hideBottomSheet()
            }

            override fun onItemAction(clickType: String, entity: PicRecord, closeSheet: Boolean) {
                if (closeSheet) {
                    hideBottomSheet()
                }
            }
        })
    }

    fun showBottomSheet(listener: DialogInterface.OnDismissListener? = null) {
        // A sheet that is already showing is cancelled first and then shown again.
        if (bottomSheet.isShowing) {
            hideBottomSheet()
        }
        DialogUtils.instance.showDialog(mActivity, bottomSheet)
        // Set after showing and replaced on every call; passing null removes any earlier listener.
        bottomSheet.setOnDismissListener(listener)
    }

    fun hideBottomSheet() {
        DialogUtils.instance.cancelDialog(mActivity, bottomSheet)
    }


    fun showRecord(record: PicRecord?, isNew: Boolean, dataList: MutableList<PicRecord>) {
        // A null record is ignored, and the format type is read again at each bind.
        if (record == null) return
        val type = settings.getFormatType()
        resultView.bind(record, dataList, isNew, type)
    }

    /**
     * @return 是否正常处理自动复制
     */
    fun copyLinks(view: View, list: List<PicRecord>): Boolean {
        // Returns false only when auto-copy is off; every other path returns true, even when
        // nothing was copied.
        if (!SpUtils.isAutoCopyEnabled(mActivity)) {
            return false
        }
        val type = settings.getFormatType()
        // One record copies a single formatted link and shows the tip in the result view; any
        // other size, including an empty list, takes the batch path.
        if (list.size == 1) {
            val record =
                list[0]
            // Only a non-blank url is copied; a blank one skips the copy, the tip and the
            // tracking.
            if (!record.url?.isBlank()!!) {
                val link = PicUtils.formatLink(type, record.url)
                BaseUtils.copyToClipboard(mActivity, link)
                val msg = mActivity.getString(R.string.tip_auto_copy)

                resultView.showAutoTip(msg)
                PicPanelTracker.reportPanelShare("autoCopy")
            }
        } else {
            val builder = StringBuilder()
            for (picRecord in list) {
                // Each url is formatted with an empty second argument and followed by a blank
                // line, and a null url gives an empty entry; records A and B give A, a blank line,
                // B, a blank line.
                builder.append(picRecord.url?.let { type.format(it, "") } ?: "").append("\n\n")
            }
            val link = builder.toString()
            BaseUtils.copyToClipboard(mActivity, link)

            // The snackbar reports the count and the type name, and its action shares the same
            // text through the system chooser.
            MessageUtils.showSnackbarAction(
                view,
                "已拷贝" + list.size + "个" + type.name + "链接到粘贴板",
                mActivity.getString(R.string.choose_target_share),
                object : View.OnClickListener {
                    override fun onClick(v: View) {
                        ShareUtils.shareTextByChooser(mActivity, link)
                        PicPanelTracker.reportPanelShare("snackShareMainPatch")
                    }

                })
        }
        return true
    }

    /**
     * 弹出对话框显示出外链，
     */
    fun showUploadSuccess(list: List<PicRecord>, task: UploadTask, snackParentView: View) {
        val type = settings.getFormatType()
        // Built once, so the dialog message and the copied text are identical.
        val link = PicUtils.buildShareText(list, type)
        MaterialAlertDialog.Builder(mActivity).apply {
            // The title fills the task's count and the server's display name into
            // tip_upload_success.
            setTitle(
                String.format(
                    mActivity.getString(R.string.tip_upload_success),
                    task.getCount(),
                    task.server.displayName
                )
            )
            setMessage(link, 12, mActivity.resources.getColor(R.color.fuchsia))

            setPositiveButton(R.string.copy_to_crazy, object :
                MaterialAlertDialog.OnButtonClickListener {
                override fun onClick2(view: View, dialog: MaterialAlertDialog) {
                    // Copying and the snackbar happen only on the positive button, and the
                    // snackbar is attached to snackParentView rather than to the dialog.
                    BaseUtils.copyToClipboard(mActivity, link)
                    val msg = String.format(
                        mActivity.getString(R.string.tip_copy_success),
                        task.getCount(),
                        type.name
                    )
                    MessageUtils.showSnackbarAction(
                        snackParentView,
                        msg,
                        mActivity.getString(R.string.choose_target_share),
                        object : View.OnClickListener {
                            override fun onClick(v: View) {
                                ShareUtils.shareTextByChooser(mActivity, link)
                                PicPanelTracker.reportPanelShare("snackShareMainPatch")
                            }
                        }
                    )
                    PicPanelTracker.reportCopyPatch("mainAfterUpload")
                }

            })

            setNegativeKnow()

            show()

        }
    }
}
