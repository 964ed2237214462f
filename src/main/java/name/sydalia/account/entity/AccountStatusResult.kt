/*
 * Wraps an account status response whose data carries an AccountCheckStatus code. The default
 * value of 4 equals ModifyPassword's code.
 */
package name.sydalia.account.entity

data class AccountStatusResult(
    val code: Int = 0,
    val msg: String = "",
    //对于这个主要的状态
    val data: State = State()) {

    data class State(
        val value: Int = 4,
        val tip: String = ""
    )

    companion object {
        /**
         * Builds a state with an empty tip that sends the client to login.
         */
        fun gotoLogin(): State {
            return State(AccountCheckStatus.GotoLogin.value,"")
        }
        fun gotoModify():State{
            return State(AccountCheckStatus.ModifyPassword.value,"")
        }

    }
}
