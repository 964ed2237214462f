/*
 * Lists sponsorship validity periods, each paired with its display text.
 */
package name.sydalia.account.entity

/**
 * @desc 赞助有效期
 **/

enum class PayType(val timeTip: String) {
    Year("一年可用"),
    Forever("永久可用"),
    DayOne("一天内可用"),
    MouthOne("一个月内可用"),
    MouthSix("半年内可用"),
    DayThree("三天内可用")
    ;
}
