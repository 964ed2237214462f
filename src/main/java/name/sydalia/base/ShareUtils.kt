/*
 * Builds ACTION_SEND and ACTION_SENDTO intents that hand text, images, files and mail to other
 * apps. Some methods target hard-coded packages by component or class name and catch launch
 * failures, falling back to another package or a plain intent; others go through a system chooser.
 * For file sharing, a path becomes a FileProvider content URI under the app package name plus
 * ".fileprovider" on Android N and later, and a file URI before that. shareTextAsFile writes the
 * file on the IO dispatcher, then switches to Main to start the share.
 */
package name.sydalia.base

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object ShareUtils {

    @JvmStatic
    fun shareTextToQq(context: Context, text: String?) {
        // When neither package name checked by isQqInstalled is present, control passes to the
        // alternate package and this method ends.
        if (!isQqInstalled(context)) {
            // 如果QQ不存在，则分享到TIM
            shareTextToTim(context, text)
            return
        }
        try {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_SUBJECT, "分享")
            intent.putExtra(Intent.EXTRA_TEXT, text)
            // Needed because the context may not be an Activity, and starting an activity from a
            // non-Activity context requires a new task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // The explicit component skips the chooser. If that activity is missing, the exception
            // is swallowed and nothing is shown.
            val cn = ComponentName("com.tencent.mobileqq",
                    "com.tencent.mobileqq.activity.JumpActivity")
            intent.component = cn
            context.startActivity(intent)
        } catch (e: Exception) {
        }

    }

    @JvmStatic
    fun shareTextByChooser(context: Context?, text: String?) {
        // 系统默认调用方法
        val textIntent = Intent(Intent.ACTION_SEND)
        textIntent.type = "text/plain"
        textIntent.putExtra(Intent.EXTRA_TEXT, text)
        // A null context makes this a silent no-op.
        context?.startActivity(Intent.createChooser(textIntent, "分享"))
    }

    /**
     * 分享到微信
     */
    @JvmStatic
    fun shareTextToWeChat(context: Context, text: String?) {
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, text)
        try {
            intent.setClassName("com.tencent.mm",
                    "com.tencent.mm.ui.tools.ShareImgUI")
            // The chooser wraps an intent with a fixed class, so it offers only that one activity.
            // On any exception, the same explicit intent is started directly, and a second failure
            // is ignored.
            val chooser = Intent.createChooser(intent, "选择分享途径") ?: return
            context.startActivity(chooser)
        } catch (e: Exception) {
            try {
                context.startActivity(intent)
            } catch (e: Exception) {
            }
        }
    }

    fun isQqInstalled(context: Context): Boolean {
        var flag = false
        val packageManager = context.packageManager
        // Flag 0 asks for no extra package details. The loop stops at the first package name that
        // matches either name, compared case-insensitively.
        val pinfo = packageManager.getInstalledPackages(0)
        if (pinfo != null) {
            for (i in pinfo.indices) {
                val pn = pinfo[i].packageName
                if (pn.equals("com.tencent.qqlite",
                                ignoreCase = true) || pn
                                .equals("com.tencent.mobileqq",
                                        ignoreCase = true)) {
                    flag = true
                    break
                }
            }
        }
        return flag
    }

    fun sendEmail(context: Context, subject: String, placeContent: String) {
        val data = Uri.parse("mailto:" + "support@mail.example")

        val intent = Intent(Intent.ACTION_SENDTO, data) // 调到邮件界面

        intent.putExtra(Intent.EXTRA_SUBJECT, subject) // 主题

        intent.putExtra(Intent.EXTRA_TEXT, placeContent) // 正文

        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // Thrown when no app handles the mailto URI; the user gets a short message instead of
            // a crash.
            MessageUtils.showShort("请先安装邮件客户端")
        }

    }

    fun shareImage(context: Context, file: File) {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context.applicationContext,
                    BaseUtils.instance.getAppPackageName() + ".fileprovider", file))
            // Lets the receiving app read the content URI; without it, the receiver cannot open
            // the file.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
        }
        shareIntent.type = "image/jpeg"
        context.startActivity(Intent.createChooser(shareIntent, context.getText(R.string.action_send)))
    }

    fun shareTextAsFile(context: Context, filename: String, content: String) {
        // Empty content is rejected before any file is written, so nothing is created in filesDir.
        if (content.isEmpty()) {
            MessageUtils.showShort("内容为空，无法分享")
            return
        }
        GlobalScope.launch(Dispatchers.IO) {
            val target = File(context.filesDir,
                    filename)
            FileUtils.writeTextToFile(target, content)
            // Only the path string crosses to the Main coroutine, where shareFile rebuilds the
            // File and checks again that it exists.
            val path = target.path
            GlobalScope.launch(Dispatchers.Main) {
                shareFile(context, path)
            }
        }
    }

    fun shareTextToTim(context: Context, text: String?) {
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.putExtra(Intent.EXTRA_TEXT, text)
        intent.type = "text/plain"
        try {
            intent.setClassName("com.tencent.tim",
                    "com.tencent.mobileqq.activity.JumpActivity")
            val chooser = Intent.createChooser(intent, "选择分享途径")
            if (chooser == null) {
                return
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            context.startActivity(intent)
        }

    }

    /**
     * 分享指定路径的文件
     */
    fun shareFile(context: Context, filePath: String) {
        val chooserIntent: Intent
        val share = Intent(Intent.ACTION_SEND)
        // A missing file ends the method without starting any intent or showing a message to the
        // user.
        if (File(filePath).exists()) {
            share.type = "text/plain"
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context.applicationContext,
                        BaseUtils.instance.getAppPackageName() + ".fileprovider", File(filePath)))
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } else {
                share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://$filePath"))
            }
            share.putExtra(Intent.EXTRA_SUBJECT, "发送文件...")
            share.putExtra(Intent.EXTRA_TEXT, "发送文件...")
            chooserIntent = Intent.createChooser(share, "Share File")
            context.startActivity(chooserIntent)
        }
    }
}
