/*
 * Enum distinguishing the purpose of a login among three fixed cases.
 */
package name.sydalia.account.entity

/**
 * 登录用途：支付、普通登录或分享
 */
enum class LoginFor {
    pay,
    normal,
    share
}
