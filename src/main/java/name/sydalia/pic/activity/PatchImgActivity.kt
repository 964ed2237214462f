/*
 * Converts markdown entered in etContent. For each image tag, startPatch downloads the image on an
 * IO coroutine, uploads it to a PicServer endpoint and keeps the original tag, the url and the
 * server reply. After each success applyPatches rewrites the input with every collected url
 * replaced by its reply, shows the result in tvResult and reveals llAction. replaceMarkdownLinks
 * then flattens link syntax in tvResult, and copy and share send tvResult's text out.
 */
package name.sydalia.pic.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.IdRes
import com.orhanobut.logger.Logger
import com.zhy.http.okhttp.OkHttpUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import name.sydalia.base.BaseUtils
import name.sydalia.base.MessageUtils
import name.sydalia.base.ShareUtils
import name.sydalia.pic.R
import name.sydalia.upload.PicServer
import java.io.File
import java.io.IOException
import java.util.regex.Pattern

class PatchImgActivity : BasePicActivity() {
    private val viewCache = HashMap<Int, View?>()
    /**
     * Starts empty and is replaced by each applyPatches call with the newest snapshot from
     * startPatch.
     */
    private var patchList = ArrayList<TempImgTag>()

    /**
     * Starts again from the raw input in etContent each time, so the whole list is applied on
     * every call. With two finished tags, both urls are replaced in one pass, one replace per tag,
     * and tvResult is updated after each.
     */
    private fun applyPatches(list: ArrayList<TempImgTag>) {
        patchList = list

        var fresh = (findViewCached(R.id.etContent) as EditText).text.toString()
        for (temp in list) {
            (findViewCached(R.id.tvResult) as TextView).text = fresh.replace(temp.sourceImgUrl, temp.result)
            fresh = (findViewCached(R.id.tvResult) as TextView).text.toString()
        }
        (findViewCached(R.id.llAction) as LinearLayout).visibility = View.VISIBLE
    }

    /**
     * [这里是一个标题](https://source.unsplash.com/Jh0oUYVjFBQ "这里是描述")
     * 去掉方括号和圆括号 转化为标题+括号内的内容
     */
    fun replaceMarkdownLinks() {
        // Works on tvResult rather than the input, so it has an effect only after applyPatches has
        // filled it.
        var fresh = (findViewCached(R.id.tvResult) as TextView).text.toString()
        if (fresh.isEmpty()) {
            return
        }
        // The matcher scans the text read before the loop. Each replace acts on every occurrence
        // in the current text, so repeated links are all rewritten at their first match. Image
        // tags match too, since their bracket part fits this pattern; the leading ! stays.
        val matcher = Pattern.compile("(?:\\[(.*?)\\]\\((.*?)\\))").matcher(fresh)
        while (matcher.find()) {
            val group = matcher.group()
            Logger.d(group)

            val afterPatch = group.replace("[", "")
                .replace("]", " ")
                .replace("(", "")
                .replace(")", "")

            Logger.d(afterPatch)
            (findViewCached(R.id.tvResult) as TextView).text = fresh.replace(group, afterPatch)
            fresh = (findViewCached(R.id.tvResult) as TextView).text.toString()
        }
    }

    fun copy(view: View) {
        BaseUtils.copyToClipboard(this, (findViewCached(R.id.tvResult) as TextView).text.toString())
        MessageUtils.messenger.showShort("拷贝成功")
    }

    /**
     * Mirrors every edit of etContent into tvSource.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_patch_img)
        setHomeAndTitle(true, "图片批处理")

        (findViewCached(R.id.etContent) as EditText).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    (findViewCached(R.id.tvSource) as TextView).text = s.toString()
                }
            }
        )
    }

    fun share(view: View) {
        ShareUtils.shareTextByChooser(this, (findViewCached(R.id.tvResult) as TextView).text.toString())
    }

    fun startCoolPatch(view: View) {
        var fresh = (findViewCached(R.id.etContent) as EditText).text.toString()
        for (temp in patchList) {
            fresh = fresh.replace(temp.tag, "")
        }
        replaceMarkdownLinks()
    }


    /**
     * Empty input returns at once. The network work runs in a GlobalScope IO coroutine, and list
     * is touched only inside that coroutine.
     */
    fun startPatch(view: View) {
        val content = (findViewCached(R.id.etContent) as EditText).text.toString()
        if (content.isEmpty()) {
            return
        }
        val list = ArrayList<TempImgTag>()
        GlobalScope.launch(Dispatchers.IO) {
            //没有图片 后边的操作就跳过
            val pattern = Pattern.compile("(?:!\\[(.*?)\\]\\((.*?)\\))")
            val matcher = pattern.matcher(content)
            while (matcher.find()) {
                try {
                //完整的正则匹配数据
                val group = matcher.group()
                Logger.d(group)
                //解析出图片的链接
                val url = group.substring(group.indexOf("(") + 1, group.indexOf(")"))

                //缓存一下原始数据 方便后边批处理时替换内容
                val imgTag = TempImgTag(group, url)

                //先把图片下载保存到本地 再上传到图床
                val fileDir = filesDir
                val filePath = fileDir.path
                // Saved under filesDir with a time-based name and a .jpg suffix, whatever the real
                // format.
                val fileName = System.currentTimeMillis().toString() + ".jpg"
                val responseBody = OkHttpUtils.get()
                    .url(url)
                    .build()
                    .execute()
                // A failed download closes the response and moves on to the next match without
                // adding a tag.
                if (!responseBody.isSuccessful) {
                    responseBody.close()
                    continue
                }
                val saveFile = File(filePath, fileName)
                saveFile.writeBytes(responseBody.body!!.bytes())

                val headers: MutableMap<String, String> = HashMap()
                headers["Content-type"] = "multipart/form-data"
                val result = OkHttpUtils.post()
                    .url(PicServer.sogou.baseUrl)
                    .headers(headers)
                    .addFile(PicServer.sogou.fieldName, saveFile.name, saveFile)
                    .build()
                    .execute()
                // A failed upload also skips it, and the downloaded file is deleted.
                if (!result.isSuccessful) {
                    result.close()
                    saveFile.delete()
                    continue
                }
                // The reply body is stored as it is and becomes the replacement text for the url.
                imgTag.result = result.body!!.string()
                //delete temp file
                saveFile.delete()
                Logger.d("转化成功 删除 ：" + saveFile.path)
                list.add(imgTag)
                // A copy is posted because list keeps growing on the IO thread while the UI
                // callback runs.
                val snapshot = ArrayList(list)
                runOnUiThread {
                    applyPatches(snapshot)
                }
                Logger.d(url + " 已转化为：" + imgTag.result)
                } catch (e: IOException) {
                    Logger.e(e, "图片处理失败")
                }
            }
        }
    }


    /**
     * Caches by id; a null result is not kept as a hit and is looked up again on the next call.
     */
    fun findViewCached(@IdRes id: Int): View? {
        var view: View? = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            viewCache[id] = view
        }
        return view
    }



    /**
     * tag is the whole matched markdown and sourceImgUrl the extracted url. result, the server
     * reply, is declared outside the constructor so it can be set after the upload, and it is not
     * part of the data class equality.
     */
    data class TempImgTag(val tag: String, val sourceImgUrl: String) {
        var result: String = ""
    }

}
