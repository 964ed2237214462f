/*
 * Turns an uploaded image URL into a snippet in one of four syntaxes: Markdown, HTML, BBCode or
 * the bare URL. Each enum constant holds its own LinkFormatter, and the public format call
 * forwards to it with the application context. The same constants double as pop-up list items,
 * titled by their enum names.
 */
package name.sydalia.pic.time

import android.content.Context
import android.text.SpannableString
import name.sydalia.base.BaseApp
import name.sydalia.base.sheet.PopItem
import name.sydalia.pic.R

enum class ImageLinkFormat(private var formatter: LinkFormatter) : PopItem {
    Markdown(object : LinkFormatter {
        override fun format(context: Context, url: String, alt: String?, isWebp: Boolean?): SpannableString {
            val defaultAlt = context.getString(R.string.point_edit_title)
            // Only a WebP result with empty alt text gets the localized default alt. Any other
            // empty alt gives empty brackets, so url "a.png" with alt null and isWebp false yields
            // "![](a.png)".
            val markdown = if (isWebp != null && isWebp) {
                if (alt.isNullOrEmpty()){
                    "![$defaultAlt]($url)"
                } else {
                    "![$alt]($url)"
                }
            } else {
                if (alt.isNullOrEmpty()){
                    "![]($url)"
                } else {
                    "![$alt]($url)"
                }
            }

            val span = SpannableString(markdown)
            if (!markdown.startsWith("http")){
            }
            return span
        }
    }),
    Html(object : LinkFormatter {
        override fun format(context: Context, url: String, alt: String?, isWebp: Boolean?): SpannableString {
            // An empty or null alt drops the attributes; otherwise the same text fills both title
            // and alt.
            return if (alt.isNullOrEmpty()) {
                SpannableString("<img src=\"$url\">")
            } else {
                SpannableString("<img src=\"$url\" title= \"$alt\" alt= \"$alt\" >")
            }
        }
    }),
    /**
     * BBCode and Url ignore both alt and isWebp.
     */
    BBCode(object : LinkFormatter {
        override fun format(context: Context, url: String, alt: String?, isWebp: Boolean?): SpannableString {
            return SpannableString("[img]$url[/img]")
        }
    }),
    Url(object : LinkFormatter {
        override fun format(context: Context, url: String, alt: String?, isWebp: Boolean?): SpannableString {
            return SpannableString(url)
        }
    });

    /**
     * The defaults match LinkFormatter's, so format(url) means an empty alt and a non-WebP image.
     */
    fun format(url: String, alt: String? = "", isWebp: Boolean? = false): SpannableString {
        return formatter.format(BaseApp.appContext, url, alt, isWebp)
    }

    override fun popTitle(): String {
        return name
    }

    override fun popIconUrl(): String {
        return PopItem.PopItemDefaults.getDefaultPopIconUrl(this)
    }

    override fun toString(): String {
        return name
    }

    interface LinkFormatter {
        fun format(context: Context, url: String, alt: String? = "", isWebp: Boolean? = false): SpannableString
    }
}
