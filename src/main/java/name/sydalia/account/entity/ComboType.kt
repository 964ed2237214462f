/*
 * Enum of package durations, each carrying a display text describing its validity period.
 */
package name.sydalia.account.entity

/**
 * 套餐类型
 */
enum class ComboType(val timeTip:String) {
    forever("永久有效"),
    year("一年有效"),
    mouth("一个月有效"),
    day("一天有效"),
    none("")
}
