// Stands in for SpannableStringParser (com.hitanshudhawan:spannablestringparser), which no registry serves.
package com.hitanshudhawan.spannablestringparser

import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.URLSpan
import android.text.style.UnderlineSpan

private val SPAN_PATTERN = Regex("\\{\\s*`([^`]*)`\\s*<(.*?)/>\\s*\\}", RegexOption.DOT_MATCHES_ALL)

/**
 * Turns every `{ `text` < property:value ; ... /> }` in the string into text styled by its
 * properties (text-color, background-color, text-size in dp/sp/px, text-style, text-decoration,
 * url); the rest of the string is kept as it is.
 */
fun String.spannify(): Spannable {
    val builder = SpannableStringBuilder()
    var last = 0
    for (match in SPAN_PATTERN.findAll(this)) {
        builder.append(substring(last, match.range.first))
        val start = builder.length
        builder.append(match.groupValues[1])
        val end = builder.length
        for (property in match.groupValues[2].split(";")) {
            val colon = property.indexOf(':')
            if (colon < 0) continue
            val key = property.substring(0, colon).trim()
            val value = property.substring(colon + 1).trim().trim('`')
            // This stub drops any key outside these six without a word, unlike the library, which
            // also styles by further keys such as font-family.
            val span: Any? = when (key) {
                "text-color" -> ForegroundColorSpan(Color.parseColor(value))
                "background-color" -> BackgroundColorSpan(Color.parseColor(value))
                "text-size" -> when {
                    value.endsWith("dp") || value.endsWith("sp") ->
                        AbsoluteSizeSpan(value.dropLast(2).trim().toFloat().toInt(), true)
                    value.endsWith("px") -> AbsoluteSizeSpan(value.dropLast(2).trim().toFloat().toInt())
                    else -> AbsoluteSizeSpan(value.toFloat().toInt(), true)
                }
                "text-style" -> when (value) {
                    "bold" -> StyleSpan(Typeface.BOLD)
                    "italic" -> StyleSpan(Typeface.ITALIC)
                    "bold-italic", "bold_italic" -> StyleSpan(Typeface.BOLD_ITALIC)
                    else -> null
                }
                "text-decoration" -> when (value) {
                    "underline" -> UnderlineSpan()
                    "strike-through", "line-through" -> StrikethroughSpan()
                    else -> null
                }
                "url" -> URLSpan(value)
                else -> null
            }
            if (span != null) {
                builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        last = match.range.last + 1
    }
    builder.append(substring(last))
    return builder
}
