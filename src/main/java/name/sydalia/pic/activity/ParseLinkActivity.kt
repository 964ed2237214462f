/*
 * Takes a pasted URL and builds a title for it, shown in a dialog that copies it to the clipboard.
 * clickConfirm fetches the page with Jsoup on an IO coroutine and falls back to TitleFetcher when
 * that throws or gives a blank title. It then returns to the UI thread to dismiss the progress
 * dialog and report the outcome to ParseStats. onCreate prefills the input from an optional extra
 * and lets the keyboard's send action start the same parse.
 */
package name.sydalia.pic.activity

import android.app.ProgressDialog
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.appcompat.app.AppCompatActivity
import kotlinx.android.synthetic.main.activity_parse_link.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import name.sydalia.base.BaseUtils
import name.sydalia.base.dialog.DialogHelper
import name.sydalia.base.MessageUtils
import name.sydalia.pic.R
import name.sydalia.pic.fetch.TitleFetcher
import name.sydalia.pic.stats.ParseStats
import org.jsoup.Jsoup

class ParseLinkActivity : AppCompatActivity() {

    /**
     * Returns an empty string when fetchTitle gives null, which the caller treats as failure.
     */
    private suspend fun parseTitle(url: String): String {
        val fetcher = TitleFetcher.create(this)
        return fetcher.fetchTitle(url)?.title() ?: ""
    }

    fun clickConfirm(view: View?) {
        val url = etInput.text.toString()
        if (url.isEmpty()) return
        val pb = ProgressDialog(this).apply {
            setCanceledOnTouchOutside(false)
            setMessage("解析 url 中...")
            show()
        }

        GlobalScope.launch(Dispatchers.IO) {
            var tit = ""
            // Set when the inner fallback has already shown an error and reported failure, so the
            // final block does not report it again.
            var reported = false
            try {
                val connection = Jsoup.connect(url)
                connection.timeout(15000)
                tit = connection.get().title()
                if (tit.isNullOrBlank()) {
                    tit = parseTitle(url)
                } else {
                    // Only a Jsoup title becomes a Markdown link, e.g. title Foo at url U becomes
                    // [Foo](U); a fallback title is used as returned.
                    tit = "[$tit]($url)"
                }
            } catch (e: Exception) {
                try {
                    tit = parseTitle(url)
                    e.printStackTrace()
                } catch (e1: Exception) {
                    e1.printStackTrace()
                    reported = true
                    runOnUiThread {
                        MessageUtils.showShort("获取链接失败 ${e1.message}")
                        ParseStats.report(false)
                    }
                }
            }

            // The dialog and toast work must run on the main thread, hence the switch back from
            // the IO coroutine.
            runOnUiThread {
                pb.dismiss()
                if (tit.isNullOrBlank()) {
                    if (!reported) {
                        MessageUtils.showShort("获取链接 title 失败")
                        ParseStats.report(false)
                    }
                } else {
                    DialogHelper.showConfirmDialog(this@ParseLinkActivity, "解析成功", tit, "复制", object : DialogHelper.OptionCallback{
                        override fun onSelected(which: Int) {
                            BaseUtils.copyToClipboard(this@ParseLinkActivity, tit)
                            MessageUtils.showShort("已复制到粘贴板")
                            finish()
                            ParseStats.report(true)
                        }
                    })
                }
            }

        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_parse_link)
        etInput.hint = "粘贴链接"
        if (intent.hasExtra("placeHolder")) {
            etInput.setText(intent.getStringExtra("placeHolder"))
            // Moves the cursor to the end of the prefilled text.
            etInput.setSelection(etInput.text.toString().length)
        }

        // Shows the keyboard 200 ms after creation rather than immediately.
        etInput.postDelayed({
            BaseUtils.showKeyboard(etInput)
        }, 200)

        etInput.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                clickConfirm(null)
                return@setOnEditorActionListener true
            }
            false
        }

    }
}
