/*
 * Lists account check outcomes, each with an integer code, and maps a raw code back to its
 * constant.
 */
package name.sydalia.account.entity

/**
 * <p>
 *     涉及到客户端的显示操作
 * </p>
 */
enum class AccountCheckStatus(val value: Int) {
    NoRegister(1),//未注册
    GotoLogin(2),//前往登录账户的逻辑
    NeedSessionForOtherApp(3),
    ModifyPassword(4)//修改密码
    ;
    companion object {
        fun mapValue(value:Int):AccountCheckStatus{
            if (value == GotoLogin.value) {
                return GotoLogin
            }
            if (value == NeedSessionForOtherApp.value) {
                return NeedSessionForOtherApp
            }
            if (value == ModifyPassword.value) {
                return ModifyPassword
            }
            // Any code other than 2, 3 or 4, including 1 and unknown values such as 0, falls back
            // to NoRegister.
            return NoRegister
        }
    }


}
