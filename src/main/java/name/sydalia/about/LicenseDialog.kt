package name.sydalia.about

import android.app.Dialog
import android.graphics.Typeface
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import name.sydalia.base.BaseUtils

/**
 * 开源许可列表：每项显示库名、作者、许可证和地址
 */
class LicenseDialog : DialogFragment() {

    companion object {
        fun newInstance(title: String, color: Int, list: ArrayList<LicenseInfo>): LicenseDialog {
            return LicenseDialog().apply {
                arguments = Bundle().apply {
                    putString("title", title)
                    putInt("color", color)
                    putSerializable("list", list)
                }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val args = requireArguments()
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val list = args.getSerializable("list") as? ArrayList<LicenseInfo> ?: ArrayList()
        val padding = BaseUtils.dpToPx(16)
        val container = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding / 2, padding, padding / 2)
        }
        for (info in list) {
            container.addView(TextView(context).apply {
                text = info.name
                setTypeface(typeface, Typeface.BOLD)
                setTextColor(args.getInt("color"))
                setPadding(0, padding / 2, 0, 0)
            })
            container.addView(TextView(context).apply {
                text = "${info.author} · ${info.license}\n${info.url}"
                setOnClickListener { BaseUtils.openUrl(context, info.url) }
            })
        }
        return AlertDialog.Builder(context)
            .setTitle(args.getString("title"))
            .setView(ScrollView(context).apply { addView(container) })
            .setPositiveButton("关闭", null)
            .create()
    }
}
