/*
 * Builds a static vertical panel of WeChat payment instructions in the same way as the Alipay
 * panel, using layout_wechat: it pads itself, inflates the layout into itself, then sets texts
 * styled with spannify.
 */
package name.sydalia.pay

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.hitanshudhawan.spannablestringparser.spannify
import name.sydalia.base.BaseUtils.dpToPx

class WechatView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defAttr: Int = 0
) : LinearLayout(
    context, attrs, defAttr
) {

    init {
        orientation = VERTICAL

        val p1 = dpToPx(4)
        val p2 = dpToPx(2)
        setPadding(
            p2, p1, p2, p1
        )
        // Reading the accent color before inflating works because it comes from resources, not
        // from the inflated views.
        val colorAccent = resources.getString(R.color.colorAccent)
        LayoutInflater.from(context).inflate(R.layout.layout_wechat, this, true)
        val privateStyle =
            "text-color:${colorAccent};text-style:bold;text-size:14dp"
        val tvWelcome: TextView = findViewById(R.id.tvWelcome)
        // spannify turns each { `text` < style /> } block into a span with the bold accent style
        // and leaves the rest of the text plain.
        tvWelcome.text = "你可以打开微信，加我好友，然后{ `转账` < $privateStyle /> }购买激活码，我会发送激活码到你微信。".spannify()

        val tvTip: TextView = findViewById(R.id.tvTip)
        tvTip.text =
            "为了防止您丢失激活码，{ `建议转账后，发送邮箱地址给我` < $privateStyle /> }，系统会在生成激活码后，自动发送激活码邮件到指定邮箱。\n\n(收不到邮件？请检查邮件是否被拦截或者邮件地址是否正确。)".spannify()

        val tvLost: TextView = findViewById(R.id.tvLost)
        // This text is set, but the next line hides the view, so it shows only if something later
        // makes tvLost visible.
        tvLost.text = "激活码的生成需要一点时间，请耐心等待一会（通常十分钟左右）".spannify()
        tvLost.visibility = GONE

        val tvPayGuide: TextView = findViewById(R.id.tvPayGuide)
        tvPayGuide.text =
            "点击「加好友购买 」按钮，{ `系统会自动复制我的微信号: wxid_example` < $privateStyle /> } （小明）到粘贴板，并打开微信客户端。".spannify()
    }

}
