/*
 * Payment validity periods, each paired with a Chinese tip naming its duration.
 */
package name.sydalia.pay.entity

enum class PayType(val timeTip: String) {
    Year("一年可用"), Forever("永久可用"), DayOne("一天内可用"), MouthOne("一个月内可用"),
    MouthSix("半年内可用"), DayThree("三天内可用");
}
