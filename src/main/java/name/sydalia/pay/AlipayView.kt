/*
 * Builds a static vertical panel of Alipay payment instructions. It pads itself, inflates
 * layout_ali as its own children, fills three text views with spannify markup and hides a fourth.
 */
package name.sydalia.pay

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.hitanshudhawan.spannablestringparser.spannify
import name.sydalia.base.BaseUtils.dpToPx

class AlipayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defAttr: Int = 0
) : LinearLayout(
    context, attrs, defAttr
) {

    init {
        orientation = VERTICAL

        // The padding is 2dp on the left and right and 4dp on the top and bottom, converted to
        // pixels.
        val p1 = dpToPx(4)
        val p2 = dpToPx(2)
        setPadding(
            p2, p1, p2, p1
        )
        // Attaches the inflated children to this view, so the findViewById calls below must come
        // after it.
        LayoutInflater.from(context).inflate(R.layout.layout_ali, this, true)
        // Reads the color resource as text so it can be embedded in the style markup; privateStyle
        // is the bold 14dp accent style applied to each { `text` < style /> } span.
        val colorAccent = resources.getString(R.color.colorAccent)
        val privateStyle = "text-color:${colorAccent};text-style:bold;text-size:14dp"

        val tvWelcome: TextView = findViewById(R.id.tvWelcome)
        tvWelcome.text = (
            "你可以打开支付宝，然后转账到支付宝账号 pay@example.com(*小明) " +
                    "购买激活码，具体可通过两种方式：\n\n" +
                    "1、转账购买并{ `备注邮箱` < $privateStyle /> }，系统会自动发送激活码到邮箱。（推荐）\n" +
                    "2、转账购买并{ `添加开发者为好友` < $privateStyle /> }，开发者会发送激活码到聊天页面。"
        ).spannify()

        val tvTip: TextView = findViewById(R.id.tvTip)
        tvTip.text = (
            "购买后，你会在半个工作日内（通常不超过 10 分钟），收到一份激活码邮件到你指定邮箱。\n\n" +
                    "如果长时间未收到激活码，或者转账后忘记填写邮箱，可添加开发者为好友沟通。"
        ).spannify()

        val tvLost: TextView = findViewById(R.id.tvLost)
        tvLost.visibility = GONE

        val tvPayGuide: TextView = findViewById(R.id.tvPayGuide)
        tvPayGuide.text = "点击「转账购买 」按钮，{ `系统会自动复制支付宝账号到粘贴板` < $privateStyle /> }，并打开支付宝客户端。".spannify()

    }
}
