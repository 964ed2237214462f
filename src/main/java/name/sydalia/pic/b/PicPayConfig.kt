/*
 * Supplies PayInfo content: paid services, free benefits and purchase combos, each read from the
 * optional server info when it holds them and otherwise from built-in entries. Each getter builds
 * a new list per call, so a null serverInfo simply selects every fallback.
 */
package name.sydalia.pic.b

import name.sydalia.account.entity.Combo
import name.sydalia.account.entity.PayServerInfo
import name.sydalia.account.pay.PayInfo

class PicPayConfig(private val serverInfo: PayServerInfo?) : PayInfo {

    override fun title(): String = "PicPlus"

    override val isRenewable: Boolean = true

    /**
     * A null and an empty proService list both fall back to the three built-in entries, and every
     * entry gets an empty second argument.
     */
    override fun getServices(): Array<PayInfo.Service> {
        val list: MutableList<PayInfo.Service> = ArrayList()
        val proService = serverInfo?.proService
        if (proService != null && proService.isNotEmpty()) {
            proService.forEach {
                list.add(PayInfo.Service(it, ""))
            }
        } else {
            list.add(PayInfo.Service("多图批量上传", ""))
            list.add(PayInfo.Service("图片上传数量无限制", ""))
            list.add(PayInfo.Service("后续更多功能", ""))
        }
        return list.toTypedArray()
    }

    override fun getBenefits(): Array<PayInfo.Service> {
        val list: MutableList<PayInfo.Service> = ArrayList()
        val freeService = serverInfo?.freeService
        if (freeService != null && freeService.isNotEmpty()) {
            freeService.forEach {
                list.add(PayInfo.Service(it, ""))
            }
        } else {
            list.add(PayInfo.Service("添加多图床", ""))
            list.add(PayInfo.Service("数据导入导出", ""))
            list.add(PayInfo.Service("图片压缩", ""))
        }
        return list.toTypedArray()
    }

    /**
     * Unlike the two lists above, only a null combo falls back; an empty server list is copied as
     * is and yields an empty array.
     */
    override fun getCombos(): Array<Combo> {
        val list: MutableList<Combo> = ArrayList()
        val combo = serverInfo?.combo
        if (combo != null) {
            list.addAll(combo)
        } else {
            val foreverCombo = Combo(
                "永久版",
                "forever",
                35 * 1000 / 10,
                ""
            )
            foreverCombo.isSelect = true
            list.add(foreverCombo)
            val yearCombo = Combo("年费版", "year", 13 * 1000 / 10, "")
            yearCombo.isSelect = false
            list.add(yearCombo)
        }
        return list.toTypedArray()
    }

    override fun getHeading(): String = ""

    override fun getSubtitle(): String = ""

    override fun getButtonText(): String = "1001"
}
