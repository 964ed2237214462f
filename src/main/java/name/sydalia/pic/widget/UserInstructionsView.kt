/*
 * A fixed instructions panel: a vertical LinearLayout padded 2dp at the sides and 4dp at top and
 * bottom. It inflates layout_instructions and fills its three text views with Chinese text that
 * spannify turns into spans.
 */
package name.sydalia.pic.widget

import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.hitanshudhawan.spannablestringparser.spannify
import name.sydalia.base.BaseUtils
import name.sydalia.pic.R

class UserInstructionsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = VERTICAL
        val vPadding = BaseUtils.dpToPx(4)
        val hPadding = BaseUtils.dpToPx(2)
        setPadding(hPadding, vPadding, hPadding, vPadding)
        LayoutInflater.from(context).inflate(R.layout.layout_instructions, this, true)

        // The \n\n keeps two paragraphs in one text view.
        var desc = "开发本应用是为了方便大家上传手机图片到图床服务器，具体图片都存储在三方图床。"
        desc += "\n\nPicPlus 默认使用牛图图床，牛图不支持删除已上传的图床图片，如需管理已上传图片，请配置其他图床，如七牛云、码云等，具体通过设置->图床可进行配置。"
        findViewById<TextView>(R.id.tvWelcome).text = desc.spannify()
        // Each { `label` < url:... /> } block is spannify markup that becomes a URL span over the
        // label.
        var tip = "上传的图片均存储在第三方图床服务器，请大家遵守国家法律法规，严禁上传色情、暴力、反动等不合法图片，更多说明请查看 PicPlus { `《用户协议》` < url:`https://docs.example/picplus/terms` /> }"
        tip += " 与 { `《隐私政策》` < url:`https://docs.example/picplus/privacy` /> }。"
        findViewById<TextView>(R.id.tvTip).apply {
            text = tip.spannify()
            // Without LinkMovementMethod the URL spans still render, but taps on them do nothing.
            movementMethod = LinkMovementMethod.getInstance()
        }

        val lost = "使用该 APP 表示同意该协议，否则将无法使用。"
        findViewById<TextView>(R.id.tvLost).text = lost.spannify()
    }

}
